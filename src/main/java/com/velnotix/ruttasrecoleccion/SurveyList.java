/*
 * Shows one button per configured survey plus a final milk-collection button for the producer held
 * in temporary storage. listSurveys reads the survey JSON, the list from order_count and that
 * producer id in one short database session, then builds the buttons. Survey buttons open Survey
 * with their EncuestaId. The last button opens ALKardexView when the producer is in that list;
 * otherwise it opens ALKardex, unless a mandatory survey is still unanswered. Back goes to
 * Productores.
 */
package com.velnotix.ruttasrecoleccion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyList extends AppCompatActivity {
    private DbAdapter mDb = null;
    LinearLayout listLayout;
    /**
     * Kept as a field so the collection button can check whether any survey exists; it stays null
     * if the JSON fails to parse.
     */
    JSONArray ListaEncuestaSDT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);
        listLayout = findViewById(R.id.surveyList);
        listSurveys();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent(getApplicationContext(), Productores.class);
                startActivityForResult(i, 0);
                return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    private void listSurveys(){
        mDb = new DbAdapter(this);
        mDb.open();
        String ListaEncuestaSDTString=mDb.tbl_config_get("Encuestas");
        // Read once here, so both the button label and its action use this snapshot.
        final ArrayList ordered = mDb.order_count();

        final String productorId = mDb.tmp_productor_get();
        mDb.close();

        try {
            JSONObject obj = new JSONObject(ListaEncuestaSDTString);
            ListaEncuestaSDT = obj.getJSONArray("ListaEncuestaSDT");

            for (int i = 0; i < ListaEncuestaSDT.length(); i++) {
                // Each button captures its own survey object, so a click sends that survey's id.
                final JSONObject Encuesta = ListaEncuestaSDT.getJSONObject(i);

                final Button btn = new Button(this);
                btn.setText(Encuesta.getString("EncuestaNombre"));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        try {
                            intent = new Intent(v.getContext(), Survey.class);
                            intent.putExtra("EncuestaId",Encuesta.getInt("EncuestaId"));
                            startActivityForResult(intent, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                listLayout.addView(btn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Button btnRecoleccion = new Button(this);
        // contains compares with equals, so the list must hold the producer id in the same form as
        // this string.
        if (ordered.contains(productorId)) {
            btnRecoleccion.setText("Imprimir recoleccion");
        }else{
            btnRecoleccion.setText("Recoleccion de leche");
        }

        btnRecoleccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                try {
                    if (ordered.contains(productorId)) {
                        intent = new Intent(v.getContext(), ALKardexView.class);
                        startActivityForResult(intent, 0);
                    } else {
                        // A fresh connection is opened at click time, so the flag and the answer
                        // count reflect the current data; it is closed before any navigation.
                        mDb = new DbAdapter(SurveyList.this);
                        mDb.open();
                        boolean isEncuestaObligatoria = mDb.Activacion_get("isEncuestaObligatoria").contentEquals("true");
                        int countRespuestasPro = mDb.countRespuestasProductor();
                        Log.i("countRespuestasPro","" + countRespuestasPro);
                        mDb.close();

                        // A survey is required only when the flag is "true", the producer has no
                        // answers yet, and at least one survey exists. With no surveys configured,
                        // or none readable, collection goes ahead.
                        if (isEncuestaObligatoria && countRespuestasPro<=0 && ListaEncuestaSDT != null && ListaEncuestaSDT.length() != 0) {
                            Toast.makeText(getBaseContext(), "Debe diligenciar una encuesta antes de la recoleccion", Toast.LENGTH_SHORT).show();
                        } else {
                            intent = new Intent(v.getContext(), ALKardex.class);
                            startActivityForResult(intent, 0);
                            // Only the ALKardex path finishes this screen; the ALKardexView path
                            // keeps it on the back stack.
                            finish();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listLayout.addView(btnRecoleccion);
    }
}
