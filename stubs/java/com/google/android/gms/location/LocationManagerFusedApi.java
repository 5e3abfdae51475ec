package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the fused location provider of Google Play services. The services' host app isn't
 * on these machines, so requests are handed on to Android's LocationManager: high accuracy asks
 * the GPS provider, any other priority the network provider; an expiration duration ends the
 * updates when it runs out.
 */
final class LocationManagerFusedApi implements FusedLocationProviderApi {

    private static final String[] LAST_LOCATION_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : LAST_LOCATION_PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        removeLocationUpdates(client, listener);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Forwarder forwarder = new Forwarder(locationManager(client), listener, request.getFastestInterval());
        forwarders.put(listener, forwarder);
        forwarder.manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                forwarder, Looper.getMainLooper());
        if (request.getExpirationDuration() != Long.MAX_VALUE) {
            handler.postDelayed(forwarder, request.getExpirationDuration());
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            forwarder.stop();
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    private synchronized void expire(Forwarder forwarder) {
        if (forwarders.get(forwarder.listener) == forwarder) {
            forwarders.remove(forwarder.listener);
        }
        forwarder.stop();
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Passes the LocationManager's fixes on to one listener, no faster than the request's fastest
     * interval; as a Runnable it ends the updates when the request expires.
     */
    private final class Forwarder implements android.location.LocationListener, Runnable {

        final LocationManager manager;
        final LocationListener listener;
        final long fastestInterval;
        long lastDelivery = Long.MIN_VALUE;

        Forwarder(LocationManager manager, LocationListener listener, long fastestInterval) {
            this.manager = manager;
            this.listener = listener;
            this.fastestInterval = fastestInterval;
        }

        void stop() {
            handler.removeCallbacks(this);
            manager.removeUpdates(this);
        }

        @Override
        public void run() {
            expire(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            if (lastDelivery != Long.MIN_VALUE && now - lastDelivery < fastestInterval) {
                return;
            }
            lastDelivery = now;
            listener.onLocationChanged(location);
        }
    }
}
