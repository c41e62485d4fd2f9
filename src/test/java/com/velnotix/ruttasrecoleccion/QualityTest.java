/*
 * Robolectric tests of the quality-mode collection screen: each test runs firstUse, stores the
 * Calidad operating mode, opens a producer's ALKardexNew from the producer list and fills its
 * fields. They check the field rejection errors, which inputs block a save, and the signature
 * round trip, ending with the stored collection row. The private helpers play the outside screens:
 * takePhoto answers the camera request (code 100) through CameraActivity, and signOn draws a
 * stroke on Dummy's pad before the signature result (code 110) is handed back.
 */
package com.velnotix.ruttasrecoleccion;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Quality collection (ALKardexNew with CameraActivity's photo and Dummy's signature). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QualityTest extends AppHarness {

    /**
     * Temperature 9 rejects the entry. Saving is first refused for the missing antibiotic photo,
     * then it opens the signature screen. The stored row keeps quantity 0 and carries the 450
     * litres in its observation text.
     */
    @Test
    public void aRejectedCollectionWithPhotoAndSignatureIsSavedWithoutLitres() throws Exception {
        MenuPrincipal menu = firstUse();
        // The mode is written to the config table before any producer or entry screen is built.
        calidad();
        menu.findViewById(R.id.btn_productores).performClick();
        ALKardexNew k = tap(next(menu, Productores.class), 1);
        type(k, R.id.ALKardexCantidad, "450");
        temperature(k, "9");
        // 9 is above the inclusive upper limit of 7 that the third test pins down.
        assertTrue(rejected(k, R.id.layoutALKardexTemperatura));
        k.findViewById(R.id.btn_tb_guardar).performClick();
        // With no photo, the save stops at this toast; the signature request below only appears
        // after the photo is taken.
        assertEquals("Debe tomar la foto de la prueba de antibiotico", lastToast());

        k.findViewById(R.id.btnFotoAntibiotico).performClick();
        // The returned Uri is where the image was written; the stored row must keep exactly this
        // string.
        Uri photo = takePhoto(k);
        assertNotNull(((ImageView) k.findViewById(R.id.ivFotoAntibiotico)).getDrawable());
        k.findViewById(R.id.btn_tb_guardar).performClick();
        // With the photo present, the save starts the signature screen for a result instead of
        // storing the row.
        IntentForResult sign = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(110, sign.requestCode);
        // Dummy is built from the intent the entry screen sent, so its name and litre labels
        // reflect the producer at position 1 and the typed 450.
        Dummy d = Robolectric.buildActivity(Dummy.class, sign.intent).setup().get();
        // Runs work posted to the main looper before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("María Elena Castro", ((TextView) d.findViewById(R.id.firmaNombre)).getText().toString());
        assertEquals("Litros: 450", ((TextView) d.findViewById(R.id.firmaLitros)).getText().toString());
        // With an empty pad, the button only shows a toast and the screen stays open.
        d.findViewById(R.id.buttonDummy).performClick();
        assertEquals("El productor debe firmar", lastToast());
        assertFalse(d.isFinishing());

        signOn(d.findViewById(R.id.signature_pad));
        d.findViewById(R.id.buttonDummy).performClick();
        assertEquals(RESULT_OK, shadowOf(d).getResultCode());
        Intent signed = shadowOf(d).getResultIntent();
        // A PNG file starts with one non-ASCII byte followed by the letters PNG. Reading 3 bytes
        // from offset 1 checks that the signature extra holds PNG-encoded bytes.
        assertEquals("PNG", new String(signed.getByteArrayExtra("signature"), 1, 3));
        // Delivering Dummy's result intent to the entry screen completes the save that was waiting
        // on the signature.
        shadowOf(k).receiveResult(sign.intent, RESULT_OK, signed);
        next(k, Productores.class);
        assertTrue(k.isFinishing());

        DbAdapter db = db();
        Cursor c = db.getRecolecciones();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(photo.toString(), db.getCursorString(c, "ALKardexAlcoholURI"));
        assertTrue(db.getCursorString(c, "ALKardexFirmaURI").startsWith("content://media/"));
        // In a rejected entry the litres column is 0; the rejected amount moves into the
        // observation as "Litros Rechazados:450".
        assertEquals("0", db.getCursorString(c, "ALKardexCantidad"));
        assertEquals("1", db.getCursorString(c, "ALKardexRechazada"));
        assertTrue(db.getCursorString(c, "ALKardexObservacion").contains("Litros Rechazados:450"));
        c.close();
        db.close();
    }

    /**
     * For the producer at position 0, 200 litres at 4 degrees (inside the 2 to 7 range) is still
     * refused until a cantinas count is typed. Cancelling the signature then keeps the screen open
     * and stores nothing.
     */
    @Test
    public void aTypeOneProducerNeedsCantinasAndBackingOutOfTheSignatureSavesNothing() throws Exception {
        firstUse();
        calidad();
        ALKardexNew k = tap(Robolectric.buildActivity(Productores.class).setup().get(), 0);
        type(k, R.id.ALKardexCantidad, "200");
        temperature(k, "4");
        k.findViewById(R.id.btn_tb_guardar).performClick();
        assertTrue(ShadowToast.showedToast("Debe ingresar un numero valido de cantinas"));

        type(k, R.id.ALKardexTanque, "3");
        k.findViewById(R.id.btnFotoAntibiotico).performClick();
        takePhoto(k);
        k.findViewById(R.id.btn_tb_guardar).performClick();
        IntentForResult sign = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(110, sign.requestCode);
        // A cancelled signature arrives with no data intent.
        shadowOf(k).receiveResult(sign.intent, RESULT_CANCELED, null);
        assertFalse(k.isFinishing());
        DbAdapter db = db();
        assertEquals(0, db.countRecolecciones());
        db.close();
    }

    /**
     * Temperatures 2 and 7 are accepted and 1.9 and 7.1 rejected, so both limits are inclusive. An
     * empty value clears an earlier error instead of counting as out of range. The odour dropdown
     * rejects only "No Cumple".
     */
    @Test
    public void checkFieldRejectsOutOfRangeOrNoCumpleAndEmptyClears() throws Exception {
        firstUse();
        calidad();
        ALKardexNew k = tap(Robolectric.buildActivity(Productores.class).setup().get(), 2);
        int temp = R.id.layoutALKardexTemperatura;
        temperature(k, "1.9");
        assertTrue(rejected(k, temp));
        temperature(k, "2");
        assertFalse(rejected(k, temp));
        temperature(k, "7.1");
        assertTrue(rejected(k, temp));
        temperature(k, "7");
        assertFalse(rejected(k, temp));
        temperature(k, "9");
        // The 9 sets an error first, so the next assert proves that clearing the text removes it.
        temperature(k, "");
        assertFalse(rejected(k, temp));

        pick(k, R.id.ALKardexOlor, "No Cumple");
        assertTrue(rejected(k, R.id.layoutALKardexOlor));
        pick(k, R.id.ALKardexOlor, "Cumple");
        assertFalse(rejected(k, R.id.layoutALKardexOlor));
    }

    private void calidad() {
        DbAdapter db = db();
        db.tbl_config_set("ModoOperacion", "Calidad");
        db.close();
    }

    /**
     * Taps list position pos, then returns the ALKardexNew screen obtained through next.
     */
    private static ALKardexNew tap(Productores p, int pos) {
        tapProducer(p, pos);
        return next(p, ALKardexNew.class);
    }

    /** Types the temperature and moves the focus through the field. */
    private static void temperature(ALKardexNew k, String value) {
        type(k, R.id.ALKardexTemperatura, value);
        // Focus enters the temperature field and then leaves it for the quantity field, as a user
        // tabbing out would, before the error is read.
        k.findViewById(R.id.ALKardexTemperatura).requestFocus();
        k.findViewById(R.id.ALKardexCantidad).requestFocus();
    }

    /** Picks the dropdown item as a tap on it does. */
    private static void pick(ALKardexNew k, int id, String item) {
        AutoCompleteTextView field = k.findViewById(id);
        // Passing false sets the text without filtering, so no dropdown list opens.
        field.setText(item, false);
        // The listener always gets position 0 and null views, so only the field's text tells which
        // item was picked.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    private static boolean rejected(ALKardexNew k, int layout) {
        // A null or empty error counts as not rejected.
        return !TextUtils.isEmpty(((TextInputLayout) k.findViewById(layout)).getError());
    }

    /** Acts as the camera app for CameraActivity and hands its result back to ALKardexNew. */
    private static Uri takePhoto(ALKardexNew k) throws Exception {
        IntentForResult camera = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        // On setup, CameraActivity starts an ACTION_IMAGE_CAPTURE intent whose output Uri the test
        // reads next.
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        Intent capture = shadowOf(cam).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = cam.getContentResolver().openOutputStream(uri)) {
            // Writes an 8x8 bitmap as PNG (the quality 100 is ignored for this lossless format),
            // so a real image exists at the Uri before the capture result is delivered.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture result carries null data, since the image already sits at the output Uri.
        shadowOf(cam).receiveResult(capture, RESULT_OK, null);
        assertEquals(RESULT_OK, shadowOf(cam).getResultCode());
        // Passing camera.intent lets Robolectric match this result to the request made with code
        // 100.
        shadowOf(k).receiveResult(camera.intent, RESULT_OK, shadowOf(cam).getResultIntent());
        return uri;
    }

    private static void signOn(View pad) {
        // Five events share downTime t and run 20 ms apart: DOWN at (20,20), three MOVEs to
        // (50,35), (80,50) and (110,65), then UP at (140,80). This is one continuous stroke across
        // the pad.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 20 + i * 30, 20 + i * 15, 0));
        }
    }
}
