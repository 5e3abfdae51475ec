/*
 * Gets the device location through the Play services fused location API. connect registers
 * callbacks and starts the client; onConnected picks a request by enabled provider, delivers the
 * last known location, then requests updates. Each location is saved in preferences and posted to
 * the handler as a Message. disconnect sets stopped so that a late onConnected is discarded, then
 * removes updates and callbacks. A GPS stopped event while connected restarts the whole cycle.
 */
package com.calmetra.wmc.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;

public class CurrentLocationFinder implements GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private Handler handler;

    private android.location.LocationManager locationManager;

    private GoogleApiClient apiClient;

    /**
     * Kept as a field so disconnect unregisters the same instance that onConnected registered.
     */
    private final GnssStoppedCallback gnssCallback = new GnssStoppedCallback(this);

    private boolean stopped = false;

    public CurrentLocationFinder(Activity context, Handler handler) {
        this.handler = handler;
        apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .build();
        locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Guards against a connection callback that arrives after disconnect.
        if (stopped) {
            ReportManagerAPI.warn("CurrentLocationFinder", "onConnected. Listener already disconnected. Discarding request.");
            return;
        }
        LocationRequest request;
        // GPS takes priority over the network provider; with neither enabled, result code 5 is
        // posted with no location and no updates are requested.
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            request = createHighAccuracyRequest();
        } else if (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            request = createBalancePowerRequest();
        } else {
            ReportManagerAPI.debug("CurrentLocationFinder", "cannot make a connection request");
            sendResult(5, 0, 0, null);
            return;
        }
        //First get the last location known
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            // The cached location goes through the same path as live updates, so the handler can
            // get a result before any update arrives.
            onLocationChanged(lastLocation);
        }
        // The GNSS callback and location updates are registered only with fine location
        // permission; without it, only the last known location, if any, is delivered.
        if (PermissionUtils.hasPermission(WmcApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.registerGnssStatusCallback(gnssCallback, handler);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        switch (i) {
            case CAUSE_SERVICE_DISCONNECTED:
                ReportManagerAPI.debug("CurrentLocationFinder", "onConnectionSuspended. CAUSE_SERVICE_DISCONNECTED");
                break;
            case CAUSE_NETWORK_LOST:
                ReportManagerAPI.debug("CurrentLocationFinder", "onConnectionSuspended. CAUSE_NETWORK_LOST");
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ReportManagerAPI.debug("CurrentLocationFinder", "onConnectionFailed. connectionResult: " + connectionResult);
    }


    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            ReportManagerAPI.debug("CurrentLocationFinder", "onLocationChanged. update location: " + ToStringHelper.toAndroidLocationString(location));
            AppPreferences.setLastLocation((float)location.getLatitude(), (float)location.getLongitude());
            // Posts what=2, arg1=4 with the location, after its coordinates are stored as floats
            // in preferences.
            sendResult(2, 4, 0, location);
        } else {
            ReportManagerAPI.debug("CurrentLocationFinder", "onLocationChanged. acquire location failed");
            sendResult(0, 0, 0, null);
        }
    }

    @Override
    public void onGpsStatusChanged(int status) {
        ReportManagerAPI.debug("CurrentLocationFinder", "onGpsStatusChanged");
        if (apiClient != null) {
            // Restarts only on a GPS stopped event while connected; reconnecting runs onConnected
            // again, which picks the request anew for the providers then enabled.
            if (apiClient.isConnected() && status == GpsStatus.GPS_EVENT_STOPPED) {
                disconnect();
                connect();
            }
        }
    }

    private void sendResult(int arg0, int arg1, int arg2, Object obj) {
        if (handler != null) {
            // Message.obtain uses arg0 as the message's what field; with a null handler the result
            // is dropped.
            Message.obtain(handler, arg0, arg1, arg2, obj).sendToTarget();
        }
    }

    private LocationRequest createHighAccuracyRequest() {
        ReportManagerAPI.debug("CurrentLocationFinder", "createHighAccuracyLocationRequest");
        //Create the request
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy: updates every 2 s, no faster than 0.5 s, only after 10 m of movement,
        // batched for at most 4 s, and the request expires after 4 s.
        request.setInterval(2000L);
        request.setFastestInterval(500L);
        request.setSmallestDisplacement(10.0F);
        request.setMaxWaitTime(4000L);
        request.setExpirationDuration(4000L);
        return request;
    }

    private LocationRequest createBalancePowerRequest() {
        ReportManagerAPI.debug("CurrentLocationFinder", "createBalancePowerLocationRequest");
        //Create the request
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Balanced power: updates every 10 s, no faster than 10 s, 10 m minimum movement, batched
        // for at most 20 s, and the request expires after 20 s.
        request.setInterval(10000L);
        request.setFastestInterval(10000L);
        request.setSmallestDisplacement(10.0F);
        request.setMaxWaitTime(20000L);
        request.setExpirationDuration(20000L);
        return request;
    }

    public void connect() {
        ReportManagerAPI.debug("CurrentLocationFinder", "connect");
        // Callbacks are registered before connect() so that onConnected or onConnectionFailed is
        // not missed.
        apiClient.registerConnectionCallbacks(this);
        apiClient.registerConnectionFailedListener(this);
        apiClient.connect();
        stopped = false;
    }

    public void disconnect() {
        ReportManagerAPI.debug("CurrentLocationFinder", "disconnect. isConnected: " + apiClient.isConnected() + " | isConnecting: " + apiClient.isConnecting());
        // Set the flag
        stopped = true;
        // Updates are removed only while connected; callbacks are unregistered in every case.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        // Remove all listeners from the api
        apiClient.unregisterConnectionCallbacks(this);
        apiClient.unregisterConnectionFailedListener(this);
        // Remove the GPS status listener
        locationManager.unregisterGnssStatusCallback(gnssCallback);
        // Disconnect the api client
        apiClient.disconnect();
    }
}
