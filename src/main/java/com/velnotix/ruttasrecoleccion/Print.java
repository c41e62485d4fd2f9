/*
 * Activity that stays open while PrintService sends a ticket to the bluetooth printer. It takes
 * the ticket text from the msg extra, keeps it in the static MSG, and starts PrintService with it
 * under the MSG key. It then waits for NEW_MESSAGE broadcasts whose PRINT_STATE decides the next
 * step: 3 closes the screen and STATE_FAIL opens a retry dialog. The static prnALKardex builds
 * such a ticket from the first row of DbAdapter.getRecoleccion by filling $column$ placeholders in
 * a 32-column template.
 */
package com.velnotix.ruttasrecoleccion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class Print extends Activity {
    // Message types sent from the BTService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    // Key names received from the BTService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static String MSG ="";
    private static final boolean D = true;
    public static int WRITES_DONE;
    // Intent request codes
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Same action string as PrintService.NEW_MESSAGE, which is what lets the service's broadcasts
     * reach IncomingReceiver.
     */
    static final String NEW_MESSAGE = "com.velnotix.prestoder2.autoventa.intent.action.TEST";
    public static final String br = "\r\n";

    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;
    // Member object for the chat services
    private BTService mChatService = null;
    private DbAdapter mDb = null;
    private final BroadcastReceiver IncomingReceiver = new IncomingReceiver();

    public TextView txt_label;
    /**
     * Printer control strings made of control character 27 or 29 followed by command text;
     * prnALKardex wraps the company name in HIGHLIGHT_ON and HIGHLIGHT_OFF.
     */
    public static final String INITIALIZED = (char) 27 + "@";
    public static final String PRINTER_STATUS = (char) 27 + "V";
    public static final String BOLD_ON = (char) 27 + "E1";
    public static final String BOLD_OFF = (char) 27 + "E0";
    public static final String HIGHLIGHT_ON = (char) 29 + "B1";
    public static final String HIGHLIGHT_OFF = (char) 29 + "B0";
    public static final String CENTER_ON = (char) 27 + "a1";
    public static final String CENTER_OFF = (char) 27 + "a0";
    public static final String BR = "\n";
    public static final String MODE_STANDARD = (char) 27 + "S";
    public int TOTAL_WRITES = 1;
    public String Address = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver only lives as long as this
        // activity.
        unregisterReceiver(IncomingReceiver);
    }

    /**
     * on Create function is automaticaly called when activity is created
     */

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On SDK O and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
            // broadcasts from this app reach it; older builds use the plain overload.
            registerReceiver(IncomingReceiver, new IntentFilter(NEW_MESSAGE), Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(IncomingReceiver, new IntentFilter(NEW_MESSAGE));
        }
        setContentView(R.layout.print);
        txt_label = findViewById(R.id.label);

        Bundle bundle = this.getIntent().getExtras();
        // The starting intent must carry the ticket text as the msg extra. It is kept in the
        // static MSG so the Reintentar button can send the same text again.
        MSG = bundle.getString("msg");

        Intent intLoadService = new Intent (this, PrintService.class);
        intLoadService.putExtra("MSG", MSG );
        startService(intLoadService);


    }

    /**
     * Called from the receiver on STATE_FAIL. Reintentar starts PrintService again with the
     * unchanged MSG, which reconnects through onStartCommand; No Imprimir just closes this
     * activity.
     */
    public void onFailed() {
            new AlertDialog.Builder(Print.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Salir")
                    .setMessage("No se pudo conectar con la impresora. Desea reintentar o continuar sin impresión")
                    .setNegativeButton("No Imprimir", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intLoadService = new Intent (Print.this, PrintService.class);
                            intLoadService.putExtra("MSG", MSG );
                            startService(intLoadService);

                        }
                    }).show();
    }



    /**
     * The template is built in pieces: the RECHAZADA banner and the compartment line are added
     * only when their values allow it. Then every column of the current cursor row replaces its
     * $name$ placeholder. Placeholders with no matching column stay in the text as written.
     */
    public static String prnALKardex(Context ctx){
        DbAdapter mDb = new DbAdapter(ctx);
        mDb.open();

        boolean isMuestraCompartimiento = mDb.Activacion_get("isMuestraCompartimiento").contentEquals("true");

        Cursor c = mDb.getRecoleccion();
        // Only the row this moves to is used to fill the template.
        c.moveToFirst();

        String rechazada = mDb.getCursorString(c, "ALKardexRechazada");

        String pieNota = mDb.Activacion_get("NotasPie");
        String empresaNombre = mDb.Activacion_get("EmpresaNombre");

        String body = "";
        // ALKardexRechazada equal to "1" adds the RECHAZADA banner under the separator; any other
        // value, including null, prints the plain header.
        if(rechazada != null && rechazada.equals("1")) {
            body = body + "" +
                    "$EmpresaNombre$\r\n" +
                    "     COMPRA DE LECHE CRUDA      \r\n" +
                    "================================\r\n" +
                    "**********RECHAZADA*************\r\n";
        } else {
            body = body + "" +
                    "$EmpresaNombre$\r\n" +
                    "     COMPRA DE LECHE CRUDA      \r\n" +
                    "================================\r\n";
        }
        body = body +
                        "                                \r\n" +
                        "Ruta       : $ALRutaId$\r\n" +
                        "Fecha      : $ALKardexFecha$\r\n"
                ;
        body = body +
                        "Cod.Product: $ProductorId$\r\n" +
                        "$ProductorNombre$\r\n" +
                        "Finca      : $ProductorFinca$\r\n" +
                        "================================\r\n" +
                        "Medida Tanque  : $ALKardexTanque$\r\n" +
                        "Litros         : $ALKardexCantidad$\r\n"
                ;

        // The compartment line appears only when isMuestraCompartimiento is exactly "true".
        if(isMuestraCompartimiento) {
            body = body + "Compartimiento : $ALKardexCompart$\r\n";
        }

        body = body +
                        "================================\r\n" +
                        "Conductor que recibe:\r\n" +
                        "$ConductorNombre$\r\n" +
                        "================================\r\n" +
                        "Nota: \r\n" +
                        "$ALKardexObservacion$\r\n" +
                        "\r\n"
                ;
        // A non-empty footer note gets three line breaks after it and an empty one leaves two, so
        // the paper feed after the ticket differs by one line.
        if(pieNota.length() > 0) {
            body = body + pieNota + "\r\n\r\n\r\n";
        } else {
            body = body + pieNota + "\r\n\r\n";
        }

        // Replace each $column$ placeholder with the cursor's value
        for(int i=0;i<c.getColumnCount();i++) {
            String columnName = "$" + c.getColumnName(i) + "$";
            String value = c.getString(i);
            Log.i("columnName", columnName);
            // Null columns print as empty text; for example, a null ALKardexObservacion leaves the
            // line under Nota blank instead of showing $ALKardexObservacion$.
            if(value == null) value = "";
            Log.i("value", value);
            body = body.replace(columnName, value);
        }

        // Runs after the column loop. If the cursor has an EmpresaNombre column, that value has
        // already been substituted plainly and this replace finds nothing. Otherwise the
        // Activacion name is centered with U.center and wrapped in the highlight codes.
        body = body.replace("$EmpresaNombre$", Print.HIGHLIGHT_ON + U.center(empresaNombre) + Print.HIGHLIGHT_OFF);

        c.close();
        mDb.close();

        return body;

    }

    /**
     * Inner, non-static receiver, so it can call finish and onFailed on this activity. PRINT_STATE
     * 3 is what PrintService broadcasts after a write, and STATE_FAIL is its connection-failure
     * value. A missing extra reads as 0 and, like any other status, is ignored.
     */
    public class IncomingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(NEW_MESSAGE)) {
                Bundle extras = intent.getExtras();
                int status = extras.getInt("PRINT_STATE");

                switch (status) {
                    case 3: // printed
                        finish();
                        break;
                    case PrintService.STATE_FAIL: // printer connection failed
                        onFailed();
                        break;

                }
            }
        }


    }



}
