/*
 * A mutable 2D float vector with Euclidean length, component-wise subtraction and copy-in through
 * set. It parcels as x then y.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Vector2D implements Parcelable {
    public static final Parcelable.Creator<Vector2D> CREATOR = new Vector2DCreator();
    private float x;
    private float y;

    public Vector2D() {
        // default constructor
    }

    public Vector2D(Vector2D v) {
        this.x = v.x;
        this.y = v.y;
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /**
     * Euclidean length, for example 5 for (3, 4).
     */
    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Copies p's components into this vector and returns this, so calls can be chained.
     */
    public Vector2D set(Vector2D p) {
        this.x = p.getX();
        this.y = p.getY();
        return this;
    }

    /**
     * Returns a new vector a minus b and leaves both inputs unchanged.
     */
    public static Vector2D subtract(Vector2D a, Vector2D b) {
        Vector2D res = new Vector2D();
        res.x = a.x - b.x;
        res.y = a.y - b.y;
        return res;
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator can differ between devices.
        return String.format("(%.4f, %.4f)", x, y);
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
     * Private, so unparcelling has to go through CREATOR.
     */
    private Vector2D(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }
}
