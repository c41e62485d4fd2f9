package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MediaStoreStandIn;
import standin.StubServer;

/**
 * Runs each test against a fresh stand-in server, entering the app from its launcher as a driver
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("server.url", "http://localhost:" + server.port() + "/");
        MediaStoreStandIn.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Shows the activity that `from` started last, checking that it is of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the producer in that row of Productores' list, as the driver does. */
    protected static void tapProducer(Productores productores, int pos) {
        ListView list = productores.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fresh install: Login hands over to FirstTime, whose Registro imports and logs in. */
    protected MenuPrincipal firstUse(String user, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        final FirstTime firstTime = next(login, FirstTime.class);
        type(firstTime, R.id.txt_usuario, user);
        type(firstTime, R.id.txt_clave, password);
        firstTime.findViewById(R.id.btn_registro).performClick();
        waitFor(() -> firstTime.isFinishing() || lastToast() != null);
        return firstTime.isFinishing() ? next(firstTime, MenuPrincipal.class) : null;
    }

    protected MenuPrincipal firstUse() throws Exception {
        return firstUse("101", "1234");
    }

    protected DbAdapter db() {
        return new DbAdapter(RuntimeEnvironment.getApplication()).open();
    }
}
