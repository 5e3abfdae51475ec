/*
 * Places a face sticker image over the sketch, using the sticker's own size, a reference center
 * point and the inherited matrix that positions it. dragBy moves that matrix while keeping the
 * sticker center within ten percent of the component size from the reference point. render masks
 * the transformed sticker into a component-sized bitmap, fills a given ImageView with a colored
 * copy and saves that view's matrix so containsPoint can hit-test against it. After unparcelling,
 * setSketchComponents must be called, because the Parcel constructor leaves the paints, the
 * scratch matrix and sketchComponents unset.
 */
package com.calmetra.wmc.sketch.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.SelfieSticker;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.ParcelableMatrix;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.utils.BitmapUtils;

/**
 * Reference to the facial data
 */
public class FaceComponent extends ImageComponent {

    private static String TAG = "FaceComponent";
    /**
     * Static, so each initPaints call on any instance replaces the stroke paint shared by all face
     * components.
     */
    private static Paint strokePaint;

    /**
     * Scaled by the sticker factor and carried through the Parcel; getWidth and getHeight come
     * from the superclass size instead.
     */
    private int width = 250;
    private int height = 250;

    private Paint maskPaint;
    private Paint bitmapPaint;
    private SketchComponents sketchComponents;
    /**
     * Scratch matrix reset and returned by computeScaleMatrix, so each call overwrites the result
     * of the previous one.
     */
    private Matrix matrix;
    private final Size2D stickerSize;
    private PointF offset;
    private SelfieSticker sticker;
    /**
     * Set by render from the outline view's image matrix; containsPoint maps through it, so it
     * must be set first.
     */
    private ParcelableMatrix transform;

    public FaceComponent(String id, String title, Size2D size, float x, float y, boolean enabled, int type, boolean selectable,
                         boolean locked, SelfieSticker sticker, SketchComponents sketchComponents, String content, PointF imageCenter, Size2D stickerSize) {
        super(id, title, size, x, y, enabled, type, selectable, locked, content);
        this.sketchComponents = sketchComponents;
        this.offset = imageCenter;
        this.stickerSize = stickerSize;
        this.sticker = sticker;
        // The base size of 250 is multiplied by sticker.getScale(), so sticker must be non-null here. A
        // factor of 1.2 gives 300.
        width = (int) (width * this.sticker.getScale());
        height = (int) (height * this.sticker.getScale());
        initPaints();
    }

    public void setSketchComponents(SketchComponents sketchComponents) {
        this.sketchComponents = sketchComponents;
        initPaints();
    }

    /**
     * Maps the sticker rectangle through a copy of the current matrix to find its center, then
     * shrinks x and y so the center stays within ten percent of the component width and height
     * from offset. With width 500 the limit is 50: a center 30 right of offset dragged by 40 would
     * reach 70, so x becomes -(30 - 50) = 20 and the center lands at 50. Always returns true.
     */
    public boolean dragBy(int x, int y) {
        RectF sticker = new RectF(0f, 0f, stickerSize.getWidth(), stickerSize.getHeight());
        new Matrix(getMatrix()).mapRect(sticker);
        ReportManagerAPI.debug(TAG, "TOUCHED initial x=" + x + " y=" + y);
        if ((sticker.centerX() - offset.x + x > (getWidth() * 0.1f)) ||
                (sticker.centerX() - offset.x + x < -(getWidth() * 0.1f))) {
            if (x < 0 && (sticker.centerX() - offset.x) <= 0) {
                x = (int) -(sticker.centerX() - offset.x + getWidth() * 0.1f);
            } else if (x < 0 && (sticker.centerX() - offset.x) >= 0) {
                x = (int) -(sticker.centerX() - offset.x - getWidth() * 0.1f);
            } else if (x > 0 && (sticker.centerX() - offset.x) >= 0) {
                x = (int) -(sticker.centerX() - offset.x - getWidth() * 0.1f);
            } else {
                x = (int) -(sticker.centerX() - offset.x + getWidth() * 0.1f);
            }
        }
        if ((sticker.centerY() - offset.y + y > (getHeight() * 0.1f)) ||
                (sticker.centerY() - offset.y + y < -(getHeight() * 0.1f))) {
            if (y < 0 && (sticker.centerY() - offset.y) <= 0) {
                y = (int) -(sticker.centerY() - offset.y + getHeight() * 0.1f);
            } else if (y < 0 && (sticker.centerY() - offset.y) >= 0) {
                y = (int) -(sticker.centerY() - offset.y - getHeight() * 0.1f);
            } else if (y > 0 && (sticker.centerY() - offset.y) >= 0) {
                y = (int) -(sticker.centerY() - offset.y - getHeight() * 0.1f);
            } else {
                y = (int) -(sticker.centerY() - offset.y + getHeight() * 0.1f);
            }
        }
        getMatrix().postTranslate(x, y);
        return true;
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already drawn only where the mask has alpha, so the mask cuts the
        // sticker to its shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setFilterBitmap(false);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        matrix = new Matrix();
    }

    /**
     * Draws the sticker through the component matrix into a fresh ARGB bitmap of the component
     * size, then applies the mask at the top-left corner without scaling.
     */
    public Bitmap render(Bitmap bitmapSticker, Bitmap mask, ImageView selectedBackgroundOutlineView) {
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawBitmap(bitmapSticker, getMatrix(), bitmapPaint);
        tempCanvas.drawBitmap(mask, 0, 0, maskPaint);

        // When enabled, the view shows a copy made by BitmapUtils.createColoredBitmap in green
        // through the content-scaled matrix, and that matrix is stored as the transform for later
        // hit tests; otherwise any image in the view is cleared.
        if (isEnabled()) {
            selectedBackgroundOutlineView.setScaleType(ImageView.ScaleType.MATRIX);
            selectedBackgroundOutlineView.setImageMatrix(getScaledMatrix());
            selectedBackgroundOutlineView.setImageBitmap(BitmapUtils.createColoredBitmap(bitmapSticker, 1f, Color.GREEN, 5, strokePaint));
            setTransform(new ParcelableMatrix(selectedBackgroundOutlineView.getImageMatrix()));
        } else {
            if (selectedBackgroundOutlineView != null) {
                selectedBackgroundOutlineView.setImageBitmap(null);
            }
        }
        return result;
    }

    /**
     * Scales from component size to content size: content 1000x800 over a 500x400 component gives
     * 2 on both axes.
     */
    public Matrix computeScaleMatrix() {
        matrix.reset();
        matrix.postScale((float) sketchComponents.getContentSize().getWidth() / (float) getWidth(), (float) sketchComponents.getContentSize().getHeight() / (float) getHeight());
        return matrix;
    }

    /**
     * Uses the sticker size rather than the component size; a null matrix gives an empty rectangle
     * at the origin.
     */
    @Override
    public RectF mapBounds(Matrix matrix) {
        RectF mapBounds = new RectF();
        if (matrix != null) {
            mapBounds.top = 0;
            mapBounds.bottom = stickerSize.getHeight();
            mapBounds.left = 0;
            mapBounds.right = stickerSize.getWidth();
            matrix.mapRect(mapBounds);
        }
        return mapBounds;
    }

    /**
     * Copies the component matrix before scaling, so the stored matrix is unchanged and its
     * translation is scaled as well.
     */
    public Matrix getScaledMatrix() {
        Matrix scale = new Matrix(getMatrix());
        scale.postScale((float) sketchComponents.getContentSize().getWidth() / (float) getWidth(), (float) sketchComponents.getContentSize().getHeight() / (float) getHeight());
        return scale;
    }


    public void setTransform(ParcelableMatrix transform) {
        this.transform = transform;
    }

    /**
     * Tests the point against the sticker rectangle mapped through transform, the view matrix
     * saved by render.
     */
    public boolean containsPoint(int x, int y) {
        RectF bounds = new RectF(0f, 0f, stickerSize.getWidth(), stickerSize.getHeight());
        transform.mapRect(bounds);
        return bounds.contains(x, y);
    }

    public SelfieSticker getSticker() {
        return sticker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass writes the class name and its fields first; the Parcel constructor reads the
     * remaining fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(stickerSize, flags);
        dest.writeParcelable(offset, flags);
        dest.writeParcelable(sticker, flags);
        dest.writeParcelable(transform, flags);
    }

    protected FaceComponent(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
        stickerSize = in.readParcelable(Size2D.class.getClassLoader());
        offset = in.readParcelable(PointF.class.getClassLoader());
        sticker = in.readParcelable(SelfieSticker.class.getClassLoader());
        transform = in.readParcelable(ParcelableMatrix.class.getClassLoader());
    }

    public static final Creator<FaceComponent> CREATOR = new FaceComponentCreator();

}
