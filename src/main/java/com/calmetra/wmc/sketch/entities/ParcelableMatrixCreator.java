/*
 * Builds a ParcelableMatrix from its nine parcelled floats, and makes typed ParcelableMatrix
 * arrays.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableMatrixCreator implements Parcelable.Creator<ParcelableMatrix> {
    @Override
    public ParcelableMatrix createFromParcel(Parcel in) {
        return new ParcelableMatrix(in);
    }

    @Override
    public ParcelableMatrix[] newArray(int size) {
        return new ParcelableMatrix[size];
    }
}
