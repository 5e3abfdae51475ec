package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class BrushCreator implements Parcelable.Creator<Brush> {
    @Override
    public Brush createFromParcel(Parcel in) {
        // The class name written first by writeToParcel is skipped before the field reader.
        in.readString();
        return new Brush(in);
    }

    @Override
    public Brush[] newArray(int size) {
        return new Brush[size];
    }
}
