/*
 * Builds a printable summary of collected litres for one trip, shows it on screen, and lets a
 * button send the same text to the Print activity. onCreate opens the DbAdapter, reads two
 * activation flags, fills the trip spinner and calls setReport once. Each later spinner selection
 * stores its position in selectedViajeId and rebuilds the report. setReport walks the summary
 * cursor, groups rows into compartment blocks with subtotals, then fills the placeholders of a
 * 32-character-wide template and keeps the result in txt for the print button. The database
 * connection stays open from onCreate until onDestroy.
 */
package com.velnotix.ruttasrecoleccion;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;

public class Reportes extends AppCompatActivity {

    /**
     * Position of the chosen spinner entry, passed unchanged to getResumen; 0 is the entry
     * labelled as the current trip.
     */
    int selectedViajeId=0;
    DbAdapter mDb;
    TextView txt_display;

    Spinner sp_ALKardexViaje;
    boolean isMultiplesViajes;
    boolean isCambiaRuta;

    /**
     * Last report built by setReport; the print button sends whatever this holds at the moment it
     * is tapped.
     */
    String txt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDb=new DbAdapter(getApplicationContext());
        mDb.open();
        setContentView(R.layout.activity_reportes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        sp_ALKardexViaje= findViewById(R.id.sp_ALKardexViaje);

        // Only the exact stored text "true" turns a flag on. When the spinner is hidden,
        // selectedViajeId stays 0, so the report always shows the current trip.
        isMultiplesViajes=mDb.Activacion_get("isMultiplesViajes").contentEquals("true");
        isCambiaRuta=mDb.Activacion_get("isCambiaRuta").contentEquals("true");
        if(!isMultiplesViajes)sp_ALKardexViaje.setVisibility(View.GONE);

        int topId=mDb.getNextViaje();

        // One entry per trip up to topId, and the position is the trip number: topId 3 gives
        // "Viaje actual", "Viaje #1", "Viaje #2".
        String[] items_arr=new String[topId];
        for(int i=0;i<topId;i++){
            if (i == 0) {
                items_arr[i] = "Viaje actual";
            } else {
                items_arr[i] = "Viaje #" + i;
            }
        }

        ArrayList items= new ArrayList<String>(Arrays.asList(items_arr));
        ArrayAdapter<String> d_adapter=new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, items);
        d_adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        sp_ALKardexViaje.setAdapter(d_adapter);

        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Print receives the report text, one copy and an empty barcode list.
                Intent i=new Intent(getBaseContext(),Print.class);
                String [] arr={};
                i.putExtra("msg", txt);
                i.putExtra("copies", 1);
                i.putExtra("barcodes", arr);
                startActivityForResult(i, 0);
            }
        });

        txt_display= findViewById(R.id.display_text);

        // Runs after txt_display is found, because setReport writes into it; the spinner may
        // report its first selection later and rebuild the same report.
        setReport();

        sp_ALKardexViaje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int itemIndex,
                                       long row) {
                selectedViajeId =itemIndex;
                Log.i("selectedViajeId",""+selectedViajeId);
                setReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) {
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate; setReport reads the database, so it must not
        // run after this.
        mDb.close();
        super.onDestroy();
    }

    /**
     * Resets txt, so each call replaces the previous report. A compartment block is closed only
     * when the compartment value changes between consecutive rows. Rows of one compartment must
     * therefore arrive together to get one block each. Rows A, A, B give one block for A with the
     * sum of both A rows, then a new block for B.
     */
    public void setReport(){
        String detail = "";
        String compartimento="";
        double subtotal=0, total=0;

        // Shown in the DATOS POR ENVIAR line of the template.
        int countRecolecciones = mDb.countRecolecciones();

        txt = "";

        String breakLine="";
        Cursor c=mDb.getResumen(selectedViajeId);
        // With multiple trips a heading line is prepared; for the current trip (0) it shows
        // getNextViaje's number instead of 0. Otherwise breakLine stays empty and the $Viaje$
        // placeholder disappears.
        if(isMultiplesViajes){
            int viaje=selectedViajeId;
            if(viaje==0)viaje=mDb.getNextViaje();
            breakLine="Viaje #"+viaje+"\r\n";
        }
        if(c.getCount()>0) {
            c.moveToFirst();
            compartimento="";
            String ComparTipo = "";
            subtotal=0;
            total=0;
            for (int i = 0; i < c.getCount(); i++) {
                ComparTipo=mDb.getCursorString(c,"ALKardexCompart");
                if(ComparTipo==null)ComparTipo="";
                // While no compartment is set, the row's own value is adopted, so the first row
                // never closes a block; a null compartment is treated as empty.
                if(compartimento.contentEquals(""))compartimento=ComparTipo;
                boolean areEquals=compartimento.equals(ComparTipo);
                // compartment changed: close the previous one with its subtotal
                if (!areEquals) {
                    detail += Print.BOLD_ON;
                    detail += "________________________________\r\n";
                    detail += "COMPARTIMIENTO " + compartimento + ":" + U.Padl(litros(subtotal), 15) + "\r\n";
                    detail += "================================\r\n";
                    detail += Print.BOLD_OFF;
                    compartimento=ComparTipo;
                    subtotal=0;
                }



                String ProductorId = mDb.getCursorString(c,"ProductorId");
                String ProductorNombre = mDb.getCursorString(c,"ProductorNombre");
                String ALKardexCantidad = mDb.getCursorString(c,"ALKardexCantidad");
                // The widths 4, one space, 22 and 5 add up to the 32 columns of the template
                // lines.
                detail += U.Padr(ProductorId, 4) + " " + U.Padr(ProductorNombre, 22) + U.Padl(ALKardexCantidad, 5) + "\r\n";
                // ALKardexCantidad is a FLOAT column and may hold decimal litres, which the sums keep.
                subtotal+=Double.parseDouble(ALKardexCantidad);
                // total keeps adding across every row, while subtotal restarts at 0 for each
                // block; a quantity that is null or not numeric throws and stops the report.
                total+=Double.parseDouble(ALKardexCantidad);

                c.moveToNext();
            }
            // Closes the last block after the loop; a final block whose sum is not above 0 gets no
            // footer.
            if (subtotal > 0) {
                detail += Print.BOLD_ON;
                detail += "________________________________\r\n";
                detail += "COMPARTIMIENTO " + compartimento + ":" + U.Padl(litros(subtotal), 15) + "\r\n";
                detail += "================================\r\n";
                detail += Print.BOLD_OFF;
            }

        }else {
            detail = "";
        }
        // The cursor is closed whether or not it had rows.
        c.close();

        // The $Name$ markers below are filled by the replace calls that follow; each replace
        // substitutes every occurrence.
        txt += "         RESUMEN ACOPIO         \r\n";
        txt += "            (26.05.22)         \r\n";
        txt += "$Viaje$";
        txt += "                                \r\n";
        txt += "FECHA:$Fecha$  HORA: $Hora$\r\n";
        txt += "                                \r\n";
        txt += "COD PRODUCTOR                LTS\r\n";
        txt += "________________________________\r\n";
        txt += "$Detalle$";
        txt += "________________________________\r\n";
        txt += "TOTAL:$Total$\r\n";
        txt += "DATOS POR ENVIAR:$PorEnviar$\r\n";
        txt += "________________________________\r\n";
        txt += "ENTREGADO:                      \r\n";
        txt += "$ConductorNombre$\r\n";
        txt += "________________________________\r\n";
        txt += "|                              |\r\n";
        txt += "|                              |\r\n";
        txt += "|                              |\r\n";
        txt += "|                              |\r\n";
        txt += "|______________________________|\r\n";
        txt += "|Cantidad Recibida|            |\r\n";
        txt += "|_________________|____________|\r\n";
        txt += "                                \r\n";
        txt += "                                \r\n";
        txt += "                                \r\n";

        String ConductorNombre="";
        // The driver name comes from the first row of the conductor cursor.
        Cursor ConductorCursor=mDb.getConductor();
        ConductorCursor.moveToFirst();
        ConductorNombre=mDb.getCursorString(ConductorCursor,"ConductorNombre");
        ConductorCursor.close();
        txt=txt.replace("$ConductorNombre$",ConductorNombre);
        txt=txt.replace("$Fecha$",U.getToday());
        txt=txt.replace("$Viaje$",breakLine);
        txt=txt.replace("$Hora$",U.getHour());
        txt=txt.replace("$Detalle$",detail);
        // "TOTAL:" is 6 characters and the value gets width 26, which fills 32 columns; "DATOS POR
        // ENVIAR:" is 17 characters plus 15.
        txt=txt.replace("$Total$",U.Padl(litros(total),26));
        txt=txt.replace("$PorEnviar$",U.Padl(countRecolecciones+"",15));

        // Applies to the whole text, names included, before it is shown and printed.
        txt=txt.replace("Ñ","N");

        // The screen shows the result of U.clean(txt), while the print button sends txt itself.
        txt_display.setText(U.clean(txt));

    }

    /** Shows a sum as the cursor shows a FLOAT: "290" when whole, "570.5" otherwise. */
    private static String litros(double value) {
        // Rounding to six significant digits removes binary sum noise: 0.1 + 0.2 =
        // 0.30000000000000004 prints as "0.3". Sums of a million or more lose digits, for example
        // 1234567 becomes "1234570".
        return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }

}
