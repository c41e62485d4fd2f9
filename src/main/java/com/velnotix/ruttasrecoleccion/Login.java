package com.velnotix.ruttasrecoleccion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. With no drivers stored yet it hands over to FirstTime; otherwise it checks the driver's
 * user and password and opens the main menu.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DbAdapter mDb = new DbAdapter(this);
        mDb.open();
        int users = mDb.users_count();
        mDb.close();
        if (users == 0) {
            startActivity(new Intent(this, FirstTime.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        final EditText txtUsuario = findViewById(R.id.txt_usuario);
        final EditText txtClave = findViewById(R.id.txt_clave);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (login(Login.this, txtUsuario.getText().toString(), txtClave.getText().toString())) {
                    finish();
                }
            }
        });
    }

    /**
     * On success stores the driver and his route and opens MenuPrincipal; otherwise shows a toast.
     */
    static boolean login(Activity activity, String user, String password) {
        DbAdapter mDb = new DbAdapter(activity);
        mDb.open();
        boolean ok = mDb.login(user, password);
        if (ok) {
            mDb.tmp_conductor_set(user);
            Cursor c = mDb.getConductor();
            c.moveToFirst();
            mDb.tmp_route_set(mDb.getCursorString(c, "ALRutaId"));
            c.close();
            activity.startActivity(new Intent(activity, MenuPrincipal.class));
        } else {
            Toast.makeText(activity, "Usuario o clave incorrectos", Toast.LENGTH_SHORT).show();
        }
        mDb.close();
        return ok;
    }
}
