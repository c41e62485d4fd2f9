package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.Button;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen (printer, ticket printing, operation mode). */
public class ConfigTest extends AppHarness {

    @Test
    public void configStoresThePrinterTheTicketSettingAndTheMode() throws Exception {
        MenuPrincipal menu = firstUse();
        menu.findViewById(R.id.btn_configuracion).performClick();
        Config config = next(menu, Config.class);
        Button printer = config.findViewById(R.id.btn_impresora);
        Button ticket = config.findViewById(R.id.btn_tiquete);
        Button mode = config.findViewById(R.id.btn_modoApp);
        printer.performClick();
        assertEquals("No hay impresoras emparejadas", lastToast());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Impresora");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        printer.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getItems()[0].toString().startsWith("Impresora"));
        shadowOf(dialog).clickOnItem(0);
        assertTrue(printer.getText().toString().endsWith("00:11:22:33:44:55"));
        assertEquals("00:11:22:33:44:55", db().tbl_config_get("printer"));

        assertTrue(ticket.getText().toString().endsWith("No"));
        for (String value : new String[]{"Si", "No"}) {
            ticket.performClick();
            assertEquals(value, db().tbl_config_get("ImprimeTiquete"));
            assertTrue(ticket.getText().toString().endsWith(value));
        }
        assertTrue(mode.getText().toString().endsWith("Recoleccion"));
        for (String value : new String[]{"Calidad", "Encuesta", "Recoleccion"}) {
            mode.performClick();
            assertEquals(value, db().tbl_config_get("ModoOperacion"));
            assertTrue(mode.getText().toString().endsWith(value));
        }
    }
}
