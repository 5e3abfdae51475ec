/*
 * A drawing Path that also keeps a list of points as segments are added. moveTo and lineTo record
 * their end point, and addQuadTo records a caller-given start point. Only the point list goes into
 * a parcel, so a Path2D read back has its points but an empty underlying path.
 */
package com.calmetra.wmc.sketch.entities;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Path2D, a 2D path that also records its points
 */
public class Path2D extends Path implements Parcelable {
    public static final Parcelable.Creator<Path2D> CREATOR = new Path2DCreator();

    private ArrayList<PointF2D> pointsList = null;

    /**
     * Initial capacity of 50 only sizes the list; it sets no limit.
     */
    public Path2D() {
        pointsList = new ArrayList<>(50);
    }

    Path2D(Parcel in) {
        // Rebuilds only the point list; no path segments are restored.
        pointsList = in.createTypedArrayList(PointF2D.CREATOR);
    }

    @Override
    public void reset() {
        super.reset();
        pointsList.clear();
    }

    /**
     * Draws a quad to (x1, y1) with control (x, y), but records (startX, startY) and not the
     * curve's end.
     */
    public void addQuadTo(float startX, float startY, float x, float y, float x1, float y1) {
        super.quadTo(x, y, x1, y1);
        pointsList.add(new PointF2D(startX, startY));
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        pointsList.add(new PointF2D(x,y));
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        pointsList.add(new PointF2D(x, y));
    }

    public ArrayList<PointF2D> getPoints() {
        // Returns a copy, so callers cannot change the recorded points.
        return new ArrayList<>(pointsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pointsList);
    }
}
