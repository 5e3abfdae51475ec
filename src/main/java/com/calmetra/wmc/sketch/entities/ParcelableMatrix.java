/*
 * Adds parcel support to the graphics Matrix by flattening its 3 by 3 values into nine floats.
 * writeToParcel uses getValues, and the parcel constructor restores them with setValues.
 */
package com.calmetra.wmc.sketch.entities;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableMatrix extends Matrix implements Parcelable {

    public static final Parcelable.Creator<com.calmetra.wmc.sketch.entities.ParcelableMatrix> CREATOR = new ParcelableMatrixCreator();

    public ParcelableMatrix() {
        super();
    }

    public ParcelableMatrix(Matrix source) {
        super(source);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        float[] matrix = new float[9];
        getValues(matrix);
        dest.writeFloatArray(matrix);
    }

    /**
     * The array must have the nine slots that writeToParcel wrote, or the read fails.
     */
    public ParcelableMatrix(Parcel in) {
        float[] matrix = new float[9];
        in.readFloatArray(matrix);
        setValues(matrix);
    }
}
