/*
 * Rebuilds image components from a Parcel, choosing FaceComponent or ImageComponent by the class
 * name written first.
 */
package com.calmetra.wmc.sketch.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image component creator
 */

final class ImageComponentCreator implements Parcelable.Creator<ImageComponent> {

    @Override
    public ImageComponent createFromParcel(Parcel source) {
        return createFrom(source);
    }

    @Override
    public ImageComponent[] newArray(int size) {
        return createArray(size);
    }

    public ImageComponent createFrom(Parcel source) {
        // Consumes the name so either Parcel constructor starts at the locked flag; any other
        // name, including another subclass's, gives a plain ImageComponent.
        String className = source.readString();
        if (className.equals(FaceComponent.class.getName())) {
            return new FaceComponent(source);
        } else {
            return new ImageComponent(source);
        }
    }

    public ImageComponent[] createArray(int size) {
        return new ImageComponent[size];
    }
}
