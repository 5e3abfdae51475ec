/*
 * Holds a stroke stamped with a bitmap resource, and draws that bitmap once at each recorded
 * point. The bitmap is scaled to a square, can be tinted, and is painted with the stored alpha.
 * Fields are written to a parcel after a class-name tag, so a reader can tell Brush apart from
 * other figures.
 */
package com.calmetra.wmc.sketch.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Brush type. uses a resource for draw into 2D space
 */
public class Brush extends Figure implements Parcelable {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Brush> CREATOR = new BrushCreator();
    /**
     * The stamp positions; each one is the top-left corner of one copy of the bitmap.
     */
    private ArrayList<PointF2D> points = null;
    private int tintColor;
    private Boolean tinted = false;
    private int alpha;
    private int resourceId;
    private int size;

    /**
     * Starts with an empty point list and a zero resource id, so draw paints nothing until the
     * fields are set.
     */
    public Brush() {
        points = new ArrayList<>();
    }

    /**
     * Reads fields in the order writeToParcel writes them after the class name: points, tintColor,
     * alpha, resourceId, size, tinted. The caller must consume the class name first.
     */
    protected Brush(Parcel in) {
        points = new ArrayList<>();
        points = in.createTypedArrayList(PointF2D.CREATOR);
        tintColor = in.readInt();
        alpha = in.readInt();
        resourceId = in.readInt();
        size = in.readInt();
        tinted = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * If newPoints is null, every field keeps its default, so resourceId stays 0 and draw returns
     * at once.
     */
    public Brush(ArrayList<PointF2D> newPoints, int tintColor, int alpha, int resourceId, int size, Boolean tinted) {
        if (newPoints == null)
            return;

        this.points = newPoints;
        this.tintColor = tintColor;
        this.alpha = alpha;
        this.resourceId = resourceId;
        this.size = size;
        this.tinted = tinted;
    }

    @Override
    public void draw(Canvas canvas, Context context) {
        if (this.resourceId == 0)
            return;

        Paint paint = new Paint();
        paint.setAlpha(alpha);

        if (tinted) {
            // SRC_IN keeps the bitmap's own alpha as a mask and fills it with tintColor, so the
            // shape stays and only its colour changes.
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        } else {
            //WARNING: this line doesn't appear to do anything
            paint.setColorFilter(null);
        }

        // The resource is decoded and scaled again on every call. For example, size 32 gives a 32
        // by 32 stamp whatever the source dimensions.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), this.resourceId);
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);

        for (PointF2D p : points) {
            canvas.drawBitmap(bitmap, p.getX(), p.getY(), paint);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class-name tag read back by the figure creators before the fields.
        dest.writeString(getClass().getName());
        dest.writeTypedList(points);
        dest.writeInt(tintColor);
        dest.writeInt(alpha);
        dest.writeInt(resourceId);
        dest.writeInt(size);
        dest.writeValue(tinted);
    }

}
