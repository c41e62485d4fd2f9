/*
 * Records one collection for the current producer: litres, tank reading, temperature, density,
 * samples and several pass/fail checks. Numeric fields are checked against ranges and dropdown
 * fields against required values from a fixed JSON rule list. Any field that fails is held in a
 * shared rejection list. Saving runs in a set order: the save button checks the litres against the
 * producer's average, then opens a signature screen. Its result stores the signature image and
 * calls save(), which inserts the row, marks it rejected with zero litres if any field failed, and
 * starts sending and optionally printing.
 */
package com.velnotix.ruttasrecoleccion;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ALKardexNew extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a signature result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 100;
    static final int REQUEST_SIGNATURE = 110;
    /**
     * Read from the producer cursor in onCreate; 1 makes a non-zero tank value required in
     * validaCampos, 3 requires a tank height, and any other value, including 0 when the column is
     * absent, requires neither.
     */
    int ProductorTipoRecoleccion;
    DbAdapter mDb;
    /**
     * Set only by getGPS's success callback, as "latitude,longitude" or an empty string when no
     * last location exists, and written as the row's position by save().
     */
    String GPS;

    /**
     * Parsed once in onCreate; each entry names a field and gives its min/max for numbers or its
     * required "equals" text for dropdowns.
     */
    JSONArray jsonConfig ;

    /**
     * Names of fields whose current value failed checkField; a non-empty list makes save() store
     * the collection as rejected with zero litres.
     */
    ArrayList<String> rechazos = new ArrayList<String>();

    /**
     * Both are set in onActivityResult; validaCampos blocks saving while photoUrl is null, and
     * save() writes both as strings.
     */
    Uri photoUrl = null;
    Uri signatureUrl = null;

    /**
     * Producer's average litres, 0 when the database value is missing or unreadable, which turns
     * off the deviation check.
     */
    float  ProductorPromedio;
    /**
     * Set when the litres field loses focus, and chooses which path the save button takes.
     */
    boolean isDesviacionAlta;

    TextView txt_ALKardexTemperatura;
    TextView txt_ALKardexDensidad;
    TextView txt_ALKardexCantidad;
    TextView txt_ALKardexTanque;
    TextView txt_ALKardexTanqueFraccion;
    AutoCompleteTextView txt_ALKardexObservaciones;
    AutoCompleteTextView txt_ALKardexCompart;
    AutoCompleteTextView txt_ALKardexAlcohol;
    AutoCompleteTextView txt_ALKardexAntibiotico;
    AutoCompleteTextView txt_ALKardexOlor;
    AutoCompleteTextView txt_ALKardexColor;
    AutoCompleteTextView txt_ALKardexTanqueFunciona;
    TextView txt_ALKardexMuestra;
    TextView txt_ALKardexMuestraInterna;
    TextInputLayout layout_ALKardexCantidad;
    Button btnSave;

    LinearLayout alkardexLayout;

    /**
     * Back is consumed and opens the producer list for a result instead of the default back
     * handling, so this screen is not finished here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(new Intent(getApplicationContext(), Productores.class), 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results are matched only by requestCode, and both branches read extras from data. A result
     * without data, as when the user backs out of the signature screen, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == REQUEST_IMAGE_CAPTURE) {

            // The camera screen returns the stored picture's Uri in the "photoUrl" extra; it is
            // kept for validation and saving and shown as a preview.
            photoUrl = (Uri) data.getExtras().get("photoUrl");

            ImageView ivFoto = findViewById(R.id.ivFotoAntibiotico);
            ivFoto.setImageURI(photoUrl);
        }

        if (requestCode == REQUEST_SIGNATURE) {
            Bundle extras = data.getExtras();
            // The signature arrives as a byte array under "signature" and is turned into a Bitmap
            // before it is written to the media store.
            Bitmap signatureBitmap = U.Bytes2Bitmap((byte[]) extras.get("signature"));

            try {
                 // The timestamp in the display name keeps each signature file name distinct; a
                 // write failure is rethrown unchecked and ends the save flow.
                 signatureUrl = savebitmap(signatureBitmap, "firma-" + System.currentTimeMillis());
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }

            // A returned signature is what completes a save: save() runs its own validation again
            // and needs signatureUrl to be set.
            save();
        }

    }

    /**
     * Builds the form in order: view lookups, validation rules, listeners, then the database and
     * producer data, then the dropdown lists. mDb is opened after the listeners are attached, but
     * they only use it on later user events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alkardex_new);

        alkardexLayout = findViewById(R.id.alkardexlayout);

        TextView tv_productorNombre = findViewById(R.id.tv_productorNombre);
        TextView tv_promedio = findViewById(R.id.tv_promedio);
        txt_ALKardexCantidad = findViewById(R.id.ALKardexCantidad);
        layout_ALKardexCantidad = findViewById(R.id.layoutALKardexCantidad);
        txt_ALKardexTanque = findViewById(R.id.ALKardexTanque);
        txt_ALKardexTanqueFunciona = findViewById(R.id.ALKardexTanqueFunciona);

        txt_ALKardexTanqueFraccion = findViewById(R.id.ALKardexTanqueFraccion);
        txt_ALKardexTemperatura = findViewById(R.id.ALKardexTemperatura);
        txt_ALKardexDensidad = findViewById(R.id.ALKardexDensidad);
        txt_ALKardexObservaciones = findViewById(R.id.ALKardexObservaciones);
        txt_ALKardexCompart = findViewById(R.id.ALKardexCompart);
        txt_ALKardexAlcohol = findViewById(R.id.ALKardexAlcohol);
        txt_ALKardexOlor = findViewById(R.id.ALKardexOlor);
        txt_ALKardexColor = findViewById(R.id.ALKardexColor);
        txt_ALKardexMuestra = findViewById(R.id.ALKardexMuestra);
        txt_ALKardexMuestraInterna = findViewById(R.id.ALKardexMuestraInterna);
        txt_ALKardexAntibiotico = findViewById(R.id.ALKardexAntibiotico);

        Button btnFoto = findViewById(R.id.btnFotoAntibiotico);
        btnSave = findViewById(R.id.btn_tb_guardar);


        //Parseo de la configuracion de las validaciones
        //Los campos que aparecen aqui seran tenidos en cuenta para la validacion
        //Todos aparecera en el JSON aunque no sean requeridos, el parametro required dira si son requeridos o no
        String jsonConfigCadena = "[ " +
                "{ 'field':'ALKardexTemperatura', 'visible' : true, 'required' : true, 'min' : 2, 'max' : 7, 'equals' : '' }," +
                "{ 'field':'ALKardexDensidad', 'visible' : true, 'required' : true, 'min' : 29, 'max' : 33, 'equals' : '' }, " +
                "{ 'field':'ALKardexTanqueFunciona', 'visible' : true, 'required' : true, 'min' : 0, 'max' : 0, 'equals' : 'Si' }," +
                "{ 'field':'ALKardexOlor', 'visible' : true, 'required' : true, 'min' : 0, 'max' : 0, 'equals' : 'Cumple' }," +
                "{ 'field':'ALKardexColor', 'visible' : true, 'required' : true, 'min' : 0, 'max' : 0, 'equals' : 'Cumple' }," +
                "{ 'field':'ALKardexAlcohol', 'visible' : true, 'required' : true, 'min' : 0, 'max' : 0, 'equals' : 'Cumple' }," +
                "{ 'field':'ALKardexAntibiotico', 'visible' : true, 'required' : true, 'min' : 0, 'max' : 0, 'equals' : 'Cumple' } ]";

        // The rules are written with single quotes for readability; swapping them to double quotes
        // makes the text valid JSON before parsing.
        jsonConfigCadena = jsonConfigCadena.replace("'","\"");
        try {
            Log.i("jsonConfigCadena",jsonConfigCadena);
            jsonConfig = new JSONArray(jsonConfigCadena);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        // Two paths lead to the signature screen. With a normal deviation the fields are checked
        // first and the litres are saved as a temp variable. With a high deviation the user must
        // confirm, and the name and litres are then sent as extras.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isDesviacionAlta) {

                    if (validaCampos()) {
                        // The litres are stored under "LitrosTemp" before leaving for the
                        // signature screen.
                        mDb.tmp_var_set("LitrosTemp",txt_ALKardexCantidad.getText().toString());

                        Intent signatureIntent = new Intent(getApplicationContext(), Dummy.class);

                        startActivityForResult(signatureIntent, REQUEST_SIGNATURE);
                    }
                } else {

                    // The dialog can't be dismissed by tapping outside, so the user must answer;
                    // "No" only closes it and leaves the form as it was.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ALKardexNew.this );

                    builder.setMessage("Alerta!: El valor de litros esta muy alejado del promedio. Esta seguro de que la cantidad es correcta?")
                            .setCancelable(false)
                            .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                      Intent signatureIntent = new Intent(getApplicationContext(), Dummy.class);
                                      signatureIntent.putExtra("ProductorNombre", tv_productorNombre.getText().toString());
                                      signatureIntent.putExtra("Litros", txt_ALKardexCantidad.getText().toString());
                                      startActivityForResult(signatureIntent, REQUEST_SIGNATURE);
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


        // Deviation is computed when the litres field loses focus. The result goes into
        // isDesviacionAlta, which the save button reads later, so the value checked is the one
        // from the last time focus left the field.
        txt_ALKardexCantidad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
              if (!hasFocus)
              {
                            // Earlier warnings are cleared before the new check; when the field is
                            // empty nothing is computed and isDesviacionAlta keeps its last value.
                            txt_ALKardexCantidad.setError(null);
                            layout_ALKardexCantidad.setHelperText("");

                            if (txt_ALKardexCantidad.getText().length() > 0) {

                                // The allowed deviation, in percent, comes from the activation
                                // settings.
                                float MaximoAlejamiento = Float.parseFloat(mDb.Activacion_get("PorcentajeMaximoDesviacion"));
                                float diferencia = 0;
                                float cantidadLitros = Float.parseFloat(txt_ALKardexCantidad.getText().toString());

                                //El promedio es mayor a 0, por tanto se puede realizar el calculo
                                if (ProductorPromedio > 0) {
                                    // Percent deviation from the average, rounded to a whole
                                    // number. With an average of 100, 130 litres gives round(30 /
                                    // 100 * 100) = 30 and 70 litres gives -30, which the sign flip
                                    // below turns into 30.
                                    diferencia =  Math.round((cantidadLitros - ProductorPromedio) / ProductorPromedio * 100);
                                    if (diferencia < 0)
                                        diferencia = diferencia * -1;
                                }

                                // A limit of 0 or less disables the check and leaves
                                // isDesviacionAlta as it was. With a limit of 25, the 30 from the
                                // example above marks the amount as high and shows the percentage.
                                if (MaximoAlejamiento > 0) {
                                    if (diferencia > MaximoAlejamiento) {
                                        isDesviacionAlta = true;
                                        layout_ALKardexCantidad.setHelperText("El porcentaje de variacion es muy alto:" + diferencia + "%");
                                        txt_ALKardexCantidad.setError("El porcentaje de variacion es muy alto:" + diferencia + "%");
                                    } else {
                                        isDesviacionAlta = false;
                                    }
                                }
                            }
                    }


            }
        });

        // Number fields are checked on every focus change, whether gaining or losing focus, using
        // the range from jsonConfig.
        txt_ALKardexTemperatura.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
               checkField((TextView)v,"ALKardexTemperatura","number");
            }
        });


        txt_ALKardexDensidad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                checkField((TextView)v,"ALKardexDensidad","number");
            }
        });

        // Dropdown fields are checked when an item is picked; their key listeners are removed
        // further down, so picking is the only way their text changes.
        txt_ALKardexAlcohol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkField(txt_ALKardexAlcohol, "ALKardexAlcohol", "list");
            }
        });

        txt_ALKardexTanqueFunciona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkField(txt_ALKardexTanqueFunciona, "ALKardexTanqueFunciona", "list");
            }
        });


        txt_ALKardexOlor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkField(txt_ALKardexOlor, "ALKardexOlor", "list");
            }
        });

        txt_ALKardexColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkField(txt_ALKardexColor, "ALKardexColor", "list");
            }
        });
        txt_ALKardexAntibiotico.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkField(txt_ALKardexAntibiotico, "ALKardexAntibiotico", "list");
            }
        });


        // The location is asked for here as well as in save(), so the first save already finds it.
        getGPS();

        // The database connection opened here serves every later call on mDb, from the focus
        // listener through save().
        mDb = new DbAdapter(getBaseContext());
        mDb.open();

        // Only the cursor's first row is read: its average, name and collection type.
        Cursor c = mDb.productor_fetch();
        c.moveToFirst();

        String promedio = mDb.getCursorString(c,"ProductorPromedio");
        Log.i("ProductorPromedio","ProductorPromedio:" + ProductorPromedio );
        // A missing average becomes 0 both for display and for the calculation. A value that fails
        // to parse is only logged, so ProductorPromedio stays 0 while the raw trimmed text is
        // still shown.
        if (promedio==null)
        {
           ProductorPromedio = 0;
           promedio = "0";
        } else {
            promedio = promedio.trim();
            try {
                ProductorPromedio = Float.parseFloat(promedio);
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }
        }


        tv_productorNombre.setText(mDb.getCursorString(c,"ProductorNombre")  );
        tv_promedio.setText("Promedio: " + promedio + " litros.");

        // The type column is read only if the cursor has it; otherwise the field keeps 0.
        int idx = c.getColumnIndex("ProductorTipoRecoleccion");

        if(idx >= 0)
        ProductorTipoRecoleccion = c.getInt(idx);
        c.close();

        // Observation suggestions come from the database's observation list.
        ArrayList<String> arrayListObservaciones = new ArrayList<String>(Arrays.asList(mDb.getObservaciones()));
        ArrayAdapter adapterObservaciones = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, arrayListObservaciones);
        txt_ALKardexObservaciones.setAdapter(adapterObservaciones);

        //Cumple No cumple
        ArrayList<String> cumplereglas = new ArrayList<>(Arrays.asList(("Cumple,No Cumple").split(",")));

        // One adapter supplies "Cumple" and "No Cumple" to the four quality fields; checkField
        // compares the chosen text exactly against the rule's "equals" value.
        ArrayAdapter adapterCumpleNoCumple = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, cumplereglas);
        txt_ALKardexAlcohol.setAdapter(adapterCumpleNoCumple);
        txt_ALKardexOlor.setAdapter(adapterCumpleNoCumple);
        txt_ALKardexColor.setAdapter(adapterCumpleNoCumple);
        txt_ALKardexAntibiotico.setAdapter(adapterCumpleNoCumple);

        // Without a key listener these fields can't be typed in, so their text is always one of
        // the adapter's entries, and the exact comparisons in checkField can only see those
        // values.
        txt_ALKardexAlcohol.setKeyListener(null);
        txt_ALKardexOlor.setKeyListener(null);
        txt_ALKardexColor.setKeyListener(null);
        txt_ALKardexAntibiotico.setKeyListener(null);
        txt_ALKardexCompart.setKeyListener(null);
        txt_ALKardexTanqueFunciona.setKeyListener(null);
        txt_ALKardexObservaciones.setKeyListener(null);

        //Compartimentos
        ArrayList<String> comp = new ArrayList<>(Arrays.asList(("1,2,3,4").split(",")));
        // Compartments are offered as the fixed choices 1 to 4.
        ArrayAdapter adapterCompart = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, comp);
        txt_ALKardexCompart.setAdapter(adapterCompart);

        //Si - NO
        ArrayList<String> gfuncion = new ArrayList<String>(Arrays.asList(("Si,No").split(",")));
        ArrayAdapter adapterFunciona = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, gfuncion);
        txt_ALKardexTanqueFunciona.setAdapter(adapterFunciona);

    }


//Valida cada uno de los campos del KARDEX
//de acuerdo con la configuracion de jsonConfig

private String checkField(TextView textField,String field, String tipo)
    {
        //Recoleccion en rechazos, hace que no sea descontado al productor.
        //Se debe validar que cada vez que un valor sea rechazado se agregue a rechazos= rechazos.add(xxxx); y si estaba
        //antes se elimine con rechazos.remove(xxx);
        String error = "";
        // Checks one field's text against its jsonConfig entry, marks the error on the field and
        // its TextInputLayout, and returns the message, or "" when it passes. Callers in this
        // class ignore the returned message.
        String valor = textField.getText().toString();
        textField.setError(null);

        // The TextInputLayout is taken as the grandparent of the field's view, so this needs each
        // checked field to sit two levels below a TextInputLayout; any other layout fails the
        // cast.
        TextInputLayout campoKardex = (TextInputLayout) findViewById(textField.getId()).getParent().getParent();
        campoKardex.setError("");
        // Removing before any re-adding keeps at most one entry per field in rechazos. An emptied
        // field is dropped from the list without an error being set.
        rechazos.remove(field);

        if (valor.length() > 0) {
            for(int i=0;i<jsonConfig.length();i++)
            {
                try {
                    JSONObject inputParams =  jsonConfig.getJSONObject(i);
                    // Every rule is scanned, and only entries whose "field" matches are applied;
                    // the tipo argument chooses whether min/max or equals is used.
                    if (inputParams.get("field").equals(field))
                    {
                        if (tipo.equals("number"))
                        {

                            double min = inputParams.getDouble("min");
                            double max = inputParams.getDouble("max");
                            double valornum = Double.parseDouble(valor);

                            // Bounds are inclusive: for temperature with min 2 and max 7, a value
                            // of 7 passes and 7.5 is rejected.
                            if (valornum < min || valornum > max)
                            {
                                error = "El valor esta fuera del rango.Se rechazara.";
                                textField.setError(error);
                                campoKardex.setError(error);
                                rechazos.add(field);
                            }
                        }

                        if (tipo.equals("list"))
                        {

                            // A list value passes only when it equals the rule's text exactly; "No
                            // Cumple" against "Cumple" is rejected. The error is shown on the
                            // layout only, not on the field.
                            if (!valor.equals(inputParams.get("equals")))
                            {
                                error = "El valor esta fuera del rango.Se rechazara";
                                campoKardex.setError(error);
                                rechazos.add(field);
                            }

                        }

                    }

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        Log.i("rechazos",rechazos.toString());
        return error;
    }

    /**
     * Opens the in-app camera screen; its result is handled under REQUEST_IMAGE_CAPTURE in
     * onActivityResult.
     */
    private void dispatchTakePictureIntent() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Appends a plain EditText with the given id to the layout passed in.
     */
    private void addTextView(LinearLayout baseLayout, int id) {
        EditText editText = new EditText(this);
        editText.setId(id);
        baseLayout.addView(editText );
    }

    /**
     * Builds a numeric TextInputEditText with the given id and hint inside an outlined
     * TextInputLayout with rounded corners, and appends it to the layout passed in.
     */
    private void addInputTextView(LinearLayout baseLayout, int id,String parrafo) {

            TextInputLayout textInputLayout = new TextInputLayout(this,null,R.style.Widget_Material3_TextInputLayout_FilledBox);
            TextInputEditText editText = new TextInputEditText(this);

            textInputLayout.setBoxCornerRadii(5,5,5,5);
            textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setId(id);
            editText.setHint(parrafo);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
               @Override
               public void onFocusChange(View v, boolean hasFocus) {
                   Log.i("OnFocusChange","OnFocusChange");
                   if(!hasFocus)
                   {
                       TextInputEditText currField = (TextInputEditText) v;
                       String promedio = "Muy alejado del promedio:123%";
                       currField.setError( promedio );
                       Log.i("OnFocusChange","OnFocusChange");
                   }
               }
           } );

            textInputLayout.addView(editText );
            baseLayout.addView(textInputLayout);
    }


    /**
     * Adds an exposed-dropdown field directly to alkardexLayout, filled from the given list.
     */
    private void addCombobox( int id,String parrafo,ArrayList lista) {


        // params2 sizes the dropdown inside its TextInputLayout, and params sizes that layout
        // inside alkardexLayout; both are full width and as tall as their content.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The theme wrapper gives the layout the exposed-dropdown Material style, which the plain
        // constructor would not apply.
        ContextThemeWrapper materialTheme = new ContextThemeWrapper(this, R.style.Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu);
        TextInputLayout textInputLayout = new TextInputLayout(materialTheme);
        AutoCompleteTextView editTextFilledExposedDropdown = new AutoCompleteTextView(this);
        editTextFilledExposedDropdown.setHint(parrafo);

        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(this,android.R.color.transparent));

        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxCornerRadii(5f,5f,5f,5f);

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1,
                lista
        );
        editTextFilledExposedDropdown.setAdapter(adapter);

        textInputLayout.addView(editTextFilledExposedDropdown,params2);
        textInputLayout.setPaddingRelative(0,20,0,0);
        alkardexLayout.addView(textInputLayout, params);

    }


    /**
     * Appends an EditText that accepts decimal numbers, with the given id.
     */
    private void addNumberView(LinearLayout baseLayout, int id) {
        EditText editText = new EditText(this);
        editText.setId(id);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        baseLayout.addView(editText );
    }


    /**
     * Appends an unlabelled CheckBox with the given id.
     */
    private void addCheckbox(LinearLayout baseLayout, int id) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setId(id);
        baseLayout.addView(checkBox );
    }

    /**
     * Builds a Spinner with the given id from the options array, using the same support dropdown
     * layout for the closed and open views.
     */
    private void addSpinner(String[]  options, LinearLayout baseLayout, int id) {
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(options));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        Spinner spinner = new Spinner(this);

        spinner.setAdapter(dataAdapter);
        spinner.setId(id);
        baseLayout.addView(spinner);
    }


    /**
     * Runs all checks with no early exit, so each failing check shows its own Toast and the result
     * is their combined AND. It does not look at rechazos: a rejected field does not stop saving,
     * it only changes how save() stores the row.
     */
    public boolean validaCampos()
    {
        float Cantidad=0;
        float Tanque=0;
        float Temperatura=0;

        boolean valido = true;

        // An empty field is treated as 0, so the "== 0" checks below also catch fields left blank.
        if (txt_ALKardexCantidad.getText().length() > 0) {
            Cantidad = Float.parseFloat(txt_ALKardexCantidad.getText().toString());
        }

        if (txt_ALKardexTanque.getText().length() > 0) {
            Tanque = Float.parseFloat(txt_ALKardexTanque.getText().toString());
        }

        if (txt_ALKardexTemperatura.getText().length() > 0) {
            Temperatura = Float.parseFloat(txt_ALKardexTemperatura.getText().toString());
        }



        if (Cantidad == 0)
        {
            alert("No ha ingresado la cantidad de litros");
            valido = false;
        }

        if  (Temperatura == 0)
        {
            alert("La temperatura debe ser mayor a 0 grados");
            valido = false;
        }

        // Tank checks depend on the collection type; a value of 0 is accepted for any type other
        // than 1 or 3.
        if (Tanque == 0 && ProductorTipoRecoleccion == 1)
        {
            alert("Debe ingresar un numero valido de cantinas");
            valido = false;
        }

        if  (Tanque == 0 && ProductorTipoRecoleccion==3)
        {
            alert("Debe ingresar la altura del tanque en cms");
            valido = false;
        }

        // The tank value is compared in the same unit the user enters, centimetres, with 300 as
        // the upper limit.
        if  (Tanque > 300)
        {
            alert("La altura del tanque no puede superar 3 metros");
            valido = false;
        }

        // The antibiotic photo is required in every case, which also lets save() call
        // photoUrl.toString() without a null check.
        if (photoUrl== null)
        {
            alert("Debe tomar la foto de la prueba de antibiotico");
            valido = false;
        }


        return valido;
    }


    /**
     * The location arrives asynchronously. GPS keeps its previous value (null before the first
     * callback) until onSuccess runs, so onCreate asks for it before any save. Without permission,
     * the permission is only requested and GPS is left unchanged.
     */
    public void getGPS()
    {
        // The client is created on every call; each call makes at most one last-location request.
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The empty string is written first, so a null last location leaves an
                            // empty position instead of the earlier one.
                            GPS="";
                            // GPS en formato "latitud,longitud"
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                GPS = latitude + "," + longitude;
                            }

                        }
                    });
        } else {
            // Request code 1 is used for the permission prompt, and the toast explains that saving
            // needs location access.
            ActivityCompat.requestPermissions( this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Toast.
                    makeText(this, "Es necesario habilitar el permiso de GPS para guardar recoleccion", Toast.LENGTH_LONG).
                    show();
        }
    }
    /**
     * Runs after the signature has been stored. It requests a new location, checks the fields
     * again, builds the row from the form and shared state, inserts it, and then either prints a
     * ticket or returns to the producer list.
     */
    public void save()
    {


        // The location callback runs later on the main thread, after this method has returned, so
        // the row gets the GPS value left by an earlier request, such as the one made in onCreate.
        getGPS();

        // When validation fails here, the save button stays visible and the stored signature Uri
        // is kept, but the row is not written.
        if (!validaCampos())
        return;

        String litros = txt_ALKardexCantidad.getText().toString();
        String observaciones = txt_ALKardexObservaciones.getText().toString();
        String Rechazada = "0";

        // Any rejected field turns the whole collection into a rejection. Entering 500 litres with
        // the temperature out of range stores litres "0", Rechazada "1", and "\n Litros
        // Rechazados:500" added to the observations.
        if (rechazos.size()>0)
        {
            observaciones = observaciones +  "\n Litros Rechazados:" + litros;
            Rechazada = "1";
            litros = "0";
        }

        //Se desabilita el boton de enviar.
        btnSave.setVisibility(View.GONE);

        ContentValues ALKardexRow = new ContentValues();
        // The producer and driver codes are read from the adapter's temporary values, not from
        // this screen's fields.
        ALKardexRow.put("codproduK", mDb.tmp_productor_get() );
        ALKardexRow.put("ALKardexCantidad", litros );
        ALKardexRow.put("ALKardexTanque", txt_ALKardexTanque.getText().toString() );
        // Cantinas, trip and update time always start as 0 for a new row.
        ALKardexRow.put("ALKardexCantinas", 0 );
        ALKardexRow.put("ALKardexTemperatura", txt_ALKardexTemperatura.getText().toString() );
        ALKardexRow.put("ALKardexMuestra", txt_ALKardexMuestra.getText().toString() );
        ALKardexRow.put("ALKardexMuestraInterna", txt_ALKardexMuestraInterna.getText().toString() );
        ALKardexRow.put("ALKardexObservacion", observaciones );
        ALKardexRow.put("ALKardexCompart", txt_ALKardexCompart.getText().toString() );
        // The position is stored as text, either "latitude,longitude" or empty.
        ALKardexRow.put("ALKardexPosicion", GPS );
        ALKardexRow.put("ALKardexFecha", U.getNow());
        ALKardexRow.put("ALKardexConductor", mDb.tmp_conductor_get() );
        // Every row gets a new random GUID, so two saves of the same form produce two distinct
        // records.
        ALKardexRow.put("ALKardexGUID", UUID.randomUUID().toString() );
        ALKardexRow.put("ALKardexViaje", "0" );
        ALKardexRow.put("updatetime", 0 );
        // The entered density is stored after the fixed prefix "1.0": entering 30 stores "1.030".
        // The 29 to 33 rule in jsonConfig applies to the entered part only.
        ALKardexRow.put("ALKardexDensidad", "1.0" + txt_ALKardexDensidad.getText().toString());
        ALKardexRow.put("ALKardexAlcohol",txt_ALKardexAlcohol.getText().toString());
        ALKardexRow.put("ALKardexAntibiotico",txt_ALKardexAntibiotico.getText().toString());
        ALKardexRow.put("ALKardexAlcoholURI", photoUrl.toString());
        ALKardexRow.put("ALKardexOlor", txt_ALKardexOlor.getText().toString());
        ALKardexRow.put("ALKardexColor", txt_ALKardexColor.getText().toString());
        ALKardexRow.put("ALKardexTanqueFunciona", txt_ALKardexTanqueFunciona.getText().toString());
        Log.i("signatureUrl",signatureUrl.toString());
        ALKardexRow.put("ALKardexFirmaURI", signatureUrl.toString());
        ALKardexRow.put("ALKardexRechazada", Rechazada);


        // A result above 0 from insertToTable counts as a saved row; anything else shows the error
        // snackbar.
        if (mDb.insertToTable(ALKardexRow, "ALKardex") > 0) {


            // The connection service is started after each successful insert.
            startService(new Intent(this, ConnectionService.class));


            // When the "ImprimeTiquete" setting is "Si", the print screen is opened with one copy
            // and no barcodes, and this screen stays open. Otherwise the producer list is opened
            // and this screen finishes.
            if (mDb.tbl_config_get("ImprimeTiquete").contentEquals("Si"))
            {
                String[] ListCodigoBarras = {};

                String msg = Print.prnALKardex( getBaseContext() );

                Intent impresion = new Intent(getBaseContext(), Print.class);
                impresion.putExtra("msg", msg);
                impresion.putExtra("copies", 1);
                impresion.putExtra("barcodes", ListCodigoBarras);
                startActivityForResult(impresion, 0);
            } else {
                startActivityForResult(new Intent(getApplicationContext(), Productores.class), 0);
                finish();
            }

        } else {
            btnSave.setVisibility(View.VISIBLE);
            Snackbar.make(btnSave, "Error agregando recoleccion", Snackbar.LENGTH_LONG).setAction("", null).show();
        }
    }

    /**
     * Shows msg as a long Toast; validaCampos uses it once for each failed check.
     */
    public void alert(String msg) {
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Appends a bold TextView with 30 pixels of top padding, for use as a section heading.
     */
    private void addLabel(String  label, LinearLayout baseLayout) {

        TextView textView = new TextView(this);

        textView.setText(label);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(0,30,0,0);
        baseLayout.addView(textView );
    }

    /**
     * Writes the bitmap as a new JPEG entry in the shared images collection and returns the
     * entry's content Uri. That Uri is what save() stores as the signature.
     */
    public Uri savebitmap(Bitmap bmp,String filename) throws IOException {
        ContentResolver resolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Files go under the Pictures directory in a folder named after the app's name string.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getApplicationContext().getString(R.string.app_name));
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        OutputStream out = resolver.openOutputStream(imageUri);
        // A quality of 60 trades image detail for smaller files; the stream is closed by hand
        // after compress returns.
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
        out.close();
        return imageUri;
    }


}
