/*
 * Checks the Reportes summary against ALKardex rows written straight into the database before the
 * screen opens, so each test sets producer, litres, compartment, day, driver and trip itself. The
 * expected lines are built with U.Padl at fixed widths, so each assertion pins exact columns, and
 * lines are separated by CRLF, which every search relies on. The first test also follows the print
 * button into Print and compares its message with the shown text. The other tests open Reportes
 * directly: one checks filtering by day and driver, the other the trip spinner once multiple trips
 * are switched on.
 */
package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Route summary (Reportes): the day's collections by compartment, its print text and trips. */
public class ReportesTest extends AppHarness {

    /**
     * Inserts one collection row dated today plus day days at 08:00 (so -1 is yesterday and 1 is
     * tomorrow), with a fresh GUID and updatetime 0; litres and trip are stored as strings. It
     * opens and closes its own adapter on every call.
     */
    private void kardex(String producer, String litres, String compart, int day, String driver, int trip) {
        ContentValues v = new ContentValues();
        v.put("codproduK", producer);
        v.put("ALKardexCantidad", litres);
        v.put("ALKardexCompart", compart);
        v.put("ALKardexFecha", LocalDate.now().plusDays(day) + " 08:00:00");
        v.put("ALKardexConductor", driver);
        v.put("ALKardexGUID", UUID.randomUUID().toString());
        v.put("ALKardexViaje", "" + trip);
        v.put("updatetime", 0);
        DbAdapter db = db();
        db.insertToTable(v, "ALKardex");
        db.close();
    }

    private static String shown(Reportes r) {
        return ((TextView) r.findViewById(R.id.display_text)).getText().toString();
    }

    @Test
    public void summaryShowsTheDaysCollectionsByCompartmentAndPrintsThem() throws Exception {
        MenuPrincipal menu = firstUse();
        // Adds producer 1002 to route R1 with a name long enough to be cut in a 32-column row; the
        // names of 1001 and 1003 are not inserted here.
        ContentValues p = new ContentValues();
        p.put("ProductorId", 1002);
        p.put("ALRutaId", "R1");
        p.put("ProductorNombre", "María Elena Castro Villalobos");
        DbAdapter db = db();
        db.insertToTable(p, "Productor");
        db.close();
        // Compartment 1 gets 850 + 120.5 = 970.5 litres and compartment 2 gets 300, so the total
        // is 1270.5 over three pending rows.
        kardex("1001", "850", "1", 0, "101", 0);
        kardex("1002", "300", "2", 0, "101", 0);
        kardex("1003", "120.5", "1", 0, "101", 0);

        menu.findViewById(R.id.btn_reportes).performClick();
        Reportes reportes = next(menu, Reportes.class);
        String text = shown(reportes);
        // Every line must fit 32 characters; the expected subtotal lines pair a 17-character label
        // with width 15, and TOTAL: (6 characters) with width 26, both adding to 32.
        for (String line : text.split("\r\n")) assertTrue(line, line.length() <= 32);
        int c1 = text.indexOf("COMPARTIMIENTO 1:" + U.Padl("970.5", 15));
        // The row is code, space, the name cut to 22 characters, then two spaces and the litres: 4
        // + 1 + 22 + 5 = 32.
        int row = text.indexOf("\r\n1002 María Elena Castro Vil  300");
        // Rows are grouped by compartment, with each subtotal after its rows: 1003 (compartment 1)
        // comes before the compartment 1 line even though 1002 was inserted before it, and 1002
        // follows that line.
        assertTrue(text, c1 > text.indexOf("1003 Pedro Luis Moreno") && row > c1);
        assertTrue(text, text.indexOf("COMPARTIMIENTO 2:" + U.Padl("300", 15)) > row);
        assertTrue(text, text.contains("TOTAL:" + U.Padl("1270.5", 26)));
        // Pending count: the three rows inserted above.
        assertTrue(text, text.contains("DATOS POR ENVIAR:" + U.Padl("3", 15)));
        assertTrue(text, text.contains("\r\nCarlos Ramírez\r\n"));
        // No trip header appears while multiple trips are not switched on.
        assertFalse(text, text.contains("Viaje #"));

        reportes.findViewById(R.id.fab).performClick();
        Intent print = shadowOf(reportes).getNextStartedActivity();
        assertEquals(Print.class.getName(), print.getComponent().getClassName());
        String msg = print.getStringExtra("msg");
        assertTrue(msg.contains("\u001bE1"));
        assertEquals(text, U.clean(msg));
    }

    @Test
    public void blocksCloseOnCompartmentChangeAndOnlyTheDriversRowsOfTodayShow() throws Exception {
        firstUse();
        // 1002 has 0 litres in compartment 2 and is inserted first; 1004 is dated yesterday, 1005
        // tomorrow and 2001 belongs to driver 102, so only 1001 and 1002 should be listed.
        kardex("1002", "0", "2", 0, "101", 0);
        kardex("1001", "200", "1", 0, "101", 0);
        kardex("1004", "500", "1", -1, "101", 0);
        kardex("1005", "70", "1", 1, "101", 0);
        kardex("2001", "90", "1", 0, "102", 0);

        String text = shown(Robolectric.buildActivity(Reportes.class).setup().get());
        // The 0-litre row is still listed after the compartment 1 subtotal, but its compartment 2
        // block gets no subtotal line.
        assertTrue(text, text.indexOf("\r\n1002 ") > text.indexOf("COMPARTIMIENTO 1:" + U.Padl("200", 15)));
        assertFalse(text, text.contains("COMPARTIMIENTO 2"));
        for (String id : new String[]{"1004", "1005", "2001"}) assertFalse(text, text.contains("\r\n" + id + " "));
        assertTrue(text, text.contains("TOTAL:" + U.Padl("200", 26)));
        // The pending count is 5: it counts every stored row, including other days and the other
        // driver, while the listing does not.
        assertTrue(text, text.contains("DATOS POR ENVIAR:" + U.Padl("5", 15)));
    }

    @Test
    public void withMultipleTripsTheSpinnerPicksTheTripAndTheHeaderNamesIt() throws Exception {
        firstUse();
        DbAdapter db = db();
        // Sets isMultiplesViajes in the Activaciones JSON and keeps its other keys.
        db.tbl_config_set("Activaciones",
                new JSONObject(db.tbl_config_get("Activaciones")).put("isMultiplesViajes", "true").toString());
        db.close();
        // One row on trip 0 and one on trip 2.
        kardex("1001", "300", "1", 0, "101", 0);
        kardex("1002", "150", "1", 0, "101", 2);

        Reportes reportes = Robolectric.buildActivity(Reportes.class).setup().get();
        Spinner trips = reportes.findViewById(R.id.sp_ALKardexViaje);
        // With the flag on, the trip spinner is visible and offers 3 choices while trips 0 and 2
        // are stored.
        assertEquals(View.VISIBLE, trips.getVisibility());
        assertEquals(3, trips.getCount());
        String text = shown(reportes);
        // At first the trip-0 row is shown under Viaje #3, one past the highest stored trip 2, and
        // the trip-2 row is hidden.
        assertTrue(text, text.contains("\r\nViaje #3\r\n") && text.contains("\r\n1001 "));
        assertFalse(text, text.contains("\r\n1002 "));

        // Position 2 shows Viaje #2 with only the trip-2 row.
        trips.setSelection(2);
        // Spinner selection callbacks are posted to the main looper, so it is drained before the
        // text is read again.
        shadowOf(Looper.getMainLooper()).idle();
        text = shown(reportes);
        assertTrue(text, text.contains("\r\nViaje #2\r\n") && text.contains("\r\n1002 "));
        assertFalse(text, text.contains("\r\n1001 "));
    }
}
