package com.velnotix.ruttasrecoleccion;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Database upgrade (DbAdapter.onUpgrade) and order_count's date windows. */
public class DbAdapterTest extends AppHarness {

    private static String columns(SQLiteDatabase d, String table) {
        TreeSet<String> names = new TreeSet<>();
        Cursor c = d.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) names.add(c.getString(1));
        c.close();
        return names.toString();
    }

    private static String schema(File path) {
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(path, null);
        String s = d.getVersion() + columns(d, "ALKardex") + columns(d, "Conductor") + columns(d, "Respuesta");
        d.close();
        return s;
    }

    @Test
    public void aVersion2DatabaseOpensAtVersion11WithTheFreshSchemaAndItsRows() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File path = ctx.getDatabasePath("Arcolact");
        db().close();
        String fresh = schema(path);
        ctx.deleteDatabase("Arcolact");

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE tbl_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, 'key' TEXT, value TEXT)");
        old.execSQL("CREATE TABLE tmp_vars (_id INTEGER PRIMARY KEY AUTOINCREMENT, 'key' TEXT, value TEXT)");
        old.execSQL("CREATE TABLE Productor (ProductorId INT NOT NULL PRIMARY KEY, ALRutaId TEXT, ProductorNIT TEXT,"
                + " ProductorFinca TEXT, ProductorNombre TEXT, ProductorSecuencia INT, ProductorTelefono TEXT,"
                + " ProductorTipoRecoleccion INT, ProductorPromedio INT, ProductorConfig TEXT, ProductorGPS TEXT)");
        old.execSQL("CREATE TABLE ALRuta (ALRutaId TEXT NOT NULL PRIMARY KEY, ALRutaNombre TEXT, ALAcopioId INT)");
        old.execSQL("CREATE TABLE Observacion (AlObserId INT NOT NULL PRIMARY KEY, ObserDesc TEXT)");
        old.execSQL("CREATE TABLE Conductor (ConductorId INT NOT NULL PRIMARY KEY, ConductorClave TEXT,"
                + " ConductorNombre TEXT, ConductorAcopioId INT)");
        old.execSQL("CREATE TABLE ALKardex (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, codproduK INT,"
                + " ALKardexCantidad FLOAT, ALKardexTanque FLOAT, ALKardexCantinas FLOAT, ALKardexTemperatura FLOAT,"
                + " ALKardexPosicion TEXT, ALKardexFecha DATETIME, ALKardexConductor INT, ALKardexId INT, updatetime INT)");
        old.execSQL("INSERT INTO Conductor VALUES (101, '1234', 'Carlos Ramírez', 1)");
        old.execSQL("INSERT INTO ALKardex (codproduK, ALKardexCantidad, updatetime) VALUES (1001, 850, 0)");
        old.setVersion(2);
        old.close();

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.txt_usuario, "101");
        type(login, R.id.txt_clave, "1234");
        login.findViewById(R.id.btn_login).performClick();
        next(login, MenuPrincipal.class);
        DbAdapter db = db();
        assertEquals(1, db.countRecolecciones());
        assertEquals(0, db.countRespuestasSinSincronizar());
        db.close();
        assertEquals(fresh, schema(path));
    }

    @Test
    public void orderCountTakesTodayOrWithTripsTheOpenTripFromTodayOn() throws Exception {
        DbAdapter db = db();
        int[][] rows = {{1001, 0, 0}, {1002, -1, 0}, {1003, 1, 0}, {1004, 0, 1}};
        for (int[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("codproduK", r[0]);
            v.put("ALKardexFecha", LocalDate.now().plusDays(r[1]) + " 08:00:00");
            v.put("ALKardexViaje", r[2]);
            v.put("updatetime", 0);
            db.insertToTable(v, "ALKardex");
        }
        assertEquals(Arrays.asList("1001", "1004"), db.order_count());
        db.tbl_config_set("Activaciones", "{\"isMultiplesViajes\":\"true\"}");
        assertEquals(Arrays.asList("1001", "1003"), db.order_count());
        db.close();
    }
}
