package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for Google Play services' WearableListenerService (play-services-wearable): the base of
 * a service that the services' host app binds to hand on watch events. That host app isn't on
 * these machines, so nothing binds it (onBind gives no binder) and no event arrives; the service
 * still runs as a plain started service.
 */
public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
