/*
 * Adapts a Palette and a Draw to the DrawArea listener: each style query reads the palette's
 * current index and values, and each finished path or stroke is stored in the Draw as a Line or
 * Brush figure. Index 1, the one isEraser reports, forces a transparent color, zero alpha and a
 * wider line. Index 5, the one isBrush reports, enables the brush resource, size and tint flag.
 * Both references are held rather than copied here, so later palette changes show in the next
 * query. Both are written to and read from a Parcel in the same order.
 */
package com.calmetra.wmc.sketch.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.calmetra.wmc.sketch.components.views.DrawArea;
import com.calmetra.wmc.sketch.entities.Brush;
import com.calmetra.wmc.sketch.entities.Draw;
import com.calmetra.wmc.sketch.entities.Line;
import com.calmetra.wmc.sketch.entities.Palette;
import com.calmetra.wmc.sketch.entities.PointF2D;
import com.calmetra.wmc.sketch.entities.Size2D;

import java.util.ArrayList;

/**
 * Implementation of DrawAttributesListener to encapsulate tool attributes info
 *
 */
public class DrawAttributes implements Parcelable, DrawArea.DrawAttributesListener {
    /**
     * Read by every query method, so it must be non-null before any listener method runs.
     */
    private Palette palette = null;
    private Draw draw = null;

    public DrawAttributes(Draw draw, Palette palette) {

        this.draw = draw;
        this.palette = palette;
    }

    /**
     * Reads palette before draw, matching the order in writeToParcel; changing one order without
     * the other would swap the two values.
     */
    protected DrawAttributes(Parcel in) {
        palette = in.readParcelable(Palette.class.getClassLoader());
        draw = in.readParcelable(Draw.class.getClassLoader());
    }


    @Override
    public boolean isEraser() {
        return this.palette.getIndex() == 1;
    }

    @Override
    public boolean isBrush() {
        return this.palette.getIndex() == 5;
    }

    @Override
    public int getBrushResource() {
        return this.palette.getIndex() == 5
                ? this.palette.getBrush() : 0;
    }

    @Override
    public int getColor() {
        return this.palette.getIndex() == 1
                ? Color.TRANSPARENT : this.palette.getColor();
    }

    @Override
    public int getAlpha() {
        // Index 3 gives a fixed alpha of 127, about half of 255. Index 1 gives 0. Every other
        // index returns the palette alpha.
        return this.palette.getIndex() == 3
                ? 127 : this.palette.getIndex() == 1
                ? 0 : this.palette.getIndex() == 5 ? this.palette.getAlpha()
                : this.palette.getIndex() == 2
                ? this.palette.getAlpha() : this.palette.getAlpha();
    }

    @Override
    public float getWidthFactor() {
        // Index 1 widens the line by 2.5, so a thickness of 4 gives 10; other indexes use the
        // thickness as is.
        return this.palette.getIndex() == 1
                ? (this.palette.getThickness() * 2.5f) : this.palette.getThickness();
    }

    @Override
    public int getBrushSize() {
        // Applies only to index 5. A base size of 10 gives (10 + 5) * 2 = 30. Other indexes give 0.
        return this.palette.getIndex() == 5
                ? (this.palette.getBaseSize() + 5) * 2 : 0;
    }

    @Override
    public Paint.Style getStyle() {
        return Paint.Style.STROKE;
    }

    @Override
    public Boolean isTinted() {
        // Index 5 passes through the palette's visible flag; every other index reports tinted.
        return this.palette.getIndex() == 5
                ? this.palette.getVisible()
                : Boolean.valueOf(true);
    }

    @Override
    public Paint.Join getJoin() {
        return Paint.Join.ROUND;
    }

    @Override
    public void storePath(ArrayList<PointF2D> points, Paint paint) {
        // Wraps the points and paint in a Line and appends it to the shared Draw; storeStroke does
        // the same with a Brush.
        this.draw.addFigure(new Line(points, paint));
    }

    @Override
    public void storeStroke(ArrayList<PointF2D> points, int tintColor, int alpha,
                            int resource, int brushSize, Boolean isTinted) {
        this.draw.addFigure(new Brush(points, tintColor, alpha,
                resource, brushSize, isTinted));
    }

    /**
     * Get the canvas size
     */
    @Override
    public Size2D getCanvasSize() {
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(palette, flags);
        dest.writeParcelable(draw, flags);
    }

    public static final Creator<DrawAttributes> CREATOR = new DrawAttributesCreator();


}
