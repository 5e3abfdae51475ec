/*
 * Holds one placeable image on the sketch: its size, flags, content string and a ParcelableMatrix
 * that positions it. The constructor centers the matrix on the given point, translate moves it,
 * and mapBounds and hitTest derive screen bounds from it; scale and rotation are stored beside the
 * matrix without changing it. hitTest sends face components to their own containsPoint and
 * otherwise checks the pixel under the touch. Parcelling writes the runtime class name first, so
 * ImageComponentCreator can rebuild either this class or FaceComponent.
 */
package com.calmetra.wmc.sketch.components;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.calmetra.wmc.sketch.entities.ParcelableMatrix;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.sketch.entities.Vector2D;

public class ImageComponent implements Parcelable {

    private boolean locked;
    private float y;
    private float x;
    private boolean enabled;
    private int type = 2;
    private String label;
    private float scale;
    private float rotation;
    private Size2D size;
    private ParcelableMatrix matrix;
    /**
     * Overwritten from the mapped bounds on each hitTest before it is checked.
     */
    private RectF hitRect;
    /**
     * Set once from the matrix at construction or by setBounds; translate does not update it.
     */
    private RectF mapBounds;
    private Vector2D position;
    private boolean selectable;
    private String content;
    private float depth;
    private float threshold;
    private String title;

    public ImageComponent(String id, String title, Size2D size, float x, float y, boolean enabled, int type, boolean selectable, boolean locked, String content) {
        this.label = id;
        this.title = title;
        this.size = size;
        this.type = type;
        this.enabled = enabled;
        this.selectable = selectable;
        this.locked = locked;
        this.content = content;
        this.scale = 1f;
        this.rotation = 0f;
        mapBounds = new RectF(0, 0, size.getWidth(), size.getHeight());
        matrix = new ParcelableMatrix();
        // The translation puts the image's center at (x, y): size 100x60 at (200, 150) gives a
        // translation of (150, 120) and bounds from (150, 120) to (250, 180).
        matrix.setTranslate(x - size.getWidth() * 0.5f, y - size.getHeight() * 0.5f);
        matrix.mapRect(mapBounds);
        position = new Vector2D(x - size.getWidth() * 0.5f, y - size.getHeight() * 0.5f);
        hitRect = new RectF((int) x, (int) y, size.getWidth(), size.getHeight());
        this.x = x;
        this.y = y;
        this.depth = 2f;
        // threshold is not parcelled, so the Parcel constructor sets the same value.
        this.threshold = 0.05f;
    }

    /**
     * Post-translates, so the move applies after the existing transform in screen units; returns
     * this for chaining.
     */
    public ImageComponent translate(float x, float y) {
        matrix.postTranslate(x, y);
        return this;
    }

    /**
     * Stores the value only; the matrix is not scaled here, and the result is always true.
     */
    public boolean setScale(float scale) {
        this.scale = scale;
        return true;
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }

    /**
     * Maps the rectangle from the origin to (width, height) through the given matrix; a null
     * matrix gives an empty rectangle at the origin.
     */
    public RectF mapBounds(Matrix matrix) {
        RectF mapBounds = new RectF();
        if (matrix != null) {
            mapBounds.top = 0;
            mapBounds.bottom = getHeight();
            mapBounds.left = 0;
            mapBounds.right = getWidth();
            matrix.mapRect(mapBounds);
        }
        return mapBounds;
    }

    /**
     * Face components are tested with their own saved transform. Otherwise the point must fall
     * inside this component's mapped bounds; then, for a component whose type is not 1, the bitmap
     * is redrawn through the matrix and the pixel at the touch offset decides, with transparent
     * and opaque black counting as misses. Type 1 counts the whole rectangle.
     */
    public boolean hitTest(float x, float y, Bitmap bitmap, ImageComponent component) {
        boolean result = false;
        if (component instanceof FaceComponent) {
            result = ((FaceComponent) component).containsPoint((int) x, (int) y);
        } else {
            RectF bounds = mapBounds(matrix);
            hitRect.set(bounds);
            int hitResult;
            if (hitRect.contains(x, y)) {
                try {
                    // Offset from the bounds' top-left corner: bounds starting at x 150 and a
                    // touch at 170 give 20.
                    float hitX = x - hitRect.left;
                    float hitY = y - hitRect.top;

                    if (component.getType() != 1) {
                        Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), getMatrix(), true);
                        hitResult = transformedBitmap.getPixel((int) hitX, (int) hitY);
                        result = hitResult != Color.TRANSPARENT && hitResult != Color.BLACK;
                    } else {
                        result = true;
                    }
                } catch (IllegalArgumentException e1) {
                    // getPixel throws this for coordinates outside the redrawn bitmap; the hit
                    // then stays false.
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public String getLabel() {
        return label;
    }

    public ParcelableMatrix getMatrix() {
        return matrix;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public String getContent() {
        return content;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getDepth() {
        return depth;
    }

    public float getThreshold() {
        return threshold;
    }

    public RectF getBounds() {
        return mapBounds;
    }

    public void setBounds(RectF mapBounds) {
        this.mapBounds = mapBounds;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class name first, read back by ImageComponentCreator to choose the subclass; threshold
        // is not written.
        dest.writeString(this.getClass().getName());
        dest.writeByte(locked ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.y);
        dest.writeFloat(this.x);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.label);
        dest.writeString(this.title);
        dest.writeFloat(this.scale);
        dest.writeFloat(this.rotation);
        dest.writeParcelable(this.size, flags);
        dest.writeParcelable(this.matrix, flags);
        dest.writeParcelable(this.hitRect, flags);
        dest.writeParcelable(this.mapBounds, flags);
        dest.writeParcelable(this.position, flags);
        dest.writeByte(selectable ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeFloat(this.depth);
    }

    /**
     * Starts after the class name, which the creator has already read, and reads fields in
     * writeToParcel's order.
     */
    protected ImageComponent(Parcel in) {
        this.type = 2;
        this.locked = in.readByte() != 0;
        this.y = in.readFloat();
        this.x = in.readFloat();
        this.enabled = in.readByte() != 0;
        this.type = in.readInt();
        this.label = in.readString();
        this.title = in.readString();
        this.scale = in.readFloat();
        this.rotation = in.readFloat();
        this.size = in.readParcelable(Size2D.class.getClassLoader());
        this.matrix = in.readParcelable(ParcelableMatrix.class.getClassLoader());
        this.hitRect = in.readParcelable(RectF.class.getClassLoader());
        this.mapBounds = in.readParcelable(RectF.class.getClassLoader());
        this.position = in.readParcelable(Vector2D.class.getClassLoader());
        this.selectable = in.readByte() != 0;
        this.content = in.readString();
        this.depth = in.readFloat();
        this.threshold = 0.05f;
    }

    /**
     * The casts truncate toward zero, so 10.7 becomes 10 and -0.5 becomes 0.
     */
    public Rect toRect(RectF bounds) {
        return new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    public static final Creator<ImageComponent> CREATOR = new ImageComponentCreator();

}
