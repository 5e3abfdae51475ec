/*
 * Wraps the system LocationManager taken from the context so that every call through it catches
 * any exception, logs it at error level through ReportManagerAPI and returns a fallback instead of
 * throwing. The query methods fall back to false or null. The two listener calls that return a
 * boolean report true only when the platform call returned normally. requestLocationUpdates
 * returns nothing, so its failure is visible only in the log.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.dortatra.wcl.ReportManagerAPI;

import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_ERROR;

/**
 * Wraps LocationManager calls, catching and logging any exception they throw.
 */

public class LocationHelper {
    /**
     * Tag attached to every error line this class writes through ReportManagerAPI.
     */
    private static final String TAG = "LocationHelper";

    //LocationManager member
    private LocationManager locationManager;

    /**
     * Constructor
     *
     * @param context      {@link android.content.Context}
     */
    public LocationHelper(Context context) {
        //Retrieve the default LocationManager object
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isProviderEnabled(String provider) {
        // False covers both a disabled provider and a failed lookup, so callers cannot tell the
        // two apart.
        boolean result = false;

        try {
            result = locationManager.isProviderEnabled(provider);

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve provider state: " + e.getMessage());
        }

        return result;
    }

    public Location getLastKnownLocation(String provider) {
        // Null covers both "no cached fix for this provider" and a failed call.
        Location result = null;

        try {
            result = locationManager.getLastKnownLocation(provider);

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to retrieve lastKnownLocation: " + e.getMessage());
        }

        return result;
    }

    public boolean requestSingleUpdate(String provider, LocationListener listener, Looper looper) {
        boolean result = false;

        try {
            locationManager.requestSingleUpdate(provider, listener, looper);
            // Reached only if requestSingleUpdate returned without throwing; an exception skips
            // this line and leaves the result false.
            result = true;

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to requestSingleUpdate: " + e.getMessage());
        }

        return result;
    }

    public boolean removeUpdates(LocationListener listener) {
        boolean result = false;

        try {
            locationManager.removeUpdates(listener);
            // True only means removeUpdates did not throw, not that the listener was actually
            // registered before.
            result = true;

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to removeUpdates: " + e.getMessage());
        }

        return result;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {

        try {
            // No result is returned, so a caller cannot learn that registration failed except from
            // the error log.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);

        } catch (Exception e) {
            ReportManagerAPI.log(LL_ERROR, TAG, "Failed to requestLocationUpdates: " + e.getMessage());
        }

    }
}
