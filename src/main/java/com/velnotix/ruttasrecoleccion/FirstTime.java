/*
 * First-run screen: Registro downloads the server data through Sync.postConnection, and only then
 * tries to log in with the typed user and password. The wait is chained through the progress
 * dialog, whose dismiss listener runs the login. The order, download first and login second,
 * therefore depends on Sync dismissing the dialog when it ends. The screen finishes only when the
 * login succeeds; a failed login leaves it open with Login's toast.
 */
package com.velnotix.ruttasrecoleccion;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velnotix.ruttasrecoleccion.databinding.ContentFirstTimeBinding;

/**
 * First use: imports the server's data, then logs in with the typed user and password.
 */
public class FirstTime extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time);
        final ContentFirstTimeBinding binding =
                ContentFirstTimeBinding.bind((View) findViewById(R.id.btn_registro).getParent());
        binding.btnRegistro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (U.checkConnection(getBaseContext())) {
                    // Not cancelable (last argument false), so the driver can't dismiss it early
                    // and start the login before the data is in.
                    ProgressDialog progressDialog = ProgressDialog.show(FirstTime.this, "", "Descargando Informacion...", true, false);
                    // Sync dismisses the dialog when the import ends.
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // The fields are read when the dialog closes, not when the button was
                            // pressed.
                            if (Login.login(FirstTime.this, binding.txtUsuario.getText().toString(),
                                    binding.txtClave.getText().toString())) {
                                finish();
                            }
                        }
                    });
                    Sync.postConnection(getBaseContext(), progressDialog);
                } else {
                    Toast.makeText(FirstTime.this, "No tiene conexion a internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
