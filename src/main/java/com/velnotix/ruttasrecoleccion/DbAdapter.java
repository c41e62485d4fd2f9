/*
 * Stores a milk-collection app's data in one SQLite database: a nested open helper creates and
 * migrates the schema, and the adapter runs the queries and writes over it. Callers must call
 * open() before any other method, because every query goes through the handle it sets, and close()
 * releases it. The tmp_vars table holds the current driver, producer and route, and many queries
 * read those values as bind parameters instead of taking arguments. Collection rows (ALKardex) and
 * survey answers (Respuesta) count as unsynced while updatetime is 0; the export and count methods
 * select those rows and the mark methods stamp them with the current time. A JSON value stored in
 * tbl_config under "Activaciones" switches some queries between day-based and trip-based
 * selection.
 */
package com.velnotix.ruttasrecoleccion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbAdapter {

    private static final String TAG = "DbAdapter";
    /**
     * Both handles stay null until open() runs, so calling any query first throws a
     * NullPointerException.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String DATABASE_NAME = "Arcolact";

    /**
     * Raising this number makes the helper run onUpgrade on existing installs; each new version
     * needs its own oldVersion branch, plus the same columns in the CREATE strings so fresh and
     * upgraded databases match.
     */
    private static final int DATABASE_VERSION = 11;

    private final Context mCtx;

    private static final String TABLE_CONFIG = "CREATE TABLE IF NOT EXISTS tbl_config (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'key' TEXT, value TEXT);";
    private static final String TABLE_PRODUCTOR = "CREATE TABLE if not exists Productor (ProductorId INT NOT NULL PRIMARY KEY, ALRutaId TEXT, ProductorNIT TEXT, ProductorFinca TEXT, ProductorNombre TEXT, ProductorSecuencia INT, ProductorTelefono TEXT, ProductorTipoRecoleccion INT, ProductorPromedio INT, ProductorConfig TEXT, ProductorGPS TEXT);";
    private static final String TABLE_ALRUTA = "CREATE TABLE if not exists ALRuta (ALRutaId TEXT NOT NULL PRIMARY KEY, ALRutaNombre TEXT, ALAcopioId INT);";
    private static final String TABLE_CONDUCTOR = "CREATE TABLE if not exists Conductor (ConductorId INT NOT NULL PRIMARY KEY, ConductorClave TEXT, ConductorNombre TEXT, ConductorAcopioId INT,ALRutaId TEXT);";
    private static final String TABLE_OBSERVACIONES = "CREATE TABLE if not exists Observacion (AlObserId INT NOT NULL PRIMARY KEY, ObserDesc TEXT);";
    private static final String TABLE_TMP_VARS = "CREATE TABLE if not exists tmp_vars (_id INTEGER PRIMARY KEY AUTOINCREMENT, 'key' TEXT, value TEXT);";

    /**
     * This column list must stay equal to the base columns plus every column added in onUpgrade,
     * because fresh installs get only this statement while older ones get only the ALTERs.
     */
    private static final String TABLE_ALKARDEX = "CREATE TABLE if not exists ALKardex (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, codproduK INT," +
            "ALKardexCantidad FLOAT, ALKardexTanque FLOAT, ALKardexCantinas FLOAT," +
            "ALKardexTemperatura FLOAT, ALKardexPosicion TEXT," +
            "ALKardexFecha DATETIME, ALKardexConductor INT, ALKardexId INT," +
            "ALKardexObservacion TEXT,ALKardexCompart INT, ALKardexMuestraInterna TEXT, ALKardexMuestra TEXT," +
            "ALKardexOlor TEXT,ALKardexColor TEXT,  ALKardexGUID TEXT,ALKardexViaje INT, updatetime INT," +
            "ALKardexDensidad FLOAT, ALKardexAlcohol TEXT,ALKardexAntibiotico TEXT," +
            "ALKardexRechazada INT,ALKardexAlcoholURI TEXT, ALKardexAlcoholLFileId TEXT, ALKardexFirmaURI TEXT," +
            "ALKardexFirmaLFileId TEXT,ALKardexDistancia DOUBLE, ALKardexProperties TEXT, ALKardexTanqueFunciona TEXT);";

    /**
     * updatetime defaults to 0, so a newly stored answer is unsynced until respuestas_updatetime
     * stamps it.
     */
    private static final String TABLE_RESPUESTA = "CREATE TABLE if not exists Respuesta (RespuestaUUID text PRIMARY KEY, RespuestaModuloPK TEXT, RespuestaUser INTEGER, RespuestaDatetime DATETIME, EncuestaId INTEGER, RespuestaGPS TEXT, RespuestaData TEXT, updatetime INT default 0 )";



    /**
     * Counts driver rows by fetching their ids and reading the cursor size.
     */
    public int users_count(){
        Cursor c = mDb.rawQuery("SELECT ConductorId FROM Conductor", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Works in two steps: it reads the acopio id of the current driver's route through the left
     * join, then lists the routes with that acopio id. The id is bound twice, once for the column
     * match and once for the zero test in the OR. The caller owns the returned cursor and must
     * close it.
     */
    public Cursor fetch_routes(){
        Cursor c = mDb.rawQuery("SELECT ALAcopioId FROM Conductor c LEFT JOIN ALRuta a ON a.ALRutaId=c.ALRutaId WHERE ConductorId=?", new String[]{tmp_conductor_get()});
        c.moveToFirst();
        int acopioId = c.getInt(0);
        c.close();
        c = mDb.rawQuery("SELECT * FROM ALRuta WHERE (ALAcopioId=? OR ?=0)", new String[]{acopioId+"", acopioId+""});
        return c;
    }


    /**
     * The aggregate always returns one row, so moveToFirst is enough and no empty check is needed.
     */
    public int countRecolecciones(){
        Cursor c = mDb.rawQuery("SELECT count(_id) FROM ALKardex WHERE updatetime=0", new String[]{});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    public int countRespuestasSinSincronizar(){
        Cursor c = mDb.rawQuery("SELECT count(RespuestaUUID) FROM Respuesta WHERE updatetime=0", new String[]{});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Counts the answers recorded for the current producer on or after U.getToday(), comparing
     * RespuestaDatetime as text.
     */
    public int countRespuestasProductor(){
        String productor = tmp_productor_get();
        Cursor c = mDb.rawQuery("SELECT count(RespuestaUUID) FROM Respuesta WHERE RespuestaDatetime>=? AND RespuestaModuloPK=?",
                new String[]{U.getToday(), productor});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Builds one JSON object per unsynced answer, with every value read as a string through
     * getCursorString. The keys RespuestaUUId and RespuestaDateTime differ in case from their
     * column names, so renaming either one changes the payload.
     */
    public JSONArray allRespuestasToJson() throws JSONException {
        JSONArray arrayObjs = new JSONArray();
        Cursor c = mDb.rawQuery("SELECT * FROM Respuesta WHERE updatetime=0", null);
        if (c.getCount()>0){
            c.moveToFirst();
            for (int i=0; i<c.getCount(); i++){
                JSONObject obj = new JSONObject();
                obj.put("RespuestaUUId", getCursorString(c, "RespuestaUUID"));
                obj.put("EncuestaId", getCursorString(c, "EncuestaId"));
                obj.put("RespuestaModuloPK", getCursorString(c, "RespuestaModuloPK"));
                obj.put("RespuestaUser", getCursorString(c, "RespuestaUser"));
                obj.put("RespuestaDateTime", getCursorString(c, "RespuestaDatetime"));
                obj.put("RespuestaGPS", getCursorString(c, "RespuestaGPS"));
                obj.put("RespuestaData", getCursorString(c, "RespuestaData"));
                arrayObjs.put(obj);
                Log.i("Respuesta", obj.toString());
                c.moveToNext();
            }
        }
        c.close();
        return arrayObjs;
    }

    /**
     * Returns "" when the cursor has no such column. A column that is present but NULL gives null
     * from getString instead.
     */
    public String getCursorString(Cursor c, String key){

        int index = c.getColumnIndex(key);
        return index >= 0? c.getString(index) : "";
    }

    /**
     * The updatetime=0 guard keeps the first sync time if a UUID is sent twice; a UUID that
     * matches no row updates nothing.
     */
    public void respuestas_updatetime(String[] respuestas){
        for (int i=0; i<respuestas.length; i++){
            String RespuestaUUID = respuestas[i];
            Log.i("RespuestaUUID to sync", RespuestaUUID+"");

            ContentValues args = new ContentValues();
            args.put("updatetime", System.currentTimeMillis());
            mDb.update("Respuesta", args, "updatetime=0 AND RespuestaUUID=?", new String[]{RespuestaUUID});

        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Because onUpgrade also calls this method, the tbl_config seed insert runs again on every
         * upgrade. tbl_config_set then updates every row with that key, and tbl_config_get reads
         * only the first.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(TABLE_TMP_VARS);
            db.execSQL(TABLE_CONFIG);
            db.execSQL(TABLE_ALRUTA);
            db.execSQL(TABLE_OBSERVACIONES);
            db.execSQL(TABLE_PRODUCTOR);
            db.execSQL(TABLE_CONDUCTOR);
            db.execSQL(TABLE_ALKARDEX);
            db.execSQL(TABLE_RESPUESTA);
            db.execSQL("INSERT INTO tbl_config ('key',value) VALUES ('ImprimeTiquete','No');");
        }

        /**
         * The branches add up: each one adds the columns of one version, so a version-8 database
         * runs the <9, <10 and <11 branches in order. The closing onCreate creates any missing
         * tables through IF NOT EXISTS. A branch must never re-add a column that already exists,
         * or the ALTER fails.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
            if (oldVersion < 3){
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexObservacion TEXT");
            }
            if (oldVersion < 4){
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexCompart INT");
            }
            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE Conductor ADD COLUMN ALRutaId TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexMuestraInterna TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexMuestra TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexOlor TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexColor TEXT");
            }
            if (oldVersion < 7){
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexGUID TEXT");
            }
            if (oldVersion < 8){
                db.execSQL(TABLE_RESPUESTA);
            }
            if (oldVersion < 9){
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexViaje INT");
            }
            if (oldVersion < 10){
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexDensidad FLOAT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexAlcohol TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexAntibiotico TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexRechazada INT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexAlcoholURI TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexAlcoholLFileId TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexFirmaURI TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexFirmaLFileId TEXT");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexDistancia DOUBLE");
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexProperties TEXT");
            }
            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE ALKardex ADD COLUMN ALKardexTanqueFunciona TEXT");
            }
            onCreate(db);
        }
    }

    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * getWritableDatabase is where onCreate or onUpgrade actually run, on first use. The method
     * returns this so callers can chain it after the constructor.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * If setTransactionSuccessful is not called before end(), the Android transaction rolls back
     * everything written since begin.
     */
    public void begin(SQLiteTransactionListener sql_transaction_listener) {
        mDb.beginTransactionWithListener(sql_transaction_listener);
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void end() {
        mDb.endTransaction();
    }

    /**
     * Updates the row if the key exists and inserts it otherwise. The two branches return
     * different things: update gives the number of rows changed, insert gives the new row id or
     * -1.
     */
    public long tmp_var_set(String key, String value) {
        ContentValues args = new ContentValues();
        args.put("value", value);
        Cursor c = mDb.query("tmp_vars", new String[]{"_id","value"}, "key=?", new String[]{key}, null, null, null);
        if (c.getCount() > 0) {
            c.close();
            return mDb.update("tmp_vars", args, "key=?", new String[]{key});
        } else {
            args.put("key", key);
            c.close();
            return mDb.insert("tmp_vars", null, args);
        }
    }

    public String tmp_var_get(String key) {
        // When the key is missing, the method returns the literal text "null", and queries that
        // bind tmp values receive that text as the parameter.
        String value = "null";
        Cursor c = mDb.query("tmp_vars", new String[]{"_id","value"}, "key=?", new String[]{key}, null, null, null);
        if (c.getCount()>0) {
            c.moveToFirst();
            value = c.getString(1);
            c.close();
        } else {
            c.close();
        }
        return value;
    }

    /**
     * Returns the descriptions sorted by ObserDesc, or an empty array when the table is empty.
     */
    public String[] getObservaciones(){
        String[] values = {};
        Cursor c = mDb.query("Observacion",new String[]{"ObserDesc"},"",new String[]{},null,null,"ObserDesc");
        if (c.getCount()>0){
            c.moveToFirst();
            values = new String[c.getCount()];
            for (int i = 0; i<c.getCount(); i++){
                values[i] = c.getString(0);
                c.moveToNext();
            }
        }
        c.close();
        return values;
    }

    /**
     * Works the same way as tmp_var_set, and its return value has the same two meanings.
     */
    public long tbl_config_set(String key, String value) {
        ContentValues args = new ContentValues();
        args.put("value", value);
        Cursor c = mDb.query("tbl_config", new String[]{"_id","value"}, "key=?", new String[]{key}, null, null, null);
        if (c.getCount() > 0) {
            c.close();
            return mDb.update("tbl_config", args, "key=?", new String[]{key});
        } else {
            args.put("key", key);
            c.close();
            return mDb.insert("tbl_config", null, args);
        }
    }

    /**
     * Returns "" when Activaciones is unset, is not valid JSON, or lacks the key. For example, the
     * stored value {"isMultiplesViajes":"true"} with key isMultiplesViajes gives "true".
     */
    public String Activacion_get(String key){
        String activaciones = tbl_config_get("Activaciones");
        if (!activaciones.equals("null")) {
            try{
                JSONObject obj = new JSONObject(activaciones);
                if (obj.has(key)){
                    return obj.getString(key);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return "";
    }

    public Cursor getResumen(int viaje) {
        Cursor cSum;
        // Without the multi-trip flag, the day runs from today's yyyy-MM-dd up to tomorrow's,
        // compared as text. A stored date that starts with today's date sorts at or after today
        // and before tomorrow, so only the current driver's rows from today are returned.
        if(!Activacion_get("isMultiplesViajes").contentEquals("true")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            String fecha_ahora = sdf.format(c.getTime());
            c.add(Calendar.DAY_OF_YEAR, 1);
            String fecha_sig = sdf.format(c.getTime());

            String sql = "SELECT * FROM ALKardex k " +
                    "LEFT JOIN Productor p ON p.ProductorId=k.codproduK " +
                    " WHERE ALKardexFecha>=? AND ALKardexFecha<? AND ALKardexConductor=? " +
                    "ORDER BY ALKardexCompart,_id";

            cSum = mDb.rawQuery(sql, new String[]{fecha_ahora, fecha_sig, tmp_conductor_get()});
        } else {
            cSum = getViaje(viaje);
        }
        return cSum;
    }

    /**
     * Has no upper date bound: it selects rows from today onward that carry this trip number and
     * the current driver.
     */
    public Cursor getViaje(int viaje) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = sdf.format(c.getTime());

        String sql = "SELECT * FROM ALKardex k " +
                "LEFT JOIN Productor p ON p.ProductorId=k.codproduK " +
                " WHERE ALKardexFecha>=? AND ALKardexViaje=? AND ALKardexConductor=? " +
                "ORDER BY ALKardexCompart,_id";

        return mDb.rawQuery(sql, new String[]{ today,viaje+"",tmp_conductor_get()});
    }

    public Cursor ListProductores(String route) {
        // trim() lets stored route ids with padding still match. ClienteNombre joins the id and
        // farm as id:finca, and the _id alias supplies the column name that Android cursor
        // adapters require.
        return mDb.rawQuery("Select ProductorNombre as ClienteAlmacen, ProductorId || ':' || ProductorFinca as ClienteNombre , ProductorSecuencia, ProductorId,ProductorId as _id From Productor WHERE trim(ALRutaId) = ?  ORDER BY ProductorSecuencia, ProductorId", new String[]{route + ""});
    }

    /**
     * A row is pending while it has a signature URI but no uploaded file id; ALKardexUpdateImage
     * clears it by writing that id.
     */
    public Cursor ImagesFirmasPending() {
        String sql = "SELECT _id,ALKardexGUID, ALKardexFirmaURI FROM ALkardex WHERE ALKardexFirmaURI<>'' AND ALKardexFirmaLFileId IS NULL";
        return mDb.rawQuery(sql, new String[]{});
    }

    /**
     * This is the same pending rule as for signatures, applied to the alcohol-test image columns.
     */
    public Cursor ImagesMuestrasPending() {
        String sql = "SELECT _id,ALKardexGUID, ALKardexAlcoholURI FROM ALKardex WHERE ALKardexAlcoholURI<>'' AND ALKardexAlcoholLFileId is NULL";
        return mDb.rawQuery(sql, new String[]{});
    }

    /**
     * column names the column that is written and id is the value stored in it. Every row
     * with this GUID is updated, and the row then leaves the pending queries.
     */
    public int ALKardexUpdateImage(String guid, String id, String column){
        ContentValues args = new ContentValues();
        args.put(column, id);
        // Returns the number of rows changed, which is 0 for an unknown GUID.
        return mDb.update("ALKardex", args, "ALKardexGUID=?", new String[]{guid});

    }


    public Cursor SearchProductores(String strBuscar) {
        // The route comes from the tmp var rather than an argument, so the caller must call
        // tmp_route_set before searching.
        String route = tmp_route_get() + "";
        Log.i("tmp_route", route);
        // The search text is bound as a substring LIKE on name and farm and as an exact match on
        // id. Any % or _ typed by the user acts as a wildcard.
        return mDb.rawQuery("Select ProductorNombre as ClienteAlmacen, ProductorFinca as ClienteNombre , ProductorSecuencia, ProductorId,ProductorId as _id " +
                "From Productor WHERE trim(ALRutaId) = ? AND (ProductorNombre LIKE ? OR ProductorFinca LIKE ? OR ProductorId = ?) " +
                " ORDER BY ProductorSecuencia, ProductorId", new String[]{route, "%" + strBuscar + "%", "%" + strBuscar + "%", strBuscar});

    }

    public String tbl_config_get(String key) {
        // Returns the literal text "null" when the key is absent, which is what Activacion_get
        // checks for.
        String value = "null";
        Cursor c = mDb.query("tbl_config", new String[]{"_id", "value"}, "key=?", new String[]{key}, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            value = c.getString(1);
        }
        c.close();
        return value;
    }

    public boolean login(String user, String password) {
        // Only the stored id and key are trimmed, not the input strings. Any matching row makes
        // the login succeed.
        Cursor c = mDb.query("Conductor", new String[]{"ConductorNombre"}, "trim(ConductorId)=? AND trim(ConductorClave)=?", new String[]{user, password}, null, null, null);
        if (c.getCount() > 0) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Clears only the catalog tables loaded from the server. Collections, answers, config and tmp
     * vars stay in place.
     */
    public void deleteTables() {
        mDb.execSQL("DELETE  FROM Productor;");
        mDb.execSQL("DELETE  FROM ALRuta;");
        mDb.execSQL("DELETE  FROM Observacion;");
        mDb.execSQL("DELETE  FROM Conductor;");
    }

    public long insertToTable(ContentValues row, String table) {
        // replace inserts the row, or deletes and rewrites any row with the same primary key. It
        // returns the row id, or -1 on failure.
        return mDb.replace(table, null, row);
    }


    /**
     * The next trip is one more than the highest trip number among rows dated today or later. When
     * no row matches, max gives NULL, which getInt reads as 0, so the result is 1; a highest trip
     * of 2 gives 3.
     */
    public int getNextViaje() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String fecha_ahora = sdf.format(c.getTime());

        String sql = "SELECT max(ALKardexViaje) maxViaje FROM ALKardex WHERE ALKardexFecha>=?";
        Cursor cViaje = mDb.rawQuery(sql, new String[]{fecha_ahora});
        int newViaje = 1;

        if (cViaje.getCount()>0){
            cViaje.moveToFirst();
            newViaje += cViaje.getInt(0);
            cViaje.close();
            Log.i("ViajeId", newViaje+"");
        }

        return newViaje;

    }

    /**
     * Gives every row still on trip 0, whatever its date, the next trip number, which closes the
     * open trip. The method always returns true.
     */
    public boolean terminarViaje() {
        int newViaje = getNextViaje();
        ContentValues args = new ContentValues();
        args.put("ALKardexViaje", newViaje);
        mDb.update("ALKardex", args, "ALKardexViaje=0", new String[]{});
        return true;
    }

    public ArrayList<String> order_count() {
        ArrayList<String> ordenes = new ArrayList<>();
        Cursor cOrdenes;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String fecha_ahora = sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 1);
        String fecha_sig = sdf.format(c.getTime());

        // Without multiple trips, this lists the producers collected today. With them, it lists
        // only the producers in the still-open trip 0 from today onward.
        if(!Activacion_get("isMultiplesViajes").contentEquals("true")) {
            String sql = "SELECT DISTINCT codproduK FROM ALKardex WHERE ALKardexFecha>=? AND ALKardexFecha<?";
            cOrdenes = mDb.rawQuery(sql, new String[]{fecha_ahora, fecha_sig});
        } else {
            String sql = "SELECT DISTINCT codproduK FROM ALKardex WHERE ALKardexFecha>=? AND ALKardexViaje=0";
            cOrdenes = mDb.rawQuery(sql, new String[]{fecha_ahora});
        }

        cOrdenes.moveToFirst();
        for (int i = 0; i<cOrdenes.getCount(); i++){
            ordenes.add(cOrdenes.getString(0));
            cOrdenes.moveToNext();
        }
        cOrdenes.close();

        return ordenes;
    }

    /**
     * Returns the distinct producer keys that have answers between today and tomorrow.
     */
    public ArrayList<String> respuestas_count() {
        ArrayList<String> productores = new ArrayList<>();
        Cursor cRespuestas;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String fecha_ahora = sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 1);
        String fecha_sig = sdf.format(c.getTime());

            String sql = "SELECT DISTINCT RespuestaModuloPK FROM Respuesta WHERE RespuestaDatetime>=? AND RespuestaDatetime<?";
            cRespuestas = mDb.rawQuery(sql, new String[]{fecha_ahora, fecha_sig});

        cRespuestas.moveToFirst();
        for (int i = 0; i<cRespuestas.getCount(); i++){
            productores.add(cRespuestas.getString(0));
            cRespuestas.moveToNext();
        }
        cRespuestas.close();

        return productores;
    }

    /**
     * Returns the current producer's latest collection, chosen by the highest _id, with the
     * producer and driver columns joined in.
     */
    public Cursor getRecoleccion() {
        String sql = "SELECT * FROM ALKardex k " +
                "LEFT JOIN Productor p ON p.ProductorId=k.codproduK " +
                "LEFT JOIN Conductor c ON c.ConductorId= ALKardexConductor" +
                " WHERE codproduK = ? " +
                " ORDER BY _id DESC LIMIT 1";

        return mDb.rawQuery(sql, new String[]{tmp_productor_get()});
    }


    public Cursor getRecolecciones(){
        String sql = "SELECT * FROM ALKardex WHERE updatetime=0";
        return mDb.rawQuery(sql,new String[]{});
    }

    /**
     * Each row is stamped only if it is still at 0, so ids sent again keep their first sync time.
     */
    public void setUpdated(int[] alKardexIds) {
        for (int id : alKardexIds) {
            Log.i("Ids a sincronizar",id+"");
            ContentValues args = new ContentValues();
            args.put("updatetime", System.currentTimeMillis());
            mDb.update("ALKardex", args, "updatetime=0 AND _id=?", new String[]{id + ""});
        }
    }
    public Cursor getConductor(){
        return mDb.rawQuery("SELECT * FROM Conductor WHERE ConductorId=?", new String[]{tmp_conductor_get()});
    }

    /**
     * The current producer, driver and route are stored in tmp_vars under the keys productor,
     * conductor and ruta; these wrappers are the only place the key names appear.
     */
    public long tmp_productor_set(String value) {
        return tmp_var_set("productor", value);
    }

    public String tmp_productor_get() {
        return tmp_var_get("productor");
    }

    public long tmp_conductor_set(String value) {
        return tmp_var_set("conductor", value);
    }

    public String tmp_conductor_get() {
        return tmp_var_get("conductor");
    }

    public long tmp_route_set(String value) {
        return tmp_var_set("ruta", value);
    }

    public String tmp_route_get() {
        return tmp_var_get("ruta");
    }

    /**
     * If no producer has been set, the bound value is the text "null" and the cursor comes back
     * empty.
     */
    public Cursor productor_fetch() {
        String productor = tmp_productor_get();
        return mDb.rawQuery("Select * From Productor Where ProductorId = ?", new String[]{productor});
    }

    /**
     * The producer and user come from the tmp vars, not the JSON. A missing JSON key throws
     * JSONException before anything is written. Because replace rewrites a row with the same UUID
     * without setting updatetime, a resent answer goes back to 0, which is unsynced.
     */
    public long respuesta_add(JSONObject obj) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("RespuestaUUID", obj.getString("RespuestaUUID"));
        values.put("EncuestaId", obj.getInt("EncuestaId"));
        values.put("RespuestaModuloPK", tmp_productor_get());
        values.put("RespuestaUser", tmp_conductor_get());
        values.put("RespuestaDatetime", obj.getString("RespuestaDatetime"));
        values.put("RespuestaGPS", obj.getString("RespuestaGPS"));
        values.put("RespuestaData", obj.getString("RespuestaData"));
        return mDb.replace("Respuesta", null, values);
    }

}
