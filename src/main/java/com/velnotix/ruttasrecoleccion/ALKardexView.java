/*
 * Shows a text built by Print.prnALKardex and passed through U.clean, and its floating button
 * sends the same unclean text to Print for one copy. getALKardex posts a JSON body to the server
 * path prcListALKardexWS with ProductorId 0 and Desde and Hasta both set to U.getToday(). The
 * Volley request uses a 120-second timeout. On a response it reads the ALKardexSDT array and
 * stores the whole response text in the config key "Encuestas".
 */
package com.velnotix.ruttasrecoleccion;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ALKardexView extends AppCompatActivity {
    /**
     * Assigned only this empty initial value.
     */
    String txt = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alkardex_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Enviar a imprimir
                String prn = Print.prnALKardex(getBaseContext());
                // The Print activity receives the text as "msg", 1 as "copies" and an empty
                // barcode array as "barcodes".
                Intent intent = new Intent(getBaseContext(), Print.class);
                String[] barcodeKeys = new String[0];
                intent.putExtra("msg",prn);
                intent.putExtra("copies",1);
                intent.putExtra("barcodes",barcodeKeys);
                startActivityForResult(intent, 0); //imprime y regresa
            }
        });

        TextView textView = findViewById(R.id.display_text);
        // The displayed text is cleaned with U.clean, while the button sends the raw one.
        textView.setText(U.clean(Print.prnALKardex(getBaseContext())));

    }
    /**
     * Sends one POST request through the shared VolleySingleton queue. The response and error
     * listeners run later, after this method has returned.
     */
    public void getALKardex(){

        final String url = U.getServer()+"rest/arcolact/prcListALKardexWS";
        JSONObject jsonBody = new JSONObject();
        try {
            // Desde and Hasta get the same value, so the request covers a single day.
            jsonBody.put("ProductorId", 0);
            jsonBody.put("Desde", U.getToday());
            jsonBody.put("Hasta", U.getToday());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject result = (JSONObject)response;
                    DbAdapter mDb = new DbAdapter(ALKardexView.this.getBaseContext());
                    mDb.open();
                    // Reads ProductorId from the first recoleccion row if one exists, and closes
                    // the cursor and database before the response array is handled.
                    Cursor c = mDb.getRecoleccion();
                    if (c.moveToFirst())
                        c.getInt(c.getColumnIndex("ProductorId"));
                    c.close();
                    mDb.close();

                    // A response without ALKardexSDT throws here and is caught below, so
                    // "Encuestas" is written only when that array is present.
                    JSONArray encuestasArr = result.getJSONArray("ALKardexSDT");
                    for (int i = 0; i < encuestasArr.length(); ++i) {
                    }
                    Log.i("Encuestras",result.toString());
                    // Stores the full response JSON as a string, not the parsed array.
                    mDb.tbl_config_set("Encuestas",result.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are only logged, and nothing is stored.
                Log.i("error",error.toString());

            }
        });

        // The first timeout is 120000 ms; the retry count and backoff keep Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstanciaVolley(getBaseContext()).addToRequestQueue(request);
    }
}
