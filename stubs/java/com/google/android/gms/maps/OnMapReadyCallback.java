package com.google.android.gms.maps;

/*
 * Stand-in for Google Play services' maps OnMapReadyCallback (play-services-maps). The served maps
 * release is built on androidx, not on the support library the app uses.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
