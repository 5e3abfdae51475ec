package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class TextCreator implements Parcelable.Creator<Text> {
    @Override
    public Text createFromParcel(Parcel in) {
        // Skips the class name written first, then builds the Text from the fields after it.
        in.readString();
        return new Text(in);
    }

    @Override
    public Text[] newArray(int size) {
        return new Text[size];
    }
}
