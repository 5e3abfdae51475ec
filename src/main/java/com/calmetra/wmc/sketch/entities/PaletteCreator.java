package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class PaletteCreator implements Parcelable.Creator<Palette> {
    @Override
    public Palette createFromParcel(Parcel in) {
        // Builds the Palette in the field order written by writeToParcel.
        return new Palette(in);
    }

    @Override
    public Palette[] newArray(int size) {
        return new Palette[size];
    }
}
