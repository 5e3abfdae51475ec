package com.google.android.gms.location;

import android.location.Location;

/*
 * Stand-in for Google Play services' location LocationListener (play-services-location). The
 * services' host app isn't on these machines; the fused location stand-in hands on to Android's
 * LocationManager and reports its fixes here.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
