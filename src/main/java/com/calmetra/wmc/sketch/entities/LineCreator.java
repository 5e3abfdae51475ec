package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class LineCreator implements Parcelable.Creator<Line> {
    @Override
    public Line createFromParcel(Parcel in) {
        // Skips the class name written first, then builds the Line from the fields after it.
        in.readString();
        return new Line(in);
    }

    @Override
    public Line[] newArray(int size) {
        return new Line[size];
    }
}
