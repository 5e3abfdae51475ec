package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/*
 * Stand-in for Google Play services' maps BitmapDescriptorFactory (play-services-maps). The served
 * maps release is built on androidx, not on the support library the app uses.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
