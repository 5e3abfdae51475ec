/*
 * A single line of coloured text drawn at a point. It is parcelled after a class-name tag, like
 * the other figures. The only constructor reads from a parcel.
 */
package com.calmetra.wmc.sketch.entities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text type.
 */
public class Text extends Figure implements Parcelable {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Text> CREATOR = new TextCreator();
    private String content;
    private PointF2D position;
    private float textSize;
    private int color;

    @Override
    public void draw(Canvas canvas, Context context) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSize);
        // Width 0 is a hairline stroke, so FILL_AND_STROKE paints the glyphs at about their filled
        // size.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The y coordinate is the text baseline, not its top.
        canvas.drawText(content, position.getX(), position.getY(), paint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class-name tag read back by the figure creators.
        dest.writeString(getClass().getName());
        dest.writeString(content);
        dest.writeParcelable(position, flags);
        dest.writeInt(color);
        dest.writeFloat(textSize);
    }

    /**
     * Expects the class name already consumed. It reads content, position, color and textSize in
     * the order they were written.
     */
    public Text(Parcel in) {
        content = in.readString();
        position = in.readParcelable(PointF2D.class.getClassLoader());
        color = in.readInt();
        textSize = in.readFloat();
    }

}
