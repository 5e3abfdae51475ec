/*
 * Rebuilds a Path2D's point list from a parcel, and makes typed Path2D arrays.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class Path2DCreator implements Parcelable.Creator<Path2D> {
    @Override
    public Path2D createFromParcel(Parcel in) {
        return new Path2D(in);
    }

    @Override
    public Path2D[] newArray(int size) {
        return new Path2D[size];
    }
}
