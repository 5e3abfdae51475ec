package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/*
 * Stand-in for Google Play services' LocationServices (play-services-location). The services'
 * host app isn't on these machines, so the fused location API hands on to Android's
 * LocationManager (see LocationManagerFusedApi).
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new LocationManagerFusedApi();

    private LocationServices() {
    }
}
