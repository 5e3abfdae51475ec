package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class TextCreator implements Parcelable.Creator<Text> {
    @Override
    public Text createFromParcel(Parcel in) {
        // Builds the Text from a parcel positioned after the class name.
        return new Text(in);
    }

    @Override
    public Text[] newArray(int size) {
        return new Text[size];
    }
}
