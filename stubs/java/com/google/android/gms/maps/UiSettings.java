package com.google.android.gms.maps;

/*
 * Stand-in for Google Play services' maps UiSettings (play-services-maps): which of the map's own
 * controls are on. The served maps release is built on androidx, not on the support library the
 * app uses, and nothing draws the map here, so the settings are only kept.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{zoomControls=" + zoomControlsEnabled + ", compass=" + compassEnabled + ", myLocationButton="
                + myLocationButtonEnabled + ", mapToolbar=" + mapToolbarEnabled + "}";
    }
}
