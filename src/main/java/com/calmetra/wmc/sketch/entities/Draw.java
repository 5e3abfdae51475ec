/*
 * Holds an ordered list of figures plus two sizes, and sends them through a parcel. Figures are
 * written as a typed list, so each one writes its own class name before its fields. The reader
 * then picks the subtype from that name.
 */
package com.calmetra.wmc.sketch.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Draw class, can contain multiple #Figures, for example: #Line, #Brush, #Text
 */
public class Draw implements Parcelable {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Draw> CREATOR = new DrawCreator();
    private ArrayList<Figure> figures = null;
    private Size2D size = null;
    private Size2D previewSize = null;

    public Draw() {
        figures = new ArrayList<>();
    }

    protected Draw(Parcel in) {
        figures = new ArrayList<>();
        // Each figure's writeToParcel writes its class name first, so the creator used here has to
        // consume that name before it reads the fields.
        in.readTypedList(figures, Figure.CREATOR);

        size = in.readParcelable(Size2D.class.getClassLoader());
        previewSize = in.readParcelable(Size2D.class.getClassLoader());
    }

    /**
     * Null figures are ignored, so the list never holds null.
     */
    public void addFigure(Figure newFigure) {
        if (null != newFigure) {
            figures.add(newFigure);
        }
    }

    /**
     * Returns the live list, so callers that change it also change this Draw.
     */
    public ArrayList<Figure> getFigures() {
        return figures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(figures);
        // Null sizes are replaced by 0 by 0 in the fields themselves. The object is changed by
        // writing, and a parcel never holds a null size.
        if (null == size) {
            size = new Size2D(0, 0);
        }
        dest.writeParcelable(size, flags);

        if (null == previewSize) {
            previewSize = new Size2D(0, 0);
        }
        dest.writeParcelable(previewSize, flags);
    }

    /**
     * Replaces the list instead of emptying it, so a list got earlier from getFigures keeps its
     * old figures.
     */
    public void clear() {
        figures = new ArrayList<>();
    }
}
