package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main menu's Productores, Reportes and Configuración buttons. */
public class MenuTest extends AppHarness {

    @Test
    public void menuOpensProductoresReportesAndConfiguracion() throws Exception {
        MenuPrincipal menu = firstUse();
        menu.findViewById(R.id.btn_productores).performClick();
        next(menu, Productores.class);
        menu.findViewById(R.id.btn_reportes).performClick();
        next(menu, Reportes.class);
        menu.findViewById(R.id.btn_configuracion).performClick();
        next(menu, Config.class);
    }

    @Test
    public void productoresNeedsAnImportOfTodayAndThePermissions() throws Exception {
        MenuPrincipal menu = firstUse();
        String yesterday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        DbAdapter db = db();
        db.tmp_var_set("HoraSincronizacion", yesterday);
        assertProductoresRefused(menu, "No ha importado datos el dia de hoy");
        db.tmp_var_set("HoraSincronizacion", "ayer");
        assertProductoresRefused(menu, "Por favor corrija la fecha");

        JSONObject flags = new JSONObject(db.tbl_config_get("Activaciones")).put("InicioDiaObligatorio", "false");
        db.tbl_config_set("Activaciones", flags.toString());
        db.tmp_var_set("HoraSincronizacion", yesterday);
        db.close();
        menu.findViewById(R.id.btn_productores).performClick();
        next(menu, Productores.class);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        menu.findViewById(R.id.btn_productores).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static void assertProductoresRefused(MenuPrincipal menu, String toast) {
        menu.findViewById(R.id.btn_productores).performClick();
        assertTrue(lastToast(), lastToast().startsWith(toast));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
