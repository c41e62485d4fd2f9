/*
 * Signature screen that shows who signs and the litres, then returns the drawn signature. The name
 * and litres come from the intent extras. When ProductorNombre is absent, both are read from the
 * database instead: the name from the first producer row, the litres from the LitrosTemp temp
 * variable. Saving refuses an empty pad; otherwise it returns the bitmap as PNG bytes with
 * RESULT_OK.
 */
package com.velnotix.ruttasrecoleccion;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.velnotix.ruttasrecoleccion.databinding.ContentDummyBinding;

import java.io.ByteArrayOutputStream;

/**
 * Signature screen: the producer signs for the litres collected. Returns the signature as PNG
 * bytes ("signature").
 */
public class Dummy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy2);
        ContentDummyBinding binding = ContentDummyBinding.bind((View) findViewById(R.id.buttonDummy).getParent());
        final SignaturePad signaturePad = binding.getRoot().findViewById(R.id.signature_pad);

        String nombre = getIntent().getStringExtra("ProductorNombre");
        String litros = getIntent().getStringExtra("Litros");
        // Litres are read from the database only when the name is missing, so a caller that passes
        // the name must also pass Litros, or the label reads "Litros: null".
        if (nombre == null) {
            DbAdapter mDb = new DbAdapter(this);
            mDb.open();
            Cursor c = mDb.productor_fetch();
            // Takes the first row of productor_fetch, so that cursor must have at least one row.
            c.moveToFirst();
            nombre = mDb.getCursorString(c, "ProductorNombre");
            c.close();
            // Read before mDb.close, which ends the adapter's use for this screen.
            litros = mDb.tmp_var_get("LitrosTemp");
            mDb.close();
        }
        ((TextView) findViewById(R.id.firmaNombre)).setText(nombre);
        ((TextView) findViewById(R.id.firmaLitros)).setText("Litros: " + litros);

        findViewById(R.id.cleanBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signaturePad.clear();
            }
        });
        findViewById(R.id.buttonDummy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pad must hold a stroke before anything is returned; the screen stays open
                // after the toast.
                if (signaturePad.isEmpty()) {
                    Toast.makeText(Dummy.this, "El productor debe firmar", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
                Intent data = new Intent();
                data.putExtra("signature", png.toByteArray());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
