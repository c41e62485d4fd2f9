/*
 * Shows the producers of the current collection route in a searchable list and opens the matching
 * work screen for the tapped producer. onCreate opens one DbAdapter, builds a route picker from
 * fetch_routes, and fills a SimpleCursorAdapter from ListProductores for the stored route. A view
 * binder colors rows using id lists loaded once from order_count and respuestas_count. Each edit
 * of the search box runs the adapter's filter, whose query provider restarts loader 0;
 * ProductorLoader calls SearchProductores in the background, and onLoadFinished swaps the new
 * cursor into the adapter. The same DbAdapter is shared with the loader and closed in onDestroy.
 */
package com.velnotix.ruttasrecoleccion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Productores extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Opened in onCreate and closed in onDestroy; ProductorLoader reads through this same
     * instance.
     */
    private DbAdapter mDbHelper = null;
    public Cursor c;
    private SimpleCursorAdapter notes;
    /**
     * Producer ids read once in onCreate; used both for row tinting and to pick the screen a tap
     * opens, and not reloaded when the route or search changes.
     */
    private ArrayList<String> ordered;
    private ArrayList<String> notified;
    private ListView lv;
    /**
     * Ids whose rows show the checkEncuesta icon; also loaded only once in onCreate.
     */
    private ArrayList<String> respuestasCount;
    private ArrayList<String> conEntregas;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader is only started from runQuery, which always puts this key, as an empty string
        // when there is no search text.
        String customerSearch = args.getString("CUSTOMER_SEARCH");
        return new ProductorLoader(this, mDbHelper, customerSearch);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the cursor it replaces; the loader manages the cursors it
        // delivers.
        notes.swapCursor(cursor);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter so it stops reading a cursor the loader is about to release.
        notes.swapCursor(null);
    }

    /**
     * Static, so it keeps no reference to the activity; it only needs the shared DbAdapter and the
     * search text.
     */
    private static class ProductorLoader extends CursorLoader {
        private DbAdapter mDbHelper;
        private String mQuery;
        private String tipoVenta;

        ProductorLoader(Context context, DbAdapter dbHelper, String query) {
            super(context);
            mDbHelper = dbHelper;
            mQuery = query;
            Log.d("CustomerList", "ProductsLoader: " + mQuery);
        }

        @Override
        public Cursor loadInBackground() {
            Log.d("CustomerList", "CustomerSearch!: " + mQuery);
            // Runs on the loader's worker thread, passing the search text unchanged.
            return mDbHelper.SearchProductores(mQuery);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MenuPrincipal and finishes this screen; returning true stops the default
        // Back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent myIntent = new Intent(getApplicationContext(), MenuPrincipal.class);
            this.finish();
            startActivityForResult(myIntent, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productores);
        // Giving focus to the main layout keeps the search box from being focused when the screen
        // opens.
        findViewById(R.id.mainLayout).requestFocus();

        //DbHelper del cliente
        mDbHelper = new DbAdapter(getBaseContext());
        mDbHelper.open();

        final Button btn_route = findViewById(R.id.ruta_btn);
        final EditText search = findViewById(R.id.search);

        //Build the route picker selector
        final Cursor cItems = mDbHelper.fetch_routes();
        // Kept open for the activity's life because the dialog listener moves through this cursor
        // later.
        startManagingCursor(cItems);
        cItems.moveToFirst();

        //Retreive the actual route
        String actual_route = mDbHelper.tmp_route_get();
        // A stored route of null would make contentEquals below throw.
        if (actual_route == null)
            actual_route = "";
        Log.i("actual_route", actual_route);


        //the alert dialog selector
        int i = 0;
        int selected = 0;
        CharSequence[] options = new CharSequence[cItems.getCount()];
        // The dialog items are built in cursor order, so item index i is cursor row i. If no row
        // matches the stored route, item 0 stays preselected and the button text is left as it is.
        // With no routes stored, the dialog has no items.
        if (cItems.getCount() > 0) do {
            String routeID = cItems.getString(cItems.getColumnIndex("ALRutaId"));
            options[i] = cItems.getString(cItems.getColumnIndex("ALRutaNombre"));
            if (actual_route.contentEquals(routeID)) {
                btn_route.setText("RUTA: " + cItems.getString(cItems.getColumnIndex("ALRutaNombre")));
                selected = i;
            }
            i++;
        } while (cItems.moveToNext());

        AlertDialog.Builder builder = new AlertDialog.Builder(Productores.this);
        builder.setTitle("Seleccione una Ruta");
        builder.setSingleChoiceItems(options, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // moveToFirst then move(index) lands on row index, which matches the dialog item
                // built from that row; for index 2 the cursor goes to row 0, then forward 2 rows.
                cItems.moveToFirst();
                cItems.move(index);
                mDbHelper.tmp_route_set(cItems.getString(cItems.getColumnIndex("ALRutaId")));
                btn_route.setText("RUTA: " + cItems.getString(cItems.getColumnIndex("ALRutaNombre")));
                // Re-runs the filter with the current search text, so the list is reloaded through
                // the loader after the route changes.
                notes.getFilter().filter(search.getText().toString());
                dialog.dismiss();

            }
        });
        final AlertDialog alert = builder.create();
        // The picker is only reachable when isCambiaRuta is "true"; otherwise the button shows the
        // route but ignores taps.
        if (mDbHelper.Activacion_get("isCambiaRuta").contentEquals("true")) {
            btn_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.show();
                }
            });
        }


        //Para producers selector
        c =mDbHelper.ListProductores(mDbHelper.tmp_route_get());
        startManagingCursor(c);
        ordered = mDbHelper.order_count();
        respuestasCount=mDbHelper.respuestas_count();
        // from and to pair by position: ClienteAlmacen goes to principal, and so on, with _id
        // bound to the canceled view.
        String[] from = new String[]{"ClienteAlmacen", "ClienteNombre", "ProductorSecuencia", "ProductorId", "_id"};
        int[] to = new int[]{R.id.principal, R.id.secundario, R.id.position, R.id.codc, R.id.canceled};

        notes = new SimpleCursorAdapter(this, R.layout.item_list2, c, from, to);
        notes.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Cursor cursor, int i) {

                // i is the cursor column index being bound; only the view for column 4 triggers
                // the row styling, which reads the row's _id itself.
                if (i == 4) {
                    // Expects the bound view to sit directly inside a RelativeLayout that also
                    // holds checkEncuesta.
                    RelativeLayout tl = (RelativeLayout) view.getParent();
                    ImageView imageView = tl.findViewById(R.id.checkEncuesta);
                    final String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // Both branches set visibility because list rows are reused for other
                    // producers.
                    if (respuestasCount.contains(id)) {
                        imageView.setVisibility(View.VISIBLE);
                    }else {
                        imageView.setVisibility(View.GONE);
                    }

                    // Tinted rows return true, so the adapter writes no text into that view; white
                    // rows fall through to false and get the _id text bound normally.
                    if (ordered.contains(id)) {
                        tl.setBackgroundColor(Color.parseColor("#aaddd5"));
                        return true;
                    }else{
                        tl.setBackgroundColor(Color.WHITE);
                    }
                }


                return false;

            }
        });

        lv = findViewById(R.id.list);
        lv.setAdapter(notes);

        // Filtering implementation here.
        notes.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String customerSearch = "";
                // Null or empty constraints become an empty search.
                if (constraint != null && constraint.length() >= 1 && !TextUtils.isEmpty(constraint)) {
                    customerSearch = constraint.toString();
                }
                final Bundle bundleToSend = new Bundle();
                bundleToSend.putString("CUSTOMER_SEARCH", customerSearch);
                // Restarting id 0 replaces any earlier search. forceLoad makes the new query run
                // straight away. runQuery runs on the filter's thread, so the loader is restarted
                // on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        getLoaderManager().restartLoader(0, bundleToSend, Productores.this).forceLoad();
                    }
                });
                // A null result leaves the adapter's current cursor in place; the new rows arrive
                // through onLoadFinished.
                return null;
            }
        });
        EditText editText = this.findViewById(R.id.search);
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit, including deleting all text, runs the filter and so restarts the
                // loader.
                notes.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        //Restore the last selected position of the list view
        String tmp = mDbHelper.tmp_var_get("list_position");
        // The stored value is the text "null" when nothing was saved; otherwise it must parse as
        // an int, and "7" scrolls the list to row 7.
        if (!tmp.equals("null")) {
            lv.setSelection(Integer.parseInt(tmp));
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so the list scrolls back to this row the next time the screen is built.
                mDbHelper.tmp_var_set("list_position", "" + position);
                // The producer id comes from the codc text, bound from ProductorId, not from the
                // _id passed as id.
                String productorId = ((TextView) view.findViewById(R.id.codc)).getText().toString();
                String modoOperacion = mDbHelper.tbl_config_get("ModoOperacion");
                // A mandatory survey overrides the configured operating mode.
                if (mDbHelper.Activacion_get("isEncuestaObligatoria").contentEquals("true")) {
                    modoOperacion = "Encuesta";
                }
                if (modoOperacion.contentEquals("Encuesta")) {
                    // The chosen producer is stored before the next screen starts, which reads it
                    // from the database rather than from the Intent.
                    mDbHelper.tmp_productor_set(productorId);
                    Intent myIntent = new Intent(view.getContext(), SurveyList.class);
                    startActivityForResult(myIntent, 0);
                    finish();

                } else {
                    // Producers with an order open ALKardexView and keep this screen open for
                    // Back. The others open ALKardex (ALKardexNew in mode "Calidad"), and this
                    // screen is finished.
                    if (ordered.contains(productorId)) {
                        // Same storage step in both branches, so ALKardexView and ALKardex screens
                        // find the producer the same way.
                        mDbHelper.tmp_productor_set(productorId);
                        Intent myIntent = new Intent(view.getContext(), ALKardexView.class);
                        startActivityForResult(myIntent, 0);
                    } else {
                        mDbHelper.tmp_productor_set(productorId);
                        Intent myIntent = new Intent(view.getContext(), modoOperacion.contentEquals("Calidad") ? ALKardexNew.class : ALKardex.class);
                        startActivityForResult(myIntent, 0);
                        finish();
                    }
                }

            }
        });

    }

}
