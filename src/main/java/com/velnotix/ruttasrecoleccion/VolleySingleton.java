/*
 * Lazily creates one RequestQueue on first use and hands the same instance to every caller; the
 * synchronized getter keeps two threads from creating two queues.
 */
package com.velnotix.ruttasrecoleccion;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app.
 */
public class VolleySingleton {
    private static VolleySingleton instanciaVolley;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context ctx) {
        // Uses the application context, so the queue doesn't keep the first Activity passed in
        // alive.
        requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstanciaVolley(Context ctx) {
        if (instanciaVolley == null) {
            instanciaVolley = new VolleySingleton(ctx);
        }
        return instanciaVolley;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
