/*
 * Parcel creator for SketchComponents that rebuilds each instance through its package-private
 * Parcel constructor and makes arrays of the requested size.
 */
package com.calmetra.wmc.sketch.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class SketchComponentsCreator implements Parcelable.Creator {
    @Override
    public SketchComponents createFromParcel(Parcel source) {

        return createComponents(source);
    }

    @Override
    public SketchComponents[] newArray(int size) {
        return createArray(size);
    }

    public SketchComponents createComponents(Parcel source) {
        return new SketchComponents(source);
    }

    public SketchComponents[] createArray(int size) {
        return new SketchComponents[size];
    }
}
