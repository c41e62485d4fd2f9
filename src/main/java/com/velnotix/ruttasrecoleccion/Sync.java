/*
 * Syncs the app's local database with a server over Volley requests. postConnection opens the
 * shared static adapter and queues the survey download and the reference-data download;
 * getOfflineData's reply rebuilds the driver, route, observation and producer tables through that
 * adapter. enviarRecoleccion sends all pending collection records as one batch, marks them sent
 * when the server reports zero errors, and then queues the survey answers through SyncRespuestas.
 * SyncFotos and SyncFirmas upload each pending photo or signature in two steps: uploadBitmap posts
 * the scaled image, and its reply calls insertFile, which links the stored file to the record and
 * saves the returned file id. Every request is asynchronous, so each public method returns before
 * its replies arrive.
 */
package com.velnotix.ruttasrecoleccion;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; shared state is the static adapter mDb plus whatever the database and
 * the request queue hold.
 */
public class Sync {
    /**
     * Used only by postConnection and getOfflineData's reply; every other method declares a local
     * mDb that shadows this field.
     */
    private static DbAdapter mDb;
    static String lineEnd = "\r\n";
    static String twoHyphens = "--";
    static String boundary =  "apiclient-" + System.currentTimeMillis();
    /**
     * Opens the shared static adapter that the reply of getOfflineData writes through. It must
     * stay open until that reply arrives, which closes it. Only this method assigns mDb; the other
     * syncs and downloadEncuestas' reply open adapters of their own.
     * Returns 0 at once, before either reply.
     */
    public static final int postConnection(final Context ctx, ProgressDialog pd){
        mDb = new DbAdapter(ctx);
        mDb.open();
        // Both requests are queued back to back and nothing orders their replies, so either reply
        // may arrive first.
        Sync.downloadEncuestas(ctx);
        Sync.getOfflineData(ctx,pd);
        return 0;
    }


    /**
     * Reads every pending signature row, loads its image from the stored content URI and starts a
     * two-step upload into the ALKardexFirmaLFileId column.
     */
    public static final void SyncFirmas(Context ctx){
        // A local adapter that shadows the static field, so closing it never affects
        // getOfflineData's pending reply.
        DbAdapter mDb = new DbAdapter(ctx);
        mDb.open();
        Cursor cFirmas = mDb.ImagesFirmasPending();
        Log.i("SyncFirmas","Inicia transmision de imagenes");
        Log.i("SyncFirmas cFirmas.getCount()",""+cFirmas.getCount());
        // With zero pending rows the loop is skipped and only the cursor and adapter are closed.
        if(cFirmas.getCount()>0){
            cFirmas.moveToFirst();
            for (int i = 0; i < cFirmas.getCount(); i++) {
                // Reads the column from the cursor's current row, which moveToNext at the end of
                // each pass advances.
                String key=mDb.getCursorString(cFirmas,"ALKardexGUID");
                Log.i("SyncFotos",key);
                Uri imageUri=Uri.parse(mDb.getCursorString(cFirmas,"ALKardexFirmaURI"));
                Bitmap bitmap = null;
                // An unreadable image is skipped and its row stays pending; the rows after it are
                // still uploaded.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null)
                    uploadBitmap("ALKardexFirmaLFileId",key,bitmap,ctx);
                cFirmas.moveToNext();
            }
        }
        // Closing here does not disturb uploads in flight, because insertFile's reply opens its
        // own adapter before writing the file id.
        cFirmas.close();
        mDb.close();



    }

    /**
     * Uploads each pending sample photo into the ALKardexAlcoholLFileId column, then runs
     * SyncFirmas, so one call covers photos and signatures.
     */
    public static final void SyncFotos(Context ctx){
        DbAdapter mDb=new DbAdapter(ctx);
        mDb.open();
        Cursor cMuestras=mDb.ImagesMuestrasPending();
        Log.i("SyncFotos","Inicia transmision de imagenes");
        Log.i("SyncFotos cMuestras.getCount()",""+cMuestras.getCount());
        if(cMuestras.getCount()>0){
            cMuestras.moveToFirst();
            for (int i = 0; i < cMuestras.getCount(); i++) {
                String key=mDb.getCursorString(cMuestras,"ALKardexGUID");
                Log.i("SyncFotos",key);
                Uri imageUri=Uri.parse(mDb.getCursorString(cMuestras,"ALKardexAlcoholURI"));
                Bitmap bitmap = null;
                // As with signatures, an unreadable photo is skipped and stays pending.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null)
                    uploadBitmap("ALKardexAlcoholLFileId",key,bitmap,ctx);
                cMuestras.moveToNext();
            }
        }
        cMuestras.close();
        mDb.close();
        // Called after this adapter is closed, so the two methods never hold open adapters at the
        // same time.
        SyncFirmas(ctx);
    }
    /**
     * Second upload step: reports the server-side path and name returned by uploadBitmap for one
     * record and field, and on reply stores the returned file id in that field's column for the
     * record's GUID.
     */
    public static final void insertFile(final String ALKardexGUID, final String field, final String blob, final String fileName, final Context ctx){
        String url=U.getServer()+"v2/MobileFile/ALKardexImage";
        JSONObject request=new JSONObject();
        try {
            request.put("ALKardexGUID",ALKardexGUID);
            request.put("Field",field);
            request.put("LFileName",fileName);
            request.put("Blob",blob);
            // The device id goes in both the body and the SmartDeviceId header from getHeaders.
            request.put("SmartDeviceId", U.getIMEI(ctx));
            Log.i("insertFile",request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, request, new Response.Listener(){
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonObj = (JSONObject) response;
                        Log.i("response", jsonObj.toString());
                        int LFileId;
                        try {
                            // The id arrives as a string, is parsed as an int and saved back as
                            // its decimal text, so "0042" is stored as "42".
                            LFileId=Integer.parseInt(jsonObj.getString("LFileId"));
                            DbAdapter mDb=new DbAdapter(ctx);
                            mDb.open();
                            mDb.ALKardexUpdateImage(ALKardexGUID,""+LFileId,field);
                            mDb.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("error", error.toString());
                        // Only a toast is shown; the local record is left as it was.
                        Toast.makeText(ctx, "No se pudo conectar con el servidor ALKardexImage:" + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        ){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("SmartDeviceId", U.getIMEI(ctx));
                return params;
            }
        };

        // Caching is off so every call reaches the server instead of replaying a stored reply.
        postRequest.setShouldCache(false);
        int socketTimeout = 120000;//2 minutos
        // Volley's default policy allows one retry and grows the timeout by the backoff
        // multiplier, so the first attempt waits 120 s and the retry 240 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,   DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        VolleySingleton.getInstanciaVolley(ctx).addToRequestQueue(postRequest);
    }
    /**
     * First upload step: scales the image and posts it as a multipart part named "image"; the
     * first entry of the reply's "files" array supplies the path and name that insertFile reports
     * for the record.
     */
    public static final void uploadBitmap(final String field,final String ALKardexGUID, Bitmap bitmap,final Context ctx) {
        //our custom volley request

        int width = 1000;
        // Width is fixed at 1000 px and the height keeps the aspect ratio, so 3000x4000 gives
        // 1000x(4000*1000/3000) = 1000x1333. The division is integer and truncates.
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        // Narrower images are enlarged too: 500x400 becomes 1000x800. Filtering is on to smooth
        // the resize.
        final Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        String url = U.getServer()+ "v2/MobileFile/gxobject";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The body is parsed as JSON using the platform default charset; the
                            // header charset is used only for the logged copy below.
                            JSONObject obj = new JSONObject(new String(response.data));
                            String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            JSONArray files=obj.getJSONArray("files");
                            // An empty "files" array stops here, so insertFile is not called and
                            // the record's file id column is not updated.
                            if(files.length()>= 1){
                                JSONObject file=files.getJSONObject(0);
                                String blob=file.getString("path");
                                String fileName=file.getString("name");
                                Sync.insertFile(ALKardexGUID,field,blob,fileName,ctx);
                            }
                            Log.i("ImageResponse2", jsonString);
                            Log.i("UploadBitmap", obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            // A charset in the response headers that Java does not know is
                            // rethrown unchecked instead of being logged.
                            throw new RuntimeException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("GotError", "" + error.getMessage());
                    }
                }) {

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                // The part's file name comes from the current time in milliseconds, for example
                // 1700000000000.jpg.
                params.put("image", new DataPart(imagename + ".jpg", getFileDataFromDrawable(bitmapScaled)));
                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstanciaVolley(ctx).addToRequestQueue(volleyMultipartRequest);
    }

    /*
     * The method is taking Bitmap as an argument
     * then it will return the byte[] array for the given bitmap
     * and we will send this array to the server
     * here we are using PNG Compression
     * */
    public static final byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 80 and the output depends
        // only on the bitmap's pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }



    /**
     * Sends every row from getRecolecciones in one POST under "ALKardexs" and, on a zero-error
     * reply, marks those rows with setUpdated. SyncRespuestas is queued right after, before that
     * reply and whether or not any rows exist. Returns 0 at once.
     */
    public static final int enviarRecoleccion(final Context ctx, final ProgressDialog pd) {
        Log.i("enviarRecoleccion","enviarRecoleccion");
        DbAdapter mDb=new DbAdapter(ctx);
        mDb.open();
        Cursor recolecciones=mDb.getRecolecciones();
        JSONArray mRequest=new JSONArray();
        if(recolecciones.getCount()>0){
            // The row ids are kept in a final array so the reply listener can mark exactly the
            // rows that were sent.
            final int[] ids=new int[recolecciones.getCount()];
            recolecciones.moveToFirst();
            // Read once before the loop, so every record in the batch carries the same trip
            // number.
            final int nextViaje=mDb.getNextViaje();
            for (int i = 0; i < recolecciones.getCount(); i++) {
                ids[i]=recolecciones.getInt(recolecciones.getColumnIndex("_id"));
                String codproduK=recolecciones.getString(recolecciones.getColumnIndex("codproduK"));
                String ALKardexCantidad=recolecciones.getString(recolecciones.getColumnIndex("ALKardexCantidad"));
                String ALKardexTanque=recolecciones.getString(recolecciones.getColumnIndex("ALKardexTanque"));
                String ALKardexCantinas=recolecciones.getString(recolecciones.getColumnIndex("ALKardexCantinas"));
                String ALKardexTemperatura=recolecciones.getString(recolecciones.getColumnIndex("ALKardexTemperatura"));
                String ALKardexObservacion=recolecciones.getString(recolecciones.getColumnIndex("ALKardexObservacion"));
                String ALKardexFecha=recolecciones.getString(recolecciones.getColumnIndex("ALKardexFecha"));
                String ALKardexPosicion=recolecciones.getString(recolecciones.getColumnIndex("ALKardexPosicion"));
                String KardexConductor=recolecciones.getString(recolecciones.getColumnIndex("ALKardexConductor"));
                String ALKardexMuestra=recolecciones.getString(recolecciones.getColumnIndex("ALKardexMuestra"));
                String ALKardexMuestraInterna=recolecciones.getString(recolecciones.getColumnIndex("ALKardexMuestraInterna"));
                String ALKardexCompart=recolecciones.getString(recolecciones.getColumnIndex("ALKardexCompart"));
                // An empty compartment is sent as "0".
                if(ALKardexCompart.contentEquals(""))
                    ALKardexCompart="0";
                String ALKardexGUID=recolecciones.getString(recolecciones.getColumnIndex("ALKardexGUID"));
                JSONObject entry;
                try {
                    entry = new JSONObject();
                    // Several columns from ALKardexCantidad to ALKardexConductor are sent under
                    // names without the "AL" prefix (KardexCantidad and so on); the rest keep
                    // their column names.
                    entry.put("codproduK",codproduK);
                    entry.put("KardexCantidad",ALKardexCantidad);
                    entry.put("KardexTanque",ALKardexTanque);
                    entry.put("KardexCantinas",ALKardexCantinas);
                    entry.put("KardexTemperatura",ALKardexTemperatura);
                    entry.put("KardexObservacion",ALKardexObservacion);
                    entry.put("KardexFecha",ALKardexFecha);
                    entry.put("KardexPosicion",ALKardexPosicion);
                    entry.put("KardexConductor",KardexConductor);
                    entry.put("ALKardexMuestra",ALKardexMuestra);
                    entry.put("ALKardexMuestraInterna",ALKardexMuestraInterna);
                    entry.put("ALKardexCompart",ALKardexCompart);
                    entry.put("ALKardexGUID",ALKardexGUID);
                    entry.put("ALKardexViaje",nextViaje);
                    entry.put("ALKardexDensidad",mDb.getCursorString(recolecciones,"ALKardexDensidad"));
                    entry.put("ALKardexAlcohol",mDb.getCursorString(recolecciones,"ALKardexAlcohol"));
                    entry.put("ALKardexAntibiotico",mDb.getCursorString(recolecciones,"ALKardexAntibiotico"));
                    entry.put("ALKardexOlor",mDb.getCursorString(recolecciones,"ALKardexOlor"));
                    entry.put("ALKardexColor",mDb.getCursorString(recolecciones,"ALKardexColor"));
                    entry.put("ALKardexRechazada",mDb.getCursorString(recolecciones,"ALKardexRechazada"));
                    entry.put("ALKardexDistancia",mDb.getCursorString(recolecciones,"ALKardexDistancia"));
                    entry.put("ALKardexNotas",mDb.getCursorString(recolecciones,"ALKardexNotas"));
                    // These two columns hold the file ids that insertFile saves; each is sent as
                    // it stands when the batch is built, even if that image's upload has not
                    // finished.
                    entry.put("ALKardexAlcoholLFileId",mDb.getCursorString(recolecciones,"ALKardexAlcoholLFileId"));
                    entry.put("ALKardexFirmaLFileId",mDb.getCursorString(recolecciones,"ALKardexFirmaLFileId"));
                    mRequest.put(entry);
                } catch(JSONException e) {
                    if(pd!=null) pd.dismiss();
                    Toast.makeText(ctx,"Error creando request",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                recolecciones.moveToNext();
            }
            String url=U.getServer()+"rest/arcolact/crearalkardexws";
            JSONObject jsonBody=new JSONObject();
            try {
                // If this put fails, the body is sent without "ALKardexs".
                jsonBody.put("ALKardexs",mRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("Parms",jsonBody.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener(){
                        @Override
                        public void onResponse(Object response) {
                            JSONObject jsonObj = (JSONObject) response;
                            Log.i("response", jsonObj.toString());
                            try {
                                // The server reports a count of failed records; a missing key
                                // lands in the catch below and nothing is marked.
                                int errores = jsonObj.getInt("errores");
                                if (errores == 0) {
                                    DbAdapter mDb = new DbAdapter(ctx);
                                    mDb.open();
                                    // Marks every row collected at send time, using a fresh
                                    // adapter because the one above was closed right after
                                    // queuing.
                                    mDb.setUpdated(ids);
                                    mDb.close();
                                    if(pd!=null) pd.dismiss();
                                    Toast.makeText(ctx, "Se enviaron los datos satisfactoriamente"
                                            ,Toast.LENGTH_SHORT).show();

                                } else {
                                    if (pd != null) pd.dismiss();
                                    Toast.makeText(ctx, "Error insertando recolecciones:"+errores
                                            , Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("error", error.toString());
                            if(pd!=null) pd.dismiss();
                            Toast.makeText(ctx,"No se pudo conectar con el servidor: crearalkardexws."+error.toString(),Toast.LENGTH_SHORT).show();
                            Toast.makeText(ctx,error.toString(),Toast.LENGTH_SHORT).show();
                        }
                    }
            ){
                @Override
                public Map<String,String> getHeaders() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("SmartDeviceId", U.getIMEI(ctx));
                    return params;
                }
            };

            postRequest.setShouldCache(false);
            int socketTimeout = 120000;//2 minutos
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,   DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            postRequest.setRetryPolicy(policy);
            VolleySingleton.getInstanciaVolley(ctx).addToRequestQueue(postRequest);
        }else{
            // With nothing pending only a toast is shown, but SyncRespuestas below still runs.
            if(pd!=null) pd.dismiss();
            Toast.makeText(ctx,"Todos los datos se han sincronizado correctamente." +
                    "No hay nada pendiente por enviar.",Toast.LENGTH_SHORT).show();
        }
        recolecciones.close();
        mDb.close();
        // A null ConnectivityManager makes SyncRespuestas skip its network check and send straight
        // away.
        Sync.SyncRespuestas(null, ctx);

        return 0;
    }
    /**
     * Posts the device IMEI and stores the whole reply, as one JSON string, under the config key
     * "Encuestas". Failures are ignored, and any earlier stored value is kept.
     */
    public static final void downloadEncuestas(final Context ctx){
        JSONObject jsonBody=new JSONObject();
        try {
            jsonBody.put("SmartDeviceIMEI", U.getIMEI(ctx));
            String url= U.getServer() + "rest/wslistaencuesta";
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    Log.i("Encuestras", jsonObj.toString());
                    // Its own adapter: getOfflineData's reply may already have closed the shared one.
                    DbAdapter db = new DbAdapter(ctx).open();
                    db.tbl_config_set("Encuestas", jsonObj.toString());
                    db.close();

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            );
            // A 10 s timeout per attempt, much shorter than the other requests in this class.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstanciaVolley(ctx).addToRequestQueue(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends all stored survey answers in one POST with the device IMEI and, when the reply lists
     * no messages, updates those answers through respuestas_updatetime. The adapter opened here is
     * closed on every path: at once when nothing is sent, otherwise in whichever listener runs.
     * Always returns true.
     */
    public static final boolean SyncRespuestas(ConnectivityManager connMgr, final Context ctx) {
        final DbAdapter mDb=new DbAdapter(ctx);
        mDb.open();
        Log.i("SyncRespuestas","entro");
        String IMEI= U.getIMEI(ctx);
        // Passes when no manager is given, or when the given manager reports an active network.
        if (connMgr == null || connMgr.getActiveNetworkInfo() != null) {
            //Agrego los envios de las encuestas
            String url= U.getServer() + "rest/wsaddrespuesta";
            JSONArray jRespuestas=new JSONArray();
            try {
                // If building the array throws, it stays empty and nothing is sent.
                jRespuestas=mDb.allRespuestasToJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("SyncRespuestas", jRespuestas.toString());
            if(jRespuestas.length()>0){
                // The UUIDs are copied before sending so the reply updates exactly the answers
                // sent; an entry without "RespuestaUUId" leaves a null slot.
                final String RespuestaUUIDs[] =new String[jRespuestas.length()];
                //Primero obtengo cada id para enviar el update
                for(int i=0;i<jRespuestas.length();i++){
                    try {
                        RespuestaUUIDs[i]=jRespuestas.getJSONObject(i).getString("RespuestaUUId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject jsonBody=new JSONObject();
                try {
                    jsonBody.put("Respuestas", jRespuestas);
                    jsonBody.put("SmartDeviceIMEI", IMEI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("ParmsRespuestas",jsonBody.toString());
                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonObj = (JSONObject) response;
                        Log.i("response", jsonObj.toString());
                        // An empty "Messages" array means the server accepted every answer. A
                        // non-empty array or a missing key leaves all of them pending. Either way
                        // this call's adapter is closed below.
                        try {
                            // Si me devuelve messages no guardo, pues eso quiere decir que hubo errores
                            if (jsonObj.getJSONArray("Messages").length() == 0) {
                                //Sync y BD ok
                                mDb.respuestas_updatetime(RespuestaUUIDs);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Closes the adapter opened at the top of SyncRespuestas, which this
                        // listener keeps as a final local.
                        mDb.close();
                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("error", error.toString());
                                mDb.close();
                                Toast.makeText(ctx,"Error enviando encuestas:"+error.toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                // A 120 s first attempt, doubled to 240 s on Volley's single default retry.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleySingleton.getInstanciaVolley(ctx).addToRequestQueue(postRequest);

            } else mDb.close();

        } else mDb.close();
        return true;
    }
    /**
     * Downloads the reference data and writes it through the static mDb, so postConnection must
     * open that adapter first. Its reply closes the adapter on every path, so each later call
     * needs a fresh postConnection. pd is dismissed without a null check, so callers must pass a
     * dialog.
     */
    public static final void getOfflineData(final Context ctx,final ProgressDialog pd){
        JSONObject jsonBody=new JSONObject();
        try {
            jsonBody.put("SmartDeviceIMEI", U.getIMEI(ctx));
            Log.i("IMEI",U.getIMEI(ctx));
            String url= U.getServer() + "rest/arcolact/getOfflineData";
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener(){
                @Override
                public void onResponse(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    JSONArray conductores,rutas,productores,observaciones;
                    JSONObject activaciones;
                    String hora;
                    JSONObject offlineData ;
                    try {
                        // All five keys are read before any write, so a reply missing any of them
                        // fails here and leaves the local tables untouched.
                        offlineData = jsonObj.getJSONObject("offlineData");
                        conductores=offlineData.getJSONArray("Conductores");
                        rutas=offlineData.getJSONArray("Rutas");
                        productores=offlineData.getJSONArray("Productores");
                        observaciones=offlineData.getJSONArray("Observaciones");
                        activaciones = offlineData.getJSONObject("ALActivacionMovilSDT");
                        Log.i("activaciones",activaciones.toString());
                        // Activations and server time are stored before the tables are cleared and
                        // refilled.
                        mDb.tbl_config_set("Activaciones",activaciones.toString());
                        hora=offlineData.getString("ServerDatetime");
                        mDb.tmp_var_set("HoraSincronizacion",hora);
                        ContentValues values;
                        // The tables are cleared only when drivers came back; with an empty driver
                        // list nothing is deleted and the routes, observations and producers below
                        // are added on top of the existing rows.
                        if(conductores.length() > 0){
                            mDb.deleteTables();
                        }
                        for(int i=0;i<conductores.length();i++){
                            JSONObject obj = conductores.getJSONObject(i);
                            values = new ContentValues();
                            values.put("ConductorId", obj.getString("ConductorId"));
                            values.put("ConductorNombre", obj.getString("ConductorNombre"));
                            values.put("ConductorClave", obj.getString("ConductorClave"));
                            // The server's RutaId is stored in the local ALRutaId column.
                            values.put("ALRutaId", obj.getString("RutaId"));
                            mDb.insertToTable(values, "Conductor");

                        }
                        JSONObject obj;
                        for(int i=0;i<rutas.length();i++){
                            obj = rutas.getJSONObject(i);
                            values = new ContentValues();
                            // Server field names map to local columns: codruta to ALRutaId and
                            // nombruta to ALRutaNombre; ALAcopioId is read as an int.
                            values.put("ALRutaId", obj.getString("codruta"));
                            values.put("ALRutaNombre", obj.getString("nombruta"));
                            values.put("ALAcopioId", obj.getInt("ALAcopioId"));
                            mDb.insertToTable(values, "ALRuta");

                        }
                        for(int i=0;i<observaciones.length();i++){
                            obj = observaciones.getJSONObject(i);
                            values = new ContentValues();
                            values.put("AlObserId", obj.getString("AlObserId"));
                            values.put("ObserDesc", obj.getString("ObserDesc"));
                            mDb.insertToTable(values, "Observacion");

                        }
                        for(int i=0;i<productores.length();i++){
                            obj = productores.getJSONObject(i);
                            values = new ContentValues();
                            // Producer fields are renamed on the way in, for example codprodu to
                            // ProductorId and nitprodu to ProductorNIT.
                            values.put("ProductorId",obj.getString("codprodu"));
                            values.put("ProductorNIT",obj.getString("nitprodu"));
                            values.put("ProductorNombre",obj.getString("nombprodu"));
                            values.put("ProductorFinca",obj.getString("nombfinca"));
                            values.put("ProductorTelefono",obj.getString("telefono1"));
                            values.put("ProductorSecuencia",obj.getString("producSec"));
                            values.put("ProductorPromedio",obj.getString("ProductorPromedio"));
                            values.put("ALRutaId",obj.getString("codruta"));
                            values.put("ProductorTipoRecoleccion",obj.getString("ProductorTipoRecoleccion"));
                            mDb.insertToTable(values, "Productor");

                        }
                        mDb.close();
                        pd.dismiss();
                    }catch (JSONException e) {
                        e.printStackTrace();
                        mDb.close();
                        pd.dismiss();
                    }

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ctx,"No se pudo conectar con el servidor:"+error.toString(),Toast.LENGTH_LONG).show();
                            mDb.close();
                            pd.dismiss();
                        }
                    }
            ){
                @Override
                public Map<String,String> getHeaders() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("SmartDeviceId",U.getIMEI(ctx));
                    return params;
                }
            };

            // A 600000 ms (10 minute) first attempt, the longest in this class, becomes 20 minutes
            // on Volley's default single retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(600000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postRequest.setShouldCache(false);
            VolleySingleton.getInstanciaVolley(ctx).addToRequestQueue(postRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
