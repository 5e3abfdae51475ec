/*
 * Rebuilds DrawAttributes from a Parcel by calling its Parcel constructor, which reads palette
 * then draw, and makes typed arrays for the Parcelable framework.
 */
package com.calmetra.wmc.sketch.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sketch draw attributes creator
 */

final class DrawAttributesCreator implements Parcelable.Creator<DrawAttributes> {

    @Override
    public DrawAttributes createFromParcel(Parcel source) {
        return createFrom(source);
    }

    @Override
    public DrawAttributes[] newArray(int size) {
        // Only allocates; every slot starts null.
        return createArray(size);
    }

    public DrawAttributes createFrom(Parcel source) {
        return new DrawAttributes(source);
    }

    public DrawAttributes[] createArray(int size) {
        return new DrawAttributes[size];
    }
}
