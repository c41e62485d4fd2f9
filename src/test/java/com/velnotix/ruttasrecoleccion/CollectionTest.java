/*
 * Robolectric tests that drive the collection screen from the producer list to the database and
 * the print intent. Each test first runs firstUse to import data and log in as driver 101, then
 * opens ALKardex by tapping a row of Productores. The row picks the collection type: row 0 shows
 * cantinas, row 2 shows the tank height, and row 1 shows neither. Results are checked through
 * toasts, view visibility, the started intent and the count of collection rows read through a new
 * DbAdapter.
 */
package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A collection entry (ALKardex): fields per type, validation, deviation, saving and ticket. */
public class CollectionTest extends AppHarness {

    @Test
    public void aValidEntrySavesOneRowAndReturnsToProductores() throws Exception {
        MenuPrincipal menu = firstUse();
        menu.findViewById(R.id.btn_productores).performClick();
        // Row 1 is producer 1002, as the saved row's codproduK shows below.
        ALKardex k = tap(next(menu, Productores.class), 1);
        assertEquals(View.GONE, k.findViewById(R.id.txt_ALKardexCantinas).getVisibility());
        assertEquals(View.GONE, k.findViewById(R.id.txt_ALKardexTanque).getVisibility());
        type(k, R.id.txt_ALKardexCantidad, "450");
        type(k, R.id.txt_ALKardexTemperatura, "4");
        ((Spinner) k.findViewById(R.id.sp_ALKardexObservacion)).setSelection(1);
        ((Spinner) k.findViewById(R.id.sp_ALKardexCompart)).setSelection(1);
        // Without ticket printing set, Guardar starts Productores rather than Print, unlike the
        // ticket test below.
        k.findViewById(R.id.btn_tb_guardar).performClick();
        next(k, Productores.class);
        assertTrue(k.isFinishing());
        DbAdapter db = db();
        Cursor c = db.getRecolecciones();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Spinner position 1 stores the text "Productor ausente" for the observation but the
        // number 2 for Compart; viaje and updatetime are both 0 in a fresh row.
        String[] expected = {"1002", "101", "450", "4", "Productor ausente", "2", "0", "0"};
        String[] cols = {"codproduK", "ALKardexConductor", "ALKardexCantidad", "ALKardexTemperatura",
            "ALKardexObservacion", "ALKardexCompart", "ALKardexViaje", "updatetime"};
        for (int i = 0; i < cols.length; i++) assertEquals(expected[i], db.getCursorString(c, cols[i]));
        // Only the date prefix is compared, since the time part changes between saving and
        // checking.
        assertTrue(db.getCursorString(c, "ALKardexFecha").startsWith(U.getToday()));
        // 36 is the length of a UUID in its hyphenated text form.
        assertEquals(36, db.getCursorString(c, "ALKardexGUID").length());
        c.close();
        db.close();
    }

    @Test
    public void eachTypeShowsItsFieldsAndMissingOrWrongValuesSaveNothing() throws Exception {
        firstUse();
        ALKardex k = tap(1);
        // With litres and temperature both empty, one press raises both toasts, so validation
        // doesn't stop at the first failure.
        k.findViewById(R.id.btn_tb_guardar).performClick();
        assertTrue(ShadowToast.showedToast("No ha ingresado la cantidad de litros"));
        assertTrue(ShadowToast.showedToast("La temperatura debe ser mayor a 0 grados"));

        // Each tap(pos) builds a new Productores; the previous ALKardex is left as it is.
        k = tap(0);
        assertEquals(View.VISIBLE, k.findViewById(R.id.txt_ALKardexCantinas).getVisibility());
        assertEquals(View.GONE, k.findViewById(R.id.txt_ALKardexTanque).getVisibility());
        // Litres and temperature are valid, but the cantinas field is left empty.
        fill(k, "200");
        assertTrue(ShadowToast.showedToast("Debe ingresar un numero valido de cantinas"));

        k = tap(2);
        assertEquals(View.GONE, k.findViewById(R.id.txt_ALKardexCantinas).getVisibility());
        assertEquals(View.VISIBLE, k.findViewById(R.id.txt_ALKardexTanque).getVisibility());
        // An empty tank height is refused first; 301 cm is then refused as more than 300.
        fill(k, "120");
        assertTrue(ShadowToast.showedToast("Debe ingresar la altura del tanque en cms"));
        type(k, R.id.txt_ALKardexTanque, "301");
        k.findViewById(R.id.btn_tb_guardar).performClick();
        assertEquals("La altura del tanque no puede superar 3 metros", lastToast());
        // The screen stays open after a refused save.
        assertFalse(k.isFinishing());
        // None of the attempts above stored a row.
        assertEquals(0, rows());
    }

    @Test
    public void litresBeyondTheDeviationAskFirstAndSaveOnlyOnSi() throws Exception {
        firstUse();
        ALKardex k = tap(1);
        View error = k.findViewById(R.id.tv_errorPromedio);
        // For this producer, 700 litres is outside the allowed deviation and shows the warning,
        // while 585 is within it and hides it again.
        litres(k, "700");
        assertEquals(View.VISIBLE, error.getVisibility());
        litres(k, "585");
        assertEquals(View.GONE, error.getVisibility());
        // Back to 700, so Guardar asks for confirmation before saving.
        litres(k, "700");
        fill(k, "700");
        // No keeps the screen and saves nothing; pressing Guardar again asks anew, and Si then
        // saves one row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rows());
        k.findViewById(R.id.btn_tb_guardar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows());
        // After Si the screen goes back to Productores, like a normal save.
        next(k, Productores.class);
    }

    @Test
    public void withTicketPrintingSavingStartsPrintWithTheTicket() throws Exception {
        firstUse();
        DbAdapter db = db();
        db.tbl_config_set("ImprimeTiquete", "Si");
        db.close();
        ALKardex k = tap(1);
        fill(k, "450");
        // With ImprimeTiquete set to Si, Guardar starts Print with the ticket text in the msg
        // extra, including the producer's name and the litres.
        Intent print = shadowOf(k).getNextStartedActivity();
        assertEquals(Print.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("msg").contains("María Elena Castro"));
        assertTrue(print.getStringExtra("msg").contains("450"));
        // ALKardex stays open while the ticket is printed.
        assertFalse(k.isFinishing());
    }

    private static ALKardex tap(Productores p, int pos) {
        tapProducer(p, pos);
        return next(p, ALKardex.class);
    }

    private static ALKardex tap(int pos) {
        // Builds a new Productores directly, for tests that don't go through the menu.
        return tap(Robolectric.buildActivity(Productores.class).setup().get(), pos);
    }

    /** Enters the litres and 4 degrees and presses Guardar. */
    private static void fill(ALKardex k, String litres) {
        type(k, R.id.txt_ALKardexCantidad, litres);
        type(k, R.id.txt_ALKardexTemperatura, "4");
        k.findViewById(R.id.btn_tb_guardar).performClick();
    }

    /** Types the litres and moves the focus away, as the driver does. */
    private static void litres(ALKardex k, String value) {
        type(k, R.id.txt_ALKardexCantidad, value);
        // Focusing the litres field and then the temperature field makes litres lose focus, which
        // is when the deviation warning is checked.
        k.findViewById(R.id.txt_ALKardexCantidad).requestFocus();
        k.findViewById(R.id.txt_ALKardexTemperatura).requestFocus();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the main looper so the click handler and anything it posts finish before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows() {
        DbAdapter db = db();
        // A fresh DbAdapter each time, so the count reflects what the screen has written so far.
        int n = db.countRecolecciones();
        db.close();
        return n;
    }
}
