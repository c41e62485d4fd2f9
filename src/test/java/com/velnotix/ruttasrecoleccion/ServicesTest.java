/*
 * Drives ConnectionService and LocationUpdateService under Robolectric using the intents the app
 * itself starts, not hand-built ones. The collection tests save a real form in ALKardex, take the
 * service intent that save starts, and run the service against the harness server, both online and
 * with no active network. The location tests build MenuPrincipal to get the LocationUpdateService
 * intent, feed one simulated GPS fix and collect what arrives on the local GPS_UPDATE broadcast,
 * with and without the fine-location permission.
 */
package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** ConnectionService after a saved collection, and LocationUpdateService's GPS_UPDATE. */
public class ServicesTest extends AppHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectionServiceSendsTheSavedCollectionAndAnswers() throws Exception {
        // Adds an unsynced survey answer next to the saved collection, so one service run has to
        // send both.
        Intent started = saveCollection();
        DbAdapter db = db();
        db.respuesta_add(new JSONObject().put("RespuestaUUID", "r1").put("EncuestaId", 1)
                .put("RespuestaDatetime", U.getNow()).put("RespuestaGPS", "").put("RespuestaData", "[]"));
        ConnectionService service = Robolectric.buildService(ConnectionService.class, started).create().startCommand(0, 1).get();
        // Polls until both pending counts reach zero instead of asserting right after
        // startCommand.
        waitFor(() -> db.countRecolecciones() + db.countRespuestasSinSincronizar() == 0);
        assertEquals(1, server.collections().size());
        JSONObject sent = server.collections().values().iterator().next();
        assertEquals("1001", sent.getString("codproduK"));
        // On the server the amount arrives as KardexCantidad, not under the local column name
        // ALKardexCantidad, and as the typed string.
        assertEquals("210", sent.getString("KardexCantidad"));
        assertTrue(server.answers().containsKey("r1"));
        // Once everything is sent, the service has stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        db.close();
    }

    @Test
    public void connectionServiceOfflineSendsNothing() throws Exception {
        Intent started = saveCollection();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(ConnectionService.class, started).create().startCommand(0, 1);
        // There is nothing to poll for when nothing should happen, so the test waits a fixed 300
        // ms and drains the main looper before checking that the row is still pending and the
        // server got nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.collections().isEmpty());
        DbAdapter db = db();
        assertEquals(1, db.countRecolecciones());
        db.close();
    }

    @Test
    public void locationUpdateServiceBroadcastsEachPosition() {
        List<String> positions = followPositions();
        // The single fix at latitude 4.6, longitude -74.08 arrives as the one string "4.6,-74.08".
        assertEquals(List.of("4.6,-74.08"), positions);
    }

    @Test
    public void locationUpdateServiceWithoutThePermissionDoesNothing() {
        // The permission is denied before the menu starts the service, so no position arrives and
        // no listener is registered with LocationManager.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(followPositions().isEmpty());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    private Intent saveCollection() throws Exception {
        firstUse();
        DbAdapter db = db();
        // Selects producer 1001, so ALKardex opens for it.
        db.tmp_productor_set("1001");
        db.close();
        ALKardex kardex = Robolectric.buildActivity(ALKardex.class).setup().get();
        type(kardex, R.id.txt_ALKardexCantidad, "210");
        type(kardex, R.id.txt_ALKardexTemperatura, "4");
        type(kardex, R.id.txt_ALKardexCantinas, "5");
        // Clears the services started so far, so the next started service is the one the save
        // button starts.
        shadowOf(app).clearStartedServices();
        kardex.findViewById(R.id.btn_tb_guardar).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private List<String> followPositions() {
        List<String> positions = new ArrayList<>();
        // Listens on the app's LocalBroadcastManager for GPS_UPDATE and keeps each GPS extra in
        // arrival order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                positions.add(intent.getStringExtra("GPS"));
            }
        }, new IntentFilter("GPS_UPDATE"));
        // Building the menu starts LocationUpdateService; that intent is reused to build the
        // service.
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        Intent started = shadowOf(menu).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(4.6);
        location.setLongitude(-74.08);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        // LocalBroadcastManager delivers through a main-looper handler, so idling it is what runs
        // onReceive before positions is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return positions;
    }
}
