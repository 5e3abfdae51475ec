/*
 * Rebuilds a FaceComponent from a Parcel, skipping the class name string that
 * ImageComponent.writeToParcel puts first.
 */
package com.calmetra.wmc.sketch.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Head component creator
 */

final class FaceComponentCreator implements Parcelable.Creator<FaceComponent> {

    @Override
    public FaceComponent createFromParcel(Parcel source) {
        // Discards that name so the Parcel constructor starts at the locked flag.
        source.readString();
        return createFrom(source);
    }

    @Override
    public FaceComponent[] newArray(int size) {
        return createArray(size);
    }

    public FaceComponent createFrom(Parcel source) {
        return new FaceComponent(source);
    }

    public FaceComponent[] createArray(int size) {
        return new FaceComponent[size];
    }
}
