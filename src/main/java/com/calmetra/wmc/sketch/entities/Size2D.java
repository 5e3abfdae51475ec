/*
 * An integer width and height pair. The constructor rejects negative values, and the setters
 * accept only positive ones. It parcels as width then height.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Size2D type. Contains width and height variables.
 */
public class Size2D implements Parcelable {
    public static final Parcelable.Creator<Size2D> CREATOR = new Size2DCreator();
    private int height;
    private int width;
    /**
     * Zero is allowed here, and Draw uses 0 by 0 for a missing size. A negative value in either
     * argument throws IllegalStateException.
     */
    public Size2D(int xSize, int ySize) {
        if (xSize < 0 || ySize < 0) {
            width = -1;
            height = -1;
            throw new IllegalStateException();
        }
        this.width = xSize;
        this.height = ySize;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        // Ignores zero and negative values, so a width of 0 can come only from a constructor.
        if (value > 0) {
            width = value;
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        if (value > 0) {
            height = value;
        }
    }

    @Override
    public String toString() {
        return "with: " + width + " height: " + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Reads width then height without the checks of the public constructor.
     */
    protected Size2D(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }
}
