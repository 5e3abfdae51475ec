package com.calmetra.wmc.sketch.entities;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;

/**
 * A shape of a sketch. Each figure writes its class name first when parcelled, so that
 * {@link #CREATOR} can rebuild the right subclass.
 */
public abstract class Figure implements Parcelable {

    public static final Parcelable.Creator<Figure> CREATOR = new FigureCreator();

    /**
     * Draws the figure on the canvas.
     */
    public abstract void draw(Canvas canvas, Context context);
}
