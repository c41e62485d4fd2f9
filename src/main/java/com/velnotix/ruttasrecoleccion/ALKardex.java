/*
 * Records one milk collection entry for the current productor and stores it in the local ALKardex
 * table through DbAdapter. onCreate opens the database, shows or hides optional fields from
 * Activacion_get flags, and reads the first productor_fetch row. That row gives the name, the
 * average and the ProductorTipoRecoleccion that decides which of the tanque and cantinas fields
 * appear. Leaving the cantidad field sets isDesviacionAlta when the amount strays too far from the
 * average, and the save button then asks for confirmation. save validates the fields, inserts the
 * row, starts ConnectionService, and then either goes to Print or back to Productores.
 */
package com.velnotix.ruttasrecoleccion;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ALKardex extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy; the focus listener and save both rely on it
     * staying open in between.
     */
    DbAdapter mDb;
    EditText txt_ALKardexCantidad,txt_ALKardexCantinas,txt_ALKardexTanque,txt_ALKardexTemperatura,txt_ALKardexMuestra,txt_ALKardexMuestraInterna;
    Spinner sp_ALKardexObservacion, sp_ALKardexCompart;
    /**
     * Written only by the getGPS success listener as "lat,lon" or "", so it stays null until the
     * first location callback has run.
     */
    String GPS;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Read once from the productor row; 1, 2 and 3 choose which quantity fields are shown and
     * which are required in validaCampos.
     */
    int ProductorTipoRecoleccion;
    /**
     * Zero when the stored average is null, and zero turns off the deviation calculation.
     */
    float ProductorPromedio;
    /**
     * Set by the cantidad focus listener; when true, the save button shows a confirmation dialog
     * instead of saving directly.
     */
    boolean isDesviacionAlta = false;
    TextView tv_promedio,tv_errorPromedio;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens Productores for a result, so the activity never falls
        // back to the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(new Intent(getApplicationContext(), Productores.class), 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs for every returning activity, whatever the request or result code. After Print or
     * Productores returns, Productores is opened again and this screen is finished.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        startActivityForResult(new Intent(getApplicationContext(), Productores.class), 0);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alkardex);
        // The receiver is unregistered in onDestroy, so register and unregister stay paired over
        // the activity's lifetime.
        LocalBroadcastManager.getInstance(ALKardex.this).registerReceiver(mMessageReceiver,
                new IntentFilter("GPS_UPDATE"));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        txt_ALKardexCantidad = findViewById(R.id.txt_ALKardexCantidad);
        txt_ALKardexCantinas = findViewById(R.id.txt_ALKardexCantinas);
        txt_ALKardexTanque = findViewById(R.id.txt_ALKardexTanque);
        txt_ALKardexTemperatura = findViewById(R.id.txt_ALKardexTemperatura);
        txt_ALKardexMuestra = findViewById(R.id.ALKardexMuestra);
        txt_ALKardexMuestraInterna = findViewById(R.id.ALKardexMuestraInterna);
        sp_ALKardexObservacion = findViewById(R.id.sp_ALKardexObservacion);
        sp_ALKardexCompart = findViewById(R.id.sp_ALKardexCompart);
        // Asks for a location early, because the listener fills GPS asynchronously; save then has
        // a better chance of finding a value already set.
        getGPS();
        TextView tvProductorNombre = findViewById(R.id.tv_productorNombre);
        tv_promedio = findViewById(R.id.tv_promedio);
        tv_errorPromedio = findViewById(R.id.tv_errorPromedio);
        tv_errorPromedio.setVisibility(View.GONE);
        final Button btn_tb_guardar = findViewById(R.id.btn_tb_guardar);

        mDb = new DbAdapter(getBaseContext());
        mDb.open();

        //Activacion compartimiento
        String isCompartimiento = mDb.Activacion_get("isMuestraCompartimiento");
        // Only the exact string "true" makes the field visible; any other stored value hides it.
        sp_ALKardexCompart.setVisibility(isCompartimiento.contentEquals("true")?View.VISIBLE:View.GONE);
        //Activacion muestra interna
        String isMuestraInterna = mDb.Activacion_get("isMuestraInterna");
        txt_ALKardexMuestraInterna.setVisibility(isMuestraInterna.contentEquals("true")?View.VISIBLE:View.GONE);
        //Activacion muestra para laboratorio
        String isMuestraLaboratorio = mDb.Activacion_get("isMuestraLaboratorio");
        txt_ALKardexMuestra.setVisibility(isMuestraLaboratorio.contentEquals("true")?View.VISIBLE:View.GONE);

        Cursor p = mDb.productor_fetch();
        // Only the first row of the productor cursor is read.
        p.moveToFirst();
        String promedio = p.getString(p.getColumnIndex("ProductorPromedio"));
        // A null average is shown as "Promedio: 0 litros." and stored as 0, which keeps the
        // deviation at 0 so it never exceeds the limit.
        if (promedio!=null) {
            ProductorPromedio = Float.parseFloat(promedio);
        }else{
            ProductorPromedio = 0;
            promedio="0";
        }
        String prodNombre = p.getString(p.getColumnIndex("ProductorNombre"));
        tvProductorNombre.setText(prodNombre);
        tv_promedio.setText("Promedio: "+promedio+" litros.");
        ProductorTipoRecoleccion = p.getInt(p.getColumnIndex("ProductorTipoRecoleccion"));

        // Type 1 hides tanque, type 2 hides tanque and cantinas, and type 3 hides cantinas; any
        // other value leaves both visible.
        if (ProductorTipoRecoleccion==1){
            txt_ALKardexTanque.setVisibility(View.GONE);
        }
        if (ProductorTipoRecoleccion==2){
            txt_ALKardexTanque.setVisibility(View.GONE);
            txt_ALKardexCantinas.setVisibility(View.GONE);
        }
        if (ProductorTipoRecoleccion==3){
            txt_ALKardexCantinas.setVisibility(View.GONE);
        }
        // The cursor is closed once every needed column has been copied into fields and views.
        p.close();

        // The options come from the database, and save stores the selected text as it is.
        final List<String> observacionesList = new ArrayList<String>(Arrays.asList(mDb.getObservaciones()));
        ArrayAdapter<String> dataAdapterObservacion = new ArrayAdapter<String>(this, androidx.transition.R.layout.support_simple_spinner_dropdown_item, observacionesList);
        dataAdapterObservacion.setDropDownViewResource(androidx.transition.R.layout.support_simple_spinner_dropdown_item);
        sp_ALKardexObservacion.setAdapter(dataAdapterObservacion);

        // The three fixed labels are reduced to "1", "2" or "3" in save, where the "Compartimiento
        // " prefix is stripped.
        final List<String> compartimientosList = new ArrayList<String>(Arrays.asList(new String[]{"Compartimiento 1","Compartimiento 2","Compartimiento 3"}));
        ArrayAdapter<String> dataAdapterCompartimientos = new ArrayAdapter<String>(this, androidx.transition.R.layout.support_simple_spinner_dropdown_item, compartimientosList);
        dataAdapterCompartimientos.setDropDownViewResource(androidx.transition.R.layout.support_simple_spinner_dropdown_item);
        sp_ALKardexCompart.setAdapter(dataAdapterCompartimientos);

        btn_tb_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // "Si" saves anyway and "No" only closes the dialog, so the entered values stay
                // for editing.
                if (!isDesviacionAlta) {
                    save(view);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ALKardex.this);
                    builder.setMessage("Alerta!: El valor de litros esta muy alejado del promedio. Esta seguro de que la cantidad es correcta?")
                            .setCancelable(false)
                            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    save(view);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        //valida la desviacion de la cantidad respecto al promedio
        txt_ALKardexCantidad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when the field loses focus. It first resets the error styling, so a
                // passing value clears an earlier warning.
                if (!b){
                    tv_errorPromedio.setVisibility(View.GONE);
                    view.setBackground(getResources().getDrawable(R.drawable.roundedfield));
                    try {
                        // A blank or non-numeric cantidad, or an unparseable limit setting, throws
                        // here. The exception is caught, and isDesviacionAlta keeps its previous
                        // value.
                        float porcentaje = Float.parseFloat(mDb.Activacion_get("PorcentajeMaximoDesviacion"));
                        float cantidad = Float.parseFloat(txt_ALKardexCantidad.getText().toString());
                        float desviacion = 0;
                        if (ProductorPromedio>0) {
                            // The deviation is a percentage of the average taken as an absolute
                            // value. With an average of 100 and a cantidad of 130,
                            // (130-100)*100/100 = 30; a cantidad of 70 gives -30, which is flipped
                            // to 30.
                            desviacion = (cantidad - ProductorPromedio) * 100 / ProductorPromedio;
                            if (desviacion < 0) {
                                desviacion = desviacion * (-1);
                            }
                        }
                        // A limit of 0 or less turns the check off and leaves the flag as it was.
                        // With a limit of 20, a deviation of 30 marks the field red and sets the
                        // flag.
                        if (porcentaje>0) {
                            if (desviacion>porcentaje){
                                isDesviacionAlta = true;
                                Toast.makeText(getBaseContext(), "El porcentaje de variacion es muy alto:"+desviacion, Toast.LENGTH_LONG).show();
                                view.setBackgroundColor(getResources().getColor(R.color.error));
                                tv_errorPromedio.setVisibility(View.VISIBLE);
                            } else{
                                isDesviacionAlta = false;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called from the save button or from the "Si" confirmation. It runs only if validaCampos
     * passes.
     */
    public void save(View v){
        // This request is asynchronous, so the insert below stores whatever GPS holds now; the new
        // location reaches the field later.
        getGPS();
        if (validaCampos()){
            // Hiding the button blocks repeated taps while saving. It is shown again only when the
            // insert fails.
            v.setVisibility(View.GONE);
            ContentValues initialValues = new ContentValues();
            initialValues.put("codproduK", mDb.tmp_productor_get());
            initialValues.put("ALKardexCantidad", txt_ALKardexCantidad.getText().toString());
            initialValues.put("ALKardexTanque", txt_ALKardexTanque.getText().toString());
            initialValues.put("ALKardexCantinas", txt_ALKardexCantinas.getText().toString());
            initialValues.put("ALKardexTemperatura", txt_ALKardexTemperatura.getText().toString());
            initialValues.put("ALKardexMuestra", txt_ALKardexMuestra.getText().toString());
            initialValues.put("ALKardexMuestraInterna", txt_ALKardexMuestraInterna.getText().toString());
            initialValues.put("ALKardexObservacion", sp_ALKardexObservacion.getSelectedItem().toString());
            initialValues.put("ALKardexCompart", sp_ALKardexCompart.getSelectedItem().toString().replace("Compartimiento ",""));
            initialValues.put("ALKardexPosicion", GPS);
            initialValues.put("ALKardexFecha", U.getNow());
            initialValues.put("ALKardexConductor", mDb.tmp_conductor_get());
            // Each saved record gets a new random GUID.
            initialValues.put("ALKardexGUID", UUID.randomUUID().toString());
            initialValues.put("ALKardexViaje", "0");
            initialValues.put("updatetime", 0);
            // A row id above 0 counts as a successful insert; anything else brings back the button
            // and shows a Snackbar.
            long rn = mDb.insertToTable(initialValues,"ALKardex");
            if (rn>0){
                // The service is started after every successful insert.
                startService(new Intent(this, ConnectionService.class));
                //Enviar a imprimir
                if (mDb.tbl_config_get("ImprimeTiquete").contentEquals("Si")) {
                    String prn = Print.prnALKardex(getBaseContext());
                    Intent intent = new Intent(getBaseContext(), Print.class);
                    String[] barcodeKeys = new String[0];
                    intent.putExtra("msg", prn);
                    intent.putExtra("copies", 1);
                    intent.putExtra("barcodes", barcodeKeys);
                    // When Print returns, onActivityResult opens Productores and finishes this
                    // activity.
                    startActivityForResult(intent, 0); //imprime y regresa
                }else{
                    startActivityForResult(new Intent(getApplicationContext(), Productores.class), 0);
                    finish();
                }
            }else{
                v.setVisibility(View.VISIBLE);
                Snackbar.make(v, "Error agregando recoleccion", Snackbar.LENGTH_LONG)
                        .setAction("", null).show();
            }

        }
    }

    /**
     * Does nothing without fine-location permission except request it with code 1 and show a
     * toast, so GPS keeps its old value in that case.
     */
    public void getGPS(){
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Cleared first, so a null last-known location leaves an empty string
                        // rather than an older position.
                        GPS ="";
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            // For example, latitude 9.93 and longitude -84.08 are stored as
                            // "9.93,-84.08".
                            GPS = latitude +","+longitude;
                        }
                    }
                });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
            Toast.makeText(this,"Es necesario habilitar el permiso de GPS para guardar recoleccion",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blank or unparseable fields count as 0. Every check runs, so several toasts can appear, and
     * the result is false if any single check fails.
     */
    public boolean validaCampos(){
        float  aF,aT,aC,aM;
        boolean res = true;
        try{aF = Float.parseFloat(txt_ALKardexCantidad.getText().toString());}catch (NumberFormatException e){aF=0;}
        try{aT = Float.parseFloat(txt_ALKardexTanque.getText().toString());}catch (NumberFormatException e){aT=0;}
        try{aC = Float.parseFloat(txt_ALKardexCantinas.getText().toString());}catch (NumberFormatException e){aC=0;}
        try{aM = Float.parseFloat(txt_ALKardexTemperatura.getText().toString());}catch (NumberFormatException e){aM=0;}

        if (aF==0){
            alert("No ha ingresado la cantidad de litros");
            res=false;
        }
        // Only an exact 0 is rejected, and a blank temperature counts as 0.
        if (aM==0){
            alert("La temperatura debe ser mayor a 0 grados");
            res=false;
        }
        // Cantinas are required only for type 1 and tanque only for type 3, which match the fields
        // left visible for those types.
        if ((aC==0)&&(ProductorTipoRecoleccion==1)){
            alert("Debe ingresar un numero valido de cantinas");
            res=false;
        }
        if ((aT==0)&&(ProductorTipoRecoleccion==3)){
            alert("Debe ingresar la altura del tanque en cms");
            res=false;
        }
        // Applies to every type. A hidden, blank tanque parses to 0 and passes, while "350" fails
        // with the 3-metre message.
        if (aT > 300){
            alert("La altura del tanque no puede superar 3 metros");
            res=false;
        }
        return res;
    }
    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the database is closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        mDb.close();
        super.onDestroy();
    }
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Shows each validation message as a long toast.
     */
    public void alert(String detalle){
        Toast.makeText(this,detalle,Toast.LENGTH_LONG).show();
    }
}
