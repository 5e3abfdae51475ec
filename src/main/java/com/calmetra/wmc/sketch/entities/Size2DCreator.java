/*
 * Rebuilds a Size2D from two parcelled ints, and makes typed Size2D arrays.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class Size2DCreator implements Parcelable.Creator<Size2D> {
    @Override
    public Size2D createFromParcel(Parcel in) {
        return new Size2D(in);
    }

    @Override
    public Size2D[] newArray(int size) {
        return new Size2D[size];
    }
}
