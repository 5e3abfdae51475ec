/*
 * Holds a freehand stroke as points, plus its colour, width, alpha and an eraser flag. It draws
 * them as a smoothed path of quadratic curves through the midpoints between neighbouring points. A
 * stroke with eraser set clears pixels instead of painting them. Fields go to a parcel after a
 * class-name tag.
 */
package com.calmetra.wmc.sketch.entities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Line type. uses multiple 2D points as coordinate system.
 */
public class Line extends Figure implements Parcelable {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Line> CREATOR = new LineCreator();
    private ArrayList<PointF2D> points = null;
    /**
     * Stored as 1 or 0 and not as a boolean, so it can travel as a plain int in the parcel.
     */
    private int eraser; //boolean
    private int alpha;
    private float strokeWidth;
    private int color;

    public Line() {
        points = new ArrayList<>();
    }

    /**
     * Order must match writeToParcel after the class name: points, color, strokeWidth, eraser,
     * alpha.
     */
    protected Line(Parcel in) {
        points = new ArrayList<>();
        points = in.createTypedArrayList(PointF2D.CREATOR);
        color = in.readInt();
        strokeWidth = in.readFloat();
        eraser = in.readInt();
        alpha = in.readInt();
    }

    /**
     * A null newPoints returns early and leaves points null. draw needs a non-empty point list.
     */
    public Line(ArrayList<PointF2D> newPoints, Paint paint) {
        if (newPoints == null)
            return;

        this.points = newPoints;
        this.color = paint.getColor();
        this.strokeWidth = paint.getStrokeWidth();
        // A colour of 0 marks the stroke as an eraser.
        if (this.color == 0)
            this.eraser = 1;
        else
            this.eraser = 0;

        this.alpha = paint.getAlpha();
    }

    @Override
    public void draw(Canvas canvas, Context context) {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // Must come after setColor, because setColor also sets alpha from the colour's top byte,
        // and this call overrides it.
        paint.setAlpha(alpha);

        if (eraser == 1) {
            paint.setColor(0x00);
            // CLEAR sets the pixels under the stroke to transparent, wiping what was drawn before.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        Path path = new Path();
        // Throws on an empty list. With one point, the loop is skipped and the path is a
        // zero-length line back to that point.
        PointF2D tempPoint = points.get(0);
        path.moveTo(tempPoint.getX(), tempPoint.getY());

        // Each step curves to the midpoint of two neighbours, using the earlier point as control.
        // With 5 points, i runs 1 to 4, and the line ends at point 4, the last point.
        for (int i = 1; i < points.size(); i++) {
            tempPoint = points.get(i);
            PointF2D previousPoint = points.get(i - 1);

            float midX = (tempPoint.getX() + previousPoint.getX()) / 2;
            float midY = (tempPoint.getY() + previousPoint.getY()) / 2;

            path.quadTo(previousPoint.getX(), previousPoint.getY(), midX, midY);
        }

        // Closes the gap from the last midpoint to the last point. For example, points (0,0),
        // (10,0), (10,10) give a curve to (5,0), then a curve to (10,5), then this line to
        // (10,10).
        path.lineTo(tempPoint.getX(), tempPoint.getY());
        canvas.drawPath(path, paint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeTypedList(points);
        dest.writeInt(color);
        dest.writeFloat(strokeWidth);
        dest.writeInt(eraser);
        dest.writeInt(alpha);
    }
}
