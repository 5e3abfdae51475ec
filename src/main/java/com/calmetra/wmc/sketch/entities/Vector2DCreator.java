package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class Vector2DCreator implements Parcelable.Creator<Vector2D> {
    @Override
    public Vector2D createFromParcel(Parcel in) {
        // x then y, the order Vector2D.writeToParcel writes them in.
        float x = in.readFloat();
        float y = in.readFloat();
        return new Vector2D(x, y);
    }

    @Override
    public Vector2D[] newArray(int size) {
        return new Vector2D[size];
    }
}
