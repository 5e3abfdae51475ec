package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/*
 * Stand-in for Google Play services' maps BitmapDescriptor (play-services-maps): the image of a
 * marker, a bitmap or a drawable resource id. The served maps release is built on androidx, not
 * on the support library the app uses.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
