/*
 * Rebuilds a PointF2D from its two parcelled floats, and makes typed PointF2D arrays.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class PointF2DCreator implements Parcelable.Creator<PointF2D> {
    @Override
    public PointF2D createFromParcel(Parcel in) {
        return new PointF2D(in);
    }

    @Override
    public PointF2D[] newArray(int size) {
        return new PointF2D[size];
    }
}
