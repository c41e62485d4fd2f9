package com.velnotix.ruttasrecoleccion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sends what is pending (collections, survey answers, photos and signatures) when the device is
 * online, without a progress dialog, then stops itself.
 */
public class ConnectionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (U.checkConnection(this)) {
            Sync.enviarRecoleccion(getApplicationContext(), null);
            Sync.SyncFotos(getApplicationContext());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
