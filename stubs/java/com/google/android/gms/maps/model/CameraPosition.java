package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Play services' maps CameraPosition (play-services-maps): where the camera
 * looks and at what zoom. The served maps release is built on androidx, not on the support library
 * the app uses.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
