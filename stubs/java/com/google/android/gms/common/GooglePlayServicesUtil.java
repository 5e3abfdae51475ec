package com.google.android.gms.common;

import android.content.Context;

/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base). The services'
 * host app isn't on these machines; the maps, location and wearable clients the app uses are the
 * stand-ins in stubs/java, which are always present, so the availability check says available.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
