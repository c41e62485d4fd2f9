/*
 * Service that sends one ticket string to the bluetooth printer through BTService and reports the
 * outcome by broadcast. onCreate reads the printer address from the config table and gets the
 * default adapter. Each start command stores the text in the static MSG and prints at once if
 * BTService is already connected, or connects first. In the latter case the handler prints when
 * the connected state arrives. The handler turns BTService messages into NEW_MESSAGE broadcasts
 * that Print listens for, and the static fields are shared with the static connect.
 */
package com.velnotix.ruttasrecoleccion;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

public class PrintService extends Service  {

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    private static String Address;
    private static String ImprimeLogo;
    public static String MSG ="";

    private static final boolean D = true;


    private static BTService mBTService;
    static Context ctx;
    private DbAdapter mDb = null;



    private static final int REQUEST_ENABLE_BT = 2;
    private static BluetoothAdapter mBluetoothAdapter;

    public static final String NEW_MESSAGE = "com.velnotix.prestoder2.autoventa.intent.action.TEST";

    public static final String INITIALIZED = (char)27+"@";
    public static final String PRINTER_STATUS= (char)27+"V";
    public static final String ALIGN_LEFT = (char)27+"a0";
    public static final String ALIGN_RIGHT = (char)27+"a2";
    public static final String ALIGN_CENTER = (char)27+"a1";
    public static final String BOLD_ON = (char)27+"E1";
    public static final String BOLD_OFF = (char)27+"E0";
    public static final String HIGHLIGHT_ON = (char)29+"B1";
    public static final String HIGHLIGHT_OFF = (char)29+"B0";
    public static final String LATIN_TABLE = (char)27+"R12";
    public static final String LATIN_TABLE2 = (char)27+"R11";
    public static final String LATIN_TABLE1 = (char)27+"R7";

    public static final String USA_TABLE = (char)27+"R0";
    public static final String BIGGER_ON = (char)29+"!"+(char)17;
    public static final String BIGGER_OFF = (char)29+"!"+(char)00;
    public static final String BR = "\n";
    public static final String MODE_STANDARD = (char)27+"S";
    public static final int STATE_FAIL = 4;


    /**
     * A Handler built without a looper argument binds to the looper of the thread that constructs
     * the service, which is the main thread. BTService messages, the print they trigger and the
     * broadcasts therefore all run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // arg1 is a BTService state. Printing starts once the connection comes up,
                    // the states none and failed both report failure, and a lost connection
                    // shows a toast and stops the service.
                    switch (msg.arg1) {

                        case BTService.STATE_CONNECTED:
                            print();
                            break;

                        case BTService.STATE_NONE:

                        {
                            Intent intent = new Intent(NEW_MESSAGE);
                            intent.putExtra("PRINT_STATE", STATE_FAIL);
                            sendBroadcast(intent);
                        }

                            break;
                        case BTService.STATE_FAILED:

                            Intent intent = new Intent(NEW_MESSAGE);
                            intent.putExtra("PRINT_STATE", STATE_FAIL);
                            sendBroadcast(intent);
                            break;

                        case BTService.STATE_LOST:
                            toast("conexion perdida");
                            stopSelf();
                            break;

                    }
                    break;
                // A write report counts as a finished print: PRINT_STATE 3 makes Print close. The
                // number of bytes written is not checked.
                case MESSAGE_WRITE:
                    Intent intent = new Intent(NEW_MESSAGE);
                    intent.putExtra("PRINT_STATE", 3);
                    sendBroadcast(intent);
                    break;

            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onFailed(){}

    @Override
    public void onCreate(){


        // This first BTService is always created, so mBTService is set before onStartCommand. When
        // bluetooth is already on, it is replaced by a new one bound to the same handler.
        mBTService = new BTService(this, mHandler);
        mDb = new DbAdapter(getApplicationContext());
        ctx = getApplicationContext();

        mDb.open();
        // Stored as returned; connect treats the literal string "null" as no printer configured.
        Address   =  mDb.tbl_config_get("printer");
        ImprimeLogo = mDb.Activacion_get("ImprimeLogo");
        mDb.close();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            mBTService = new BTService(this, mHandler);
        }
    }


    /**
     * Stops the BTService connection when the service is destroyed, including after stopSelf on a
     * lost connection.
     */
    public void onDestroy(){
        mBTService.stop();
        toast("El servicio se detuvo");
    }


    public void print() {

        try {
            // Reassigns the static MSG, so the text sent is INITIALIZED, then character 27, "!"
            // and character 0, then the ticket. getBytes uses the platform default charset.
            MSG = INITIALIZED + (char)27 + "!" + (char)0 + MSG;
            mBTService.write(MSG.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it relies on Address, mBluetoothAdapter and mBTService as set in onCreate.
     */
    public static void connect()  {

        if(!Address.contentEquals("null")) {
            BluetoothDevice device = mBluetoothAdapter
                    .getRemoteDevice(Address);
            mBTService.connect(device);
        } else {
            Toast.makeText(ctx, "Debe configurar la impresora en el menu ajustes de la aplicación", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        Bundle bundle = intent.getExtras();
        MSG = bundle.getString("MSG");
        // When already connected the text goes out now. Otherwise connect starts a connection, and
        // print later runs from the handler's connected case with this MSG.
        if (mBTService.getState() == BTService.STATE_CONNECTED) {
            print();
        } else
            connect();
        // START_NOT_STICKY: a killed service is not recreated with a null intent and no text.
        return START_NOT_STICKY;
    }


    private void toast(String text)  {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
