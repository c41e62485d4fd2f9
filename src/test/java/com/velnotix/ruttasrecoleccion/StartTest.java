/*
 * Covers getting a driver into the app: first use against the harness server, logging in as
 * another driver, and leaving the menu through the back key.
 */
package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** First use, log in, and log out from the main menu. */
public class StartTest extends AppHarness {

    @Test
    public void firstUseImportsTheServerDataAndLogsTheDriverIn() throws Exception {
        // After first use, three users are stored and driver 101 with route R1 is the current
        // session.
        firstUse();
        DbAdapter db = db();
        assertEquals(3, db.users_count());
        assertEquals("101", db.tmp_conductor_get());
        assertEquals("R1", db.tmp_route_get());
        db.close();
    }

    @Test
    public void firstUseWithAWrongPasswordStaysOnFirstTime() throws Exception {
        // A wrong password for 101 gives null from firstUse and shows the error toast.
        assertNull(firstUse("101", "0000"));
        assertEquals("Usuario o clave incorrectos", lastToast());
    }

    @Test
    public void loginChecksThePasswordAndStoresTheDriversRoute() throws Exception {
        firstUse();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Driver 102 with a wrong password gets the toast, and Login stays open.
        type(login, R.id.txt_usuario, "102");
        type(login, R.id.txt_clave, "9999");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Usuario o clave incorrectos", lastToast());
        assertFalse(login.isFinishing());

        // Only the password is retyped; the user field still holds 102.
        type(login, R.id.txt_clave, "5678");
        login.findViewById(R.id.btn_login).performClick();
        next(login, MenuPrincipal.class);
        DbAdapter db = db();
        assertEquals("102", db.tmp_conductor_get());
        // A successful login stores this driver's own route, R2, in place of R1 from first use.
        assertEquals("R2", db.tmp_route_get());
        db.close();
    }

    @Test
    public void backFromTheMenuAsksAndReturnsToLogin() throws Exception {
        MenuPrincipal menu = firstUse();
        // The back key is consumed and opens a confirmation dialog.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through a handler message, so the main looper is
        // drained before checking that the menu finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        Login login = next(menu, Login.class);
        assertFalse(login.isFinishing());
    }
}
