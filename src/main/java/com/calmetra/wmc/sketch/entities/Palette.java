/*
 * Holds the current drawing settings, such as colour, stroke thickness, brush, base size, opacity,
 * tool type and a filter index, with defaults set in the no-argument constructor. Each getter and
 * setter pair reads and writes one field. The whole state, including an optional origin point and
 * texture bitmap, is written to a parcel and read back in the same order.
 */
package com.calmetra.wmc.sketch.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Palette type. Holds the drawing settings.
 */
public class Palette implements Parcelable {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Palette> CREATOR = new PaletteCreator();
    /**
     * Boxed, so it can be null after a parcel round trip, and it travels with writeValue.
     */
    private Boolean visible = true;
    private PointF2D origin = null;
    private Bitmap texture = null;
    private boolean enabled;
    private int size;
    private int thickness;
    private int index;
    private int toolType;
    private int color;
    private int brush;
    private int baseSize;
    private int alpha;

    /**
     * Starting values: thickness 2, size 20, base size 2, alpha 10, and index -1.
     */
    public Palette() {
        this.enabled = false;
        this.thickness = 2;
        this.size = 20;
        this.index = -1;
        this.color = 0x00FFFFFF;
        this.toolType = 0;
        this.brush = 0;
        this.baseSize = 2;
        this.alpha = 10;
    }

    /**
     * Field order must match writeToParcel exactly. enabled is read as a byte, visible as a value,
     * origin and texture as parcelables that may be null, then eight ints.
     */
    protected Palette(Parcel in) {
        enabled = in.readByte() != 0;
        visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        origin = in.readParcelable(PointF2D.class.getClassLoader());
        texture = in.readParcelable(Bitmap.class.getClassLoader());
        size = in.readInt();
        thickness = in.readInt();
        index = in.readInt();
        toolType = in.readInt();
        color = in.readInt();
        brush = in.readInt();
        baseSize = in.readInt();
        alpha = in.readInt();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Stores into index, which getIndex returns.
     */
    public void setFilterType(int newIndex) {
        index = newIndex;
    }

    public int getThickness() {
        return thickness;
    }

    /**
     * Negative values become 1. Zero is kept as given.
     */
    public void setStrokeWidth(int newThickness) {
        if (newThickness < 0)
            this.thickness = 1;
        else
            this.thickness = newThickness;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public int getBrush() {
        return brush;
    }

    public void setBrush(int brush) {
        this.brush = brush;
    }

    public int getBaseSize() {
        return baseSize;
    }

    public void setBaseSize(int baseSize) {
        this.baseSize = baseSize;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Stores into alpha, which getAlpha returns.
     */
    public void setOpacity(int alpha) {
        this.alpha = alpha;
    }

    public Boolean getVisible() {
        return visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeValue(visible);
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(texture, flags);
        dest.writeInt(size);
        dest.writeInt(thickness);
        dest.writeInt(index);
        dest.writeInt(toolType);
        dest.writeInt(color);
        dest.writeInt(brush);
        dest.writeInt(baseSize);
        dest.writeInt(alpha);
    }
}
