/*
 * An immutable float x, y pair used as stroke and text positions. It parcels as two floats, x then
 * y. toString gives the form {x,y}.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PointF2D, 2D Coordinate representation class
 */
public class PointF2D implements Parcelable {
    public static final Parcelable.Creator<PointF2D> CREATOR = new PointF2DCreator();
    private float x;
    private float y;

    public PointF2D(float xValue, float yValue) {
        this.x = xValue;
        this.y = yValue;
    }

    /**
     * The origin, (0, 0).
     */
    public PointF2D() {
        x = 0.0f;
        y = 0.0f;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "{" + x + "," + y + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    /**
     * Reads x then y, in the order writeToParcel writes them.
     */
    PointF2D(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }
}
