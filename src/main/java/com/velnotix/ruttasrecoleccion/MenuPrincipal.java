/*
 * Main menu activity: creating it starts LocationUpdateService, and its five image buttons either
 * open the Productores, Reportes and Config screens or run a download or upload through Sync. The
 * Productores button is gated twice, first by checkDate, which reads the HoraSincronizacion stamp
 * and the InicioDiaObligatorio flag from DbAdapter, then by checkPermissions, and it only opens
 * when both pass. The back key is intercepted, so the only way out is a confirmation dialog that
 * returns to Login.
 */
package com.velnotix.ruttasrecoleccion;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MenuPrincipal extends AppCompatActivity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here (true is returned) whatever the user picks, so the default handler
        // never pops this activity. Only the Si button leaves, by starting Login and finishing
        // this menu so it does not stay on the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(MenuPrincipal.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Salir")
                    .setMessage("Esta seguro que quiere cerrar sesión?")
                    .setNegativeButton("No", null)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), Login.class);
                            startActivityForResult(intent, 0);
                            finish();
                        }
                    }).show();

            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, including recreation after rotation; startService on an already
        // running service delivers another start command rather than creating a second instance.
        startService(new Intent(this,LocationUpdateService.class));
        setContentView(R.layout.activity_menu_principal2);

        ImageView ImportarButton = findViewById(R.id.btn_importar);
        ImageView TerminarButton = findViewById(R.id.btn_terminar);
        ImageView ConfiguracionButton = findViewById(R.id.btn_configuracion);
        ImageView ReportesButton = findViewById(R.id.btn_reportes);
        ImageView ProductoresButton = findViewById(R.id.btn_productores);
        ProductoresButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The date check runs first, so when it fails no permission request is made. If
                // either check returns false the click is dropped and the user must tap again, for
                // example after granting the permissions.
                if (!checkDate()) return;
                if(!checkPermissions()) return;
                Intent intent = new Intent(getApplicationContext(), Productores.class);
                startActivityForResult(intent, 0);
            }
        });
        ReportesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view) {
                Intent intent = new Intent(getApplicationContext(), Reportes.class);
                startActivityForResult(intent, 0);
            }
        });

        ImportarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Download needs a connection. The progress dialog is indeterminate and
                // non-cancelable and is handed to Sync.postConnection; nothing in this class
                // dismisses it.
                if(U.checkConnection(getBaseContext())) {
                    ProgressDialog progressDialog = ProgressDialog.show(MenuPrincipal.this, "", "Descargando Informacion...", true, false);
                    Sync.postConnection(getBaseContext(), progressDialog);
                } else {
                    Toast.makeText(MenuPrincipal.this, "No tiene conexion a internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TerminarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(U.checkConnection(getBaseContext())) {
                    ProgressDialog progressDialog = ProgressDialog.show(MenuPrincipal.this, "", "Enviando Informacion...", true, false);
                    // Sends the collection, then the photos, then marks the trip finished in the
                    // local database, all inside this click, so terminarViaje runs as soon as the
                    // two Sync calls return.
                    Sync.enviarRecoleccion(getBaseContext(), progressDialog);
                    Sync.SyncFotos(getBaseContext());
                    DbAdapter mDb = new DbAdapter(getBaseContext());
                    mDb.open();
                    mDb.terminarViaje();
                    mDb.close();
                } else {
                    Toast.makeText(MenuPrincipal.this, "No tiene conexion a internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ConfiguracionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Config.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Checks the location, camera and bluetooth-admin permissions one at a time and issues a
     * separate request (code 1) for each one missing. The result is true only when all three were
     * already granted at call time, so a tap that triggers any request returns false even if the
     * user then grants everything.
     */
    private boolean checkPermissions() {
        boolean permissionsGranted=true;
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            //si entra aqui significa que no se tienen permisos para acceder a la ubicacion, por lo que se procede a solicitarlos.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            permissionsGranted=false;
        }
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            //si entra aqui significa que no se tienen permisos para acceder a la camara, por lo que se procede a solicitarlos.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            permissionsGranted=false;
        }
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED){
            //si entra aqui significa que no se tienen permisos para administrar el bluetooth, por lo que se procede a solicitarlos.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 1);
            permissionsGranted=false;
        }
        return permissionsGranted;
    }

    /**
     * Returns true when InicioDiaObligatorio is not "true", or when the stored HoraSincronizacion
     * falls on today's local calendar day. Time of day is ignored, so a stamp at 23:59 the day
     * before fails at 00:01 today, while one at 00:01 passes at 23:59 the same day.
     */
    private boolean checkDate() {
        try {
            boolean hoy = false;
            DbAdapter mDb = new DbAdapter(getBaseContext());
            mDb.open();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Date date = new Date(System.currentTimeMillis());

            String dateSync = mDb.tmp_var_get("HoraSincronizacion");

            // contentEquals is exact and case-sensitive, so only the lowercase string "true" turns
            // the check on.
            hoy = mDb.Activacion_get("InicioDiaObligatorio").contentEquals("true");
            Log.i("InicioDiaObligatorio", mDb.Activacion_get("InicioDiaObligatorio"));
            // Closed before parsing, so an unparseable stamp does not leave the database open when
            // the catch returns.
            mDb.close();
            // The stamp must begin in the yyyy-MM-dd'T'HH:mm:ss form; one that does not parse
            // lands in the catch, shows the correct-the-date message and keeps Productores closed.
            Date d1 = format.parse(dateSync);

            if (hoy) {
                // Compares the day-of-month, month and year fields in the device's default time
                // zone, which makes this a calendar-day check rather than a 24-hour window.
                if (d1.getDate() != date.getDate() || d1.getMonth() != date.getMonth() || d1.getYear() != date.getYear()) {
                    Toast.makeText(getApplicationContext(), "No ha importado datos el dia de hoy o la fecha de su dispositivo es incorrecta", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } catch (ParseException e ) {
            Toast.makeText(getApplicationContext(), "Por favor corrija la fecha de este dispositivo e importe nuevamente ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }
}
