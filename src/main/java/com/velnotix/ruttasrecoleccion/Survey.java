/*
 * Draws a form from a JSON survey structure kept in the configuration table and saves the answers
 * as a response record. onCreate takes EncuestaId from the intent or the saved state and asks for
 * the last known location, which may fill GPS later. It then finds the survey with that id in the
 * "Encuestas" configuration. createForm adds a bold label and one input per question, giving each
 * input its 1-based question position as view id, and ends with a "Guardar" button. getData uses
 * those ids to match inputs back to questions, checks required fields, and when all pass stores
 * the response, starts ConnectionService and closes the activity. jsonString carries the structure
 * from form building to answer reading.
 */
package com.velnotix.ruttasrecoleccion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Survey extends AppCompatActivity {
    int EncuestaId;
    DbAdapter mDb;
    /**
     * Kept when location permission is missing or no location has arrived yet; the success
     * callback is asynchronous, so the saved value depends on timing.
     */
    String GPS="0.0,0.0";
    private FusedLocationProviderClient fusedLocationClient;
    String jsonString;

    LinearLayout surveyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Without the fine-location grant the location call below is skipped and GPS keeps its
        // default.
        int location_permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        EncuestaId = 0;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                EncuestaId = extras.getInt("EncuestaId");
            }
        } else {
            // Reads the value written by onSaveInstanceState, so a recreated activity rebuilds the
            // same survey.
            EncuestaId= (Integer) savedInstanceState.getSerializable("EncuestaId");
        }

        mDb = new DbAdapter(this);
        mDb.open();

        if (location_permission == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                double lat=location.getLatitude();
                                double lon=location.getLongitude();
                                GPS=lat+","+lon;
                            }
                        }
                    });
        }

        surveyLayout = findViewById(R.id.surveyLayout);

        try {
            // Expects an object whose ListaEncuestaSDT array holds entries with EncuestaId and an
            // EncuestaStructure string that is itself a JSON array; any parse error is caught
            // below and leaves the form empty.
            String jsonEncuestas = mDb.tbl_config_get("Encuestas");
            JSONObject obj = new JSONObject(jsonEncuestas);
            JSONArray ListaEncuestaSDT = obj.getJSONArray("ListaEncuestaSDT");

            for (int i = 0; i < ListaEncuestaSDT.length(); i++) {
                JSONObject Encuesta = ListaEncuestaSDT.getJSONObject(i);
                Log.i("extra",""+EncuestaId);
                Log.i("EncuestaId",""+Encuesta.getInt("EncuestaId"));
                Log.i("jsonEncuestas", jsonEncuestas);

                // If several entries share the id, createForm runs for each, the forms are
                // stacked, and jsonString keeps the last structure.
                if(Encuesta.getInt("EncuestaId")==EncuestaId) {
                    jsonString = Encuesta.getString("EncuestaStructure");
                    Log.i("jsonString", jsonString);
                    createForm(jsonString);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EncuestaId", EncuestaId);
    }

    @Override
    protected void onDestroy() {
        mDb.close();
        super.onDestroy();
    }

    /**
     * One pass over all children of the form. Labels and the button get no id (View.NO_ID, -1), so
     * the range check skips them. Only inputs whose id is between 1 and the question count produce
     * an answer.
     */
    private JSONArray getData(){
        JSONArray ListaRespuestaSDT = new JSONArray();
        // A missing required field shows a toast but the loop goes on, so several toasts may
        // appear and every answer is still collected.
        boolean validated=true;

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < surveyLayout.getChildCount(); i++) {
                String data = "";
                int id=surveyLayout.getChildAt(i).getId();

                if (surveyLayout.getChildAt(i) instanceof EditText) {
                    data = ((EditText) surveyLayout.getChildAt(i)).getText().toString();
                }

                if (surveyLayout.getChildAt(i) instanceof CheckBox) {
                   //Handle CheckBox children
                    boolean isChecked = ((CheckBox) surveyLayout.getChildAt(i)).isChecked();
                    if(isChecked){
                        data="1";
                    }else{
                        data="0";
                    }
                }

                if (surveyLayout.getChildAt(i) instanceof Spinner) {
                    //Handle Spinner children
                    data = ((Spinner) surveyLayout.getChildAt(i)).getSelectedItem().toString();
                }

                // Trimming makes a whitespace-only entry count as empty for the required check.
                data=data.trim();

                // input views carry the 1-based position of their question as id
                if(id>=1 && id<=jsonArray.length()) {

                    JSONObject jsonObject = new JSONObject();

                    // Converts the 1-based view id back to the question's index in the structure.
                    JSONObject question = jsonArray.getJSONObject(id - 1);

                    boolean isRequired = question.getBoolean("Required");
                    if (isRequired && data.length() == 0) {
                        Toast.makeText(this, question.getString("Label") + " es requerido.", Toast.LENGTH_SHORT).show();
                        validated = false;
                    }

                    jsonObject.put("Id", question.getString("Id"));
                    jsonObject.put("Value", data);

                    ListaRespuestaSDT.put(jsonObject);
                }
            }

        }
        catch (Exception e) {
            // On a parse error validated stays true, so saving still runs with the answers
            // collected up to that point.
            Log.i("Error",e.toString());
            e.printStackTrace();
        }

        if(validated){
            try {

                // Local time with no zone offset, such as 2000-01-01T08:30:00.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                JSONObject jsonObject = new JSONObject();
                String uuid = UUID.randomUUID().toString();

                Log.i("RespuestaUUID", uuid);

                jsonObject.put("EncuestaId", EncuestaId);
                jsonObject.put("RespuestaUUID",uuid);
                // Stored as a string holding a JSON array, for example [{"Id":"q1","Value":"1"}].
                jsonObject.put("RespuestaData", ListaRespuestaSDT.toString());
                jsonObject.put("RespuestaDatetime", dateFormat.format(new Date()));
                jsonObject.put("RespuestaGPS",GPS);
                Log.i("DB", jsonObject.toString());

                mDb.respuesta_add(jsonObject);
                mDb.close();

                Intent connectionService = new Intent(this, ConnectionService.class);
                startService(connectionService);

                Toast.makeText(this, "Encuesta creada!", Toast.LENGTH_SHORT).show();
                this.finish();
            } catch (Exception e) {
                Toast.makeText(this, "Error:" + e.toString(), Toast.LENGTH_SHORT).show();
                Log.i("Error", e.toString());
                e.printStackTrace();
            }
        }

        // The caller only logs this array; saving happens above.
        return ListaRespuestaSDT;
    }

    /**
     * Question i gets view id i+1. A question of unknown Type still gets a label but no input, so
     * its id never appears and its Required flag is never checked.
     */
    private void createForm(@NonNull String data){
        try {
            JSONArray jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++){
                int inputType=-1;
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String Label=jsonObject.getString("Label");
                String Type=jsonObject.getString("Type");
                boolean isRequired=jsonObject.getBoolean("Required");

                if(isRequired){
                    // Appended with no space, for example "Nombre(Requerido)".
                    Label += "(Requerido)";
                }

                Log.i("label",Label);
                addLabel(Label, surveyLayout);

                switch (Type){
                    case "text":
                        inputType=0;
                        break;
                    case "number":
                        inputType=1;
                        break;
                    case "check":
                        inputType=2;
                        break;
                    case "combobox":
                        inputType=3;
                        break;
                    default:
                        inputType=-1;
                        break;
                }

                switch (inputType){
                    case 0:
                        addTextView(surveyLayout, i + 1);
                        break;
                    case 1:
                        addNumberView(surveyLayout, i + 1);
                        break;
                    case 2:
                        addCheckbox(surveyLayout, i + 1);
                        break;
                    case 3:
                        String list=jsonObject.getString("Items");
                        Log.i("dataItems",list);
                        // Items are split on commas only: "A, B" gives "A" and " B". The leading
                        // space is shown in the spinner and trimmed when saved.
                        String sub[]=list.split(",");
                        Log.i("itemsData",sub.toString());
                        addSpinner(sub, surveyLayout, i + 1);
                        break;
                    default:
                        break;
                }

            }
            // Added after all questions, even for an empty structure; a parse error partway
            // through leaves the form without this button.
            addButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTextView(LinearLayout parentLayout, int id){
        EditText editTxt=new EditText(this);
        editTxt.setId(id);
        parentLayout.addView(editTxt);
    }

    private void addNumberView(LinearLayout parentLayout, int id){
        EditText editTxt=new EditText(this);
        editTxt.setId(id);
        // Accepts digits and a decimal point; with no sign flag a minus sign cannot be typed.
        editTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        parentLayout.addView(editTxt);
    }

    private void addButton(){
        Button btn = new Button(this);
        btn.setText("Guardar");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Log.i("Respuestas:", getData().toString());
            }
        });
        surveyLayout.addView(btn);
    }

    private void addCheckbox(LinearLayout parentLayout, int id){
        CheckBox checkBox=new CheckBox(this);
        checkBox.setId(id);
        parentLayout.addView(checkBox);
    }

    private void addSpinner(String[] items,LinearLayout parentLayout, int id){
        ArrayList itemsArray=new ArrayList<String>(Arrays.asList(items));
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, itemsArray);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        Spinner s=new Spinner(this);
        s.setAdapter(adapter);
        s.setId(id);

        parentLayout.addView(s);
    }

    private void addLabel(String text, LinearLayout parentLayout){
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTypeface(null, Typeface.BOLD);
        // The 30-pixel top padding separates each question from the input above it.
        tv.setPadding(0,30,0,0);
        parentLayout.addView(tv);
    }
}
