/*
 * Rebuilds a Draw from a parcel, and makes typed Draw arrays for the parcel framework.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class DrawCreator implements Parcelable.Creator<Draw> {
    @Override
    public Draw createFromParcel(Parcel in) {
        return new Draw(in);
    }

    @Override
    public Draw[] newArray(int size) {
        return new Draw[size];
    }
}
