/*
 * Runs Importar and Terminar from the menu against the harness server and checks both the local
 * tables and what the server received. Importar is tested on emptied tables, with the server
 * stopped and with no network. Terminar is tested on two pending collections, two image files and
 * one answer, then run again to see that nothing is sent twice. The last test fires Terminar and
 * Importar back to back and waits for both results, and count closes each cursor it measures.
 */
package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Importar (Sync.postConnection) and Terminar (send the trip and close it). */
public class SyncTest extends AppHarness {

    @Test
    public void importarRefillsTheTablesAndSettings() throws Exception {
        MenuPrincipal menu = firstUse();
        DbAdapter db = db();
        // Empties the tables and blanks both settings, so every checked value has to come back
        // from the import.
        db.deleteTables();
        db.tbl_config_set("Activaciones", "{}");
        db.tbl_config_set("Encuestas", "{}");
        db.tmp_var_set("HoraSincronizacion", "2000-01-01T00:00:00");
        menu.findViewById(R.id.btn_importar).performClick();
        // The dialog captured right after the click must close, and Encuestas must be refilled,
        // before anything is checked.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing() && !db.tbl_config_get("Encuestas").equals("{}"));
        // Counts expected from the harness server: 3 users, 2 routes, 5 producers on R1 and 4
        // observations.
        assertEquals(3, db.users_count());
        assertEquals(2, count(db.fetch_routes()));
        assertEquals(5, count(db.ListProductores("R1")));
        assertEquals(4, db.getObservaciones().length);
        assertEquals("LACTEOS DEL VALLE", db.Activacion_get("EmpresaNombre"));
        assertTrue(db.tbl_config_get("Encuestas").contains("Condiciones del hato"));
        db.close();
        // Productores still opens on the refilled data.
        menu.findViewById(R.id.btn_productores).performClick();
        next(menu, Productores.class);
    }

    @Test
    public void importarWithTheServerDownOrOfflineLeavesTheMenuUsable() throws Exception {
        MenuPrincipal menu = firstUse();
        // With the server stopped, the import ends in a toast and the menu keeps working.
        server.stop();
        menu.findViewById(R.id.btn_importar).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertTrue(lastToast(), lastToast().startsWith("No se pudo conectar con el servidor"));

        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network the toast appears at once, and the latest dialog is still the old one,
        // so no new dialog was opened.
        shadowOf(cm).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btn_importar).performClick();
        assertEquals("No tiene conexion a internet", lastToast());
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void terminarSendsTheTripOnceAndClosesIt() throws Exception {
        MenuPrincipal menu = firstUse();
        DbAdapter db = db();
        // One collection carries a photo and a signature URI and the other carries neither, so
        // exactly two files should be uploaded.
        String withImages = collection(db, "1001", image(), image());
        collection(db, "1002", null, null);
        db.respuesta_add(new JSONObject().put("RespuestaUUID", "r1").put("EncuestaId", 1)
                .put("RespuestaDatetime", U.getNow()).put("RespuestaGPS", "4.6,-74.1").put("RespuestaData", "[]"));
        menu.findViewById(R.id.btn_terminar).performClick();
        // Terminar is done when no collection, answer, sample image or signature image is left
        // pending.
        waitFor(() -> db.countRecolecciones() + db.countRespuestasSinSincronizar() == 0
                && count(db.ImagesMuestrasPending()) + count(db.ImagesFirmasPending()) == 0);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(2, server.collections().size());
        // Rows stored with trip 0 reach the server as trip 1, and both are kept locally under trip
        // 1.
        assertEquals(1, server.collections().get(withImages).getInt("ALKardexViaje"));
        assertTrue(server.answers().containsKey("r1"));
        assertEquals(2, server.files().size());
        Cursor trip = db.getViaje(1);
        assertEquals(2, trip.getCount());
        // The first row of trip 1 is expected to be the one with images; each of its stored file
        // ids must map on the server to that row's GUID and field name.
        trip.moveToFirst();
        for (String field : new String[] {"ALKardexAlcoholLFileId", "ALKardexFirmaLFileId"}) {
            JSONObject link = server.links().get(db.getCursorString(trip, field));
            assertEquals(withImages + field, link.getString("ALKardexGUID") + link.getString("Field"));
        }
        trip.close();

        // A second Terminar with nothing pending only shows the all-synced toast, with no dialog
        // left open.
        menu.findViewById(R.id.btn_terminar).performClick();
        assertTrue(lastToast(), lastToast().startsWith("Todos los datos se han sincronizado"));
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        // After a fixed wait, the links and the trip-1 rows are unchanged, so nothing was sent
        // again and the trip was not closed a second time.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.links().size());
        assertEquals(2, count(db.getViaje(1)));
        db.close();
    }

    @Test
    public void importarWhileAnswersAreSendingStoresBothReplies() throws Exception {
        MenuPrincipal menu = firstUse();
        DbAdapter db = db();
        db.respuesta_add(new JSONObject().put("RespuestaUUID", "r1").put("EncuestaId", 1)
                .put("RespuestaDatetime", U.getNow()).put("RespuestaGPS", "").put("RespuestaData", "[]"));
        // Blanking Activaciones makes it visible whether Importar's reply is stored.
        db.tbl_config_set("Activaciones", "{}");
        // Importar is clicked right after Terminar starts sending the answer; both replies must
        // end up stored.
        menu.findViewById(R.id.btn_terminar).performClick();
        menu.findViewById(R.id.btn_importar).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing() && db.countRespuestasSinSincronizar() == 0);
        assertEquals("LACTEOS DEL VALLE", db.Activacion_get("EmpresaNombre"));
        assertEquals(5, count(db.ListProductores("R1")));
        db.close();
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Inserts a pending row on trip 0 with 200 litres in compartment 1 for driver 101, and returns
     * its GUID so sent data can be matched to it.
     */
    private static String collection(DbAdapter db, String producer, String photo, String signature) {
        String guid = UUID.randomUUID().toString();
        ContentValues v = new ContentValues();
        v.put("codproduK", producer);
        v.put("ALKardexCantidad", "200");
        v.put("ALKardexCompart", "1");
        v.put("ALKardexFecha", U.getNow());
        v.put("ALKardexConductor", "101");
        v.put("ALKardexGUID", guid);
        v.put("ALKardexViaje", "0");
        v.put("updatetime", 0);
        v.put("ALKardexAlcoholURI", photo);
        v.put("ALKardexFirmaURI", signature);
        db.insertToTable(v, "ALKardex");
        return guid;
    }

    /**
     * Writes a 2 by 2 PNG into a new MediaStore image entry and returns its content URI as a
     * string, giving Terminar a real file to upload.
     */
    private static String image() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri.toString();
    }
}
