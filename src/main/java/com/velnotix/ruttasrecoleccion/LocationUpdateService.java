/*
 * Background service that asks for GPS fixes at most every 5 seconds and republishes each one
 * inside the app as a local GPS_UPDATE broadcast. The LocationManager field doubles as a flag: it
 * is set only once updates are registered. Repeated starts therefore don't register the listener
 * again, and onDestroy removes updates only when they were registered. Returning START_STICKY asks
 * the system to recreate the service if it is killed.
 */
package com.velnotix.ruttasrecoleccion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Follows the device's position while it runs and sends each new one as a local GPS_UPDATE
 * broadcast whose "GPS" extra is "latitude,longitude". Without the location permission it does
 * nothing.
 */
public class LocationUpdateService extends Service {
    private LocationManager locationManager;

    /**
     * A single listener instance is registered and later removed; removeUpdates needs this same
     * object.
     */
    private final LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            Intent intent = new Intent("GPS_UPDATE");
            // Concatenation uses Double.toString, with a dot for decimals, so a fix at 4.61,
            // -74.08 gives "4.61,-74.08".
            intent.putExtra("GPS", location.getLatitude() + "," + location.getLongitude());
            LocalBroadcastManager.getInstance(LocationUpdateService.this).sendBroadcast(intent);
        }

        // The remaining callbacks are empty, so provider changes are not reported.
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission the service keeps running with no updates; a later start command
        // checks again.
        if (locationManager == null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // At least 5000 ms between fixes and a 0 m minimum distance, so fixes keep arriving
            // even when the device stands still.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, listener);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
