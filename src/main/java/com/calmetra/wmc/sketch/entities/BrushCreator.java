package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class BrushCreator implements Parcelable.Creator<Brush> {
    @Override
    public Brush createFromParcel(Parcel in) {
        // The parcel goes straight to the field reader, without a class-name prefix.
        return new Brush(in);
    }

    @Override
    public Brush[] newArray(int size) {
        return new Brush[size];
    }
}
