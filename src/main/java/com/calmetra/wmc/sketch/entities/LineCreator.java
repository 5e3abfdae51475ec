package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class LineCreator implements Parcelable.Creator<Line> {
    @Override
    public Line createFromParcel(Parcel in) {
        // Builds the Line from a parcel positioned after the class name.
        return new Line(in);
    }

    @Override
    public Line[] newArray(int size) {
        return new Line[size];
    }
}
