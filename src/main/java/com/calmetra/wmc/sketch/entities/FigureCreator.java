/*
 * Reads the class-name tag that Line, Brush and Text write first, then builds the matching subtype
 * from the fields after it. An unknown name returns null, and a null string throws at equals.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class FigureCreator implements Parcelable.Creator<Figure> {
    @Override
    public Figure createFromParcel(Parcel in) {
        String figType = in.readString();
        Figure out = null;

        if (figType.equals(Line.class.getName())) {
            out = new Line(in);
        } else if (figType.equals(Brush.class.getName())) {
            out = new Brush(in);
        } else if (figType.equals(Text.class.getName())) {
            out = new Text(in);
        }

        return out;
    }

    @Override
    public Figure[] newArray(int size) {
        return new Figure[size];
    }
}
