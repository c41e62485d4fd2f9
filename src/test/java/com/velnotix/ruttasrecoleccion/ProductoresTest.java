package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The producers list (search, route change, collected/answered rows, where a tap leads). */
public class ProductoresTest extends AppHarness {

    @Test
    public void listsTheRouteInSequenceAndSearchesByNameFarmOrExactId() throws Exception {
        Productores p = open();
        assertEquals(List.of("1001", "1002", "1003", "1004", "1005"), ids(p));
        search(p, "Palma", List.of("1002"));
        search(p, "rosa", List.of("1004"));
        search(p, "1003", List.of("1003"));
        search(p, "100", List.of());
        search(p, "", List.of("1001", "1002", "1003", "1004", "1005"));
    }

    @Test
    public void withNoRoutesStoredTheListStillOpens() throws Exception {
        firstUse();
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("Arcolact").getPath(), null, 0);
        sql.execSQL("DELETE FROM ALRuta");
        sql.close();
        Productores p = Robolectric.buildActivity(Productores.class).setup().get();
        assertEquals(List.of("1001", "1002", "1003", "1004", "1005"), ids(p));
    }

    @Test
    public void routeButtonSwitchesRouteOnlyWhenAllowed() throws Exception {
        Productores p = open();
        Button ruta = p.findViewById(R.id.ruta_btn);
        assertEquals("RUTA: Ruta Vereda El Carmen", ruta.getText().toString());
        ruta.performClick();
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> ids(p).equals(List.of("2001", "2002", "2003")));
        assertEquals("RUTA: Ruta La Esperanza", ruta.getText().toString());

        flag("isCambiaRuta", "false");
        Productores q = Robolectric.buildActivity(Productores.class).setup().get();
        assertEquals(List.of("2001", "2002", "2003"), ids(q));
        Dialog before = ShadowDialog.getLatestDialog();
        q.findViewById(R.id.ruta_btn).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void collectedTodayIsHighlightedAndOpensTheTicketOthersOpenTheCollection() throws Exception {
        firstUse();
        DbAdapter db = db();
        insert(db, "ALKardex", "codproduK", "1001", "ALKardexFecha", U.getNow());
        insert(db, "ALKardex", "codproduK", "1003", "ALKardexFecha", "2020-01-01 08:00:00");
        insert(db, "Respuesta", "RespuestaUUID", "u1", "RespuestaModuloPK", "1002", "RespuestaDatetime", U.getNow());
        db.close();
        Productores p = Robolectric.buildActivity(Productores.class).setup().get();
        int[] colors = {Color.parseColor("#aaddd5"), Color.WHITE, Color.WHITE};
        int[] checks = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            View row = row(p, i);
            assertEquals(colors[i], ((ColorDrawable) row.getBackground()).getColor());
            assertEquals(checks[i], row.findViewById(R.id.checkEncuesta).getVisibility());
        }
        tapProducer(p, 0);
        next(p, ALKardexView.class);
        assertFalse(p.isFinishing());
        tapProducer(p, 2);
        next(p, ALKardex.class);
        assertTrue(p.isFinishing());
    }

    @Test
    public void surveyModeOrMandatorySurveyOpensTheSurveys() throws Exception {
        firstUse();
        DbAdapter db = db();
        db.tbl_config_set("ModoOperacion", "Encuesta");
        db.close();
        Productores p = Robolectric.buildActivity(Productores.class).setup().get();
        tapProducer(p, 1);
        next(p, SurveyList.class);
        assertTrue(p.isFinishing());

        db = db();
        db.tbl_config_set("ModoOperacion", "Calidad");
        db.close();
        flag("isEncuestaObligatoria", "true");
        p = Robolectric.buildActivity(Productores.class).setup().get();
        tapProducer(p, 2);
        next(p, SurveyList.class);
        db = db();
        assertEquals("1003", db.tmp_productor_get());
        db.close();
    }

    private Productores open() throws Exception {
        MenuPrincipal menu = firstUse();
        menu.findViewById(R.id.btn_productores).performClick();
        return next(menu, Productores.class);
    }

    private static List<String> ids(Productores p) {
        ListView lv = p.findViewById(R.id.list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) lv.getAdapter().getItem(i);
            ids.add(c.getString(c.getColumnIndex("ProductorId")));
        }
        return ids;
    }

    private static void search(Productores p, String text, List<String> expected) throws Exception {
        type(p, R.id.search, text);
        waitFor(() -> ids(p).equals(expected));
    }

    private static View row(Productores p, int pos) {
        ListView lv = p.findViewById(R.id.list);
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static void insert(DbAdapter db, String table, String... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
        db.insertToTable(v, table);
    }

    private void flag(String key, String value) throws Exception {
        DbAdapter db = db();
        db.tbl_config_set("Activaciones", new JSONObject(db.tbl_config_get("Activaciones")).put(key, value).toString());
        db.close();
    }
}
