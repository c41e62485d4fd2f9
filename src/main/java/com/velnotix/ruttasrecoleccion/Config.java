/*
 * Settings screen that reads and writes three config keys through DbAdapter: printer,
 * ImprimeTiquete and ModoOperacion. Each button changes one key, then showValues re-reads all
 * three to refresh the labels. The printer button lists the paired Bluetooth devices and stores
 * the chosen one's address. The other two buttons toggle or cycle a value. The database is opened
 * in onCreate and closed in onDestroy, so every listener relies on it being open in between.
 */
package com.velnotix.ruttasrecoleccion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velnotix.ruttasrecoleccion.databinding.ContentConfigBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings: the ticket printer (a paired Bluetooth device), the operation mode and whether tickets
 * are printed. Each button shows the current value.
 */
@SuppressLint("MissingPermission")
public class Config extends AppCompatActivity {
    /**
     * Order of the cycle for the mode button; the first entry is also the fallback for an unknown
     * or unset value.
     */
    private static final List<String> MODOS = Arrays.asList("Recoleccion", "Calidad", "Encuesta");
    private DbAdapter mDb;
    private ContentConfigBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        binding = ContentConfigBinding.bind((View) findViewById(R.id.btn_impresora).getParent());
        mDb = new DbAdapter(this);
        mDb.open();
        showValues();

        binding.btnImpresora.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                choosePrinter();
            }
        });
        binding.btnTiquete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any value other than "Si", including an unset one, toggles to "Si".
                mDb.tbl_config_set("ImprimeTiquete", mDb.tbl_config_get("ImprimeTiquete").contentEquals("Si") ? "No" : "Si");
                showValues();
            }
        });
        binding.btnModoApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moves to the next mode and wraps around: Encuesta at index 2 gives (2+1)%3 = 0,
                // Recoleccion. An unknown stored mode reads as Recoleccion through modo(), so it
                // becomes Calidad.
                mDb.tbl_config_set("ModoOperacion", MODOS.get((MODOS.indexOf(modo()) + 1) % MODOS.size()));
                showValues();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mDb.close();
        super.onDestroy();
    }

    /**
     * An unset mode counts as "Recoleccion".
     */
    private String modo() {
        String modo = mDb.tbl_config_get("ModoOperacion");
        return MODOS.contains(modo) ? modo : MODOS.get(0);
    }

    private void showValues() {
        String printer = mDb.tbl_config_get("printer");
        // The stored text "null" is shown as not configured.
        binding.btnImpresora.setText("Impresora: " + (printer.contentEquals("null") ? "Sin configurar" : printer));
        binding.btnTiquete.setText("Imprimir tiquete: " + mDb.tbl_config_get("ImprimeTiquete"));
        binding.btnModoApp.setText("Modo: " + modo());
    }

    private void choosePrinter() {
        // From API 31 (S), listing bonded devices needs BLUETOOTH_CONNECT. If it is missing, the
        // permission is requested and the driver must tap again, since nothing here reopens the
        // list after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Copied into a list so the dialog's index which maps to the same device as the names
        // built below.
        final List<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());
        if (devices.isEmpty()) {
            Toast.makeText(this, "No hay impresoras emparejadas", Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] names = new CharSequence[devices.size()];
        for (int i = 0; i < names.length; i++) {
            // Name and address on two lines, so paired devices that share a name can still be told
            // apart.
            names[i] = devices.get(i).getName() + "\n" + devices.get(i).getAddress();
        }
        new AlertDialog.Builder(this)
                .setTitle("Seleccione la impresora")
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the address is stored, and the printer label then shows it.
                        mDb.tbl_config_set("printer", devices.get(which).getAddress());
                        showValues();
                    }
                }).show();
    }
}
