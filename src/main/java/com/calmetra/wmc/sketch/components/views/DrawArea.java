/*
 * Captures finger strokes into an off-screen ARGB bitmap that the view shows as its image, and
 * reports each finished stroke to a DrawAttributesListener. dispatchTouch routes down, move and up
 * events to startStroke, continueStroke and endStroke, which share path, lastPoint, brushPoints
 * and strokePaint for one gesture. While a gesture runs, onDraw previews it over the bitmap;
 * endStroke commits it to bitmapCanvas, hands a copy to the listener and resets the shared state.
 * setOnDrawAttributes must be called before the first touch, because every stroke step reads the
 * listener without a null check.
 */
package com.calmetra.wmc.sketch.components.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Figure;
import com.calmetra.wmc.sketch.entities.Path2D;
import com.calmetra.wmc.sketch.entities.PointF2D;
import com.calmetra.wmc.sketch.entities.Size2D;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DrawArea extends ImageView
{
    //Path
    private Path2D path;
    /**
     * Pixel size of the backing bitmap, kept so clear() can build a new bitmap of the same size.
     */
    private int width;
    private int height;

    //Paints
    private Paint dotPaint = null;
    private Canvas bitmapCanvas;
    private PointF lastPoint;
    private Paint strokePaint;
    private Paint brushPaint = new Paint();
    /**
     * Once true, continueStroke starts no further DrawAreaRefresher, so at most one is started
     * while the flag stays set.
     */
    boolean workerStarted = false;
    /**
     * True from ACTION_DOWN until the first move event; endStroke uses it to draw a single point
     * for a tap instead of a path.
     */
    private boolean touchStarted;
    private float touchX;
    private float touchY;
    /**
     * Half the stroke width at touch down, so a width of 20 gives a preview dot of radius 10;
     * endStroke sets it to 0 to hide the eraser dot.
     */
    private float dotRadius;
    private PorterDuffXfermode eraseMode = null;
    /**
     * Holds the view-to-canvas scale set in applyStrokeStyle; endStroke reads its X scale again to
     * size the stroke width.
     */
    private Matrix matrix;
    private float[] matrixValues;
    /**
     * The weak reference is read in the draw loops, while brushBitmapHeld keeps a strong reference
     * so get() keeps returning the scaled stamp.
     */
    private WeakReference<Bitmap> brushBitmap;
    private Bitmap brushBitmapHeld;

    //Data, utils and listeners
    private DrawAttributesListener attributes;
    /**
     * Top-left corners of each brush stamp of the current stroke, offset by half the brush size
     * from the touch point.
     */
    private ArrayList<PointF2D> brushPoints = new ArrayList<>();
    private boolean enabled = true;

    public DrawArea(Context context, int width, int height) {
        super(context);

        this.width = width;
        this.height = height;

        // This bitmap is the persistent layer: committed strokes and figures are drawn into it
        // through bitmapCanvas.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        setImageBitmap(bitmap);
        path = new Path2D();
        strokePaint = new Paint();
        lastPoint = new PointF();
        dotPaint = new Paint();
        dotPaint.setStrokeWidth(5.0f);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(Color.GRAY);
        eraseMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        matrix = new Matrix();
        matrixValues = new float[9];
        setDrawingCacheEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        try {
            // Preview only: a non-brush stroke draws the current path, and an eraser also shows a
            // dot at the touch point; a brush stroke stamps the bitmap at every stored point.
            if (!attributes.isBrush()) {
                canvas.drawPath(path, strokePaint);
                if (attributes.isEraser() && dotRadius != 0) {
                    canvas.drawCircle(touchX, touchY, dotRadius, dotPaint);
                }
            } else {
                for (PointF2D point : brushPoints) {
                    canvas.drawBitmap(brushBitmap.get(), point.getX(), point.getY(), brushPaint);
                }
            }
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
        canvas.restore();
    }

    /**
     * Returns true whenever drawing is enabled, even for actions it ignores such as ACTION_CANCEL;
     * when disabled it changes nothing and returns false.
     */
    public boolean dispatchTouch(int motionEvent, float x, float y) {
        boolean dispatch;
        if (enabled) {
            switch (motionEvent) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(x, y);
                    invalidate();
                    break;
            }
            dispatch = true;
        } else {
            dispatch = false;
        }
        return dispatch;
    }

    private void startStroke(float x, float y) {
        touchStarted = true;
        applyStrokeStyle();
        path.moveTo(x, y);
        lastPoint.x = x;
        lastPoint.y = y;
        // Taken after applyStrokeStyle, so it reflects the scaled width for this stroke.
        dotRadius = strokePaint.getStrokeWidth() / 2.0f;
        touchX = x;
        touchY = y;

        if (attributes.isBrush()) {
            brushPaint.setAlpha(attributes.getAlpha());

            if (attributes.isTinted()) {
                brushPaint.setColorFilter(new PorterDuffColorFilter(attributes.getColor(), PorterDuff.Mode.SRC_IN));
            } else {
                brushPaint.setColorFilter(null);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), attributes.getBrushResource());
            // The decoded resource is recycled right after scaling unless scaling returned it, so
            // only the brushSize square bitmap is kept.
            brushBitmapHeld = Bitmap.createScaledBitmap(bitmap, attributes.getBrushSize(), attributes.getBrushSize(), false);
            brushBitmap = new WeakReference<>(brushBitmapHeld);
            if (brushBitmapHeld != bitmap) {
                bitmap.recycle();
            }

            // Centers the first stamp on the touch point: brush size 40 at (100,100) gives
            // (80,80); integer division means size 41 also offsets by 20.
            brushPoints.add(new PointF2D(lastPoint.x - attributes.getBrushSize() / 2, lastPoint.y - attributes.getBrushSize() / 2));
        }

        strokePaint.setAlpha(attributes.getAlpha());
    }

    private void continueStroke(float x, float y) {
        touchStarted = false;
        touchX = x;
        touchY = y;
        float dX = Math.abs(x - lastPoint.x);
        float dY = Math.abs(y - lastPoint.y);


        // Moves under 6 px on both axes are ignored and lastPoint stays put, so small moves add
        // up; from (10,10), (14,13) is skipped but (16,12) is taken since dX is 6.
        if (dX >= 6 || dY >= 6) {
            // Passes the new point, the previous point and their midpoint, so from (0,0) to (10,6)
            // the midpoint is (5,3).
            path.addQuadTo(x, y, lastPoint.x, lastPoint.y, (lastPoint.x + x) / 2, (lastPoint.y + y) / 2);
            if (attributes.isBrush()) {
                // An untinted brush adds a stamp only on the first accepted move and then starts
                // the refresher; a tinted brush adds a stamp on every accepted move.
                if (!attributes.isTinted() && !workerStarted) {
                    workerStarted = true;

                    brushPoints.add(new PointF2D(x - attributes.getBrushSize() / 2, y - attributes.getBrushSize() / 2));
                    DrawAreaRefresher refresher = new DrawAreaRefresher(this);
                    refresher.start();

                } else if (attributes.isTinted()) {
                    brushPoints.add(new PointF2D(x - attributes.getBrushSize() / 2, y - attributes.getBrushSize() / 2));
                }
            }

            lastPoint.x = x;
            lastPoint.y = y;

            // The whole path so far is redrawn into the bitmap in CLEAR mode so erasing shows
            // while dragging; the xfermode is reset so later drawing paints normally.
            if (attributes.isEraser()) {
                strokePaint.setXfermode(eraseMode);
                bitmapCanvas.drawPath(path, strokePaint);
                strokePaint.setXfermode(null);
            }
        }
    }

    private void endStroke() {
        try {
            path.lineTo(lastPoint.x, lastPoint.y);
            dotRadius = 0;

            //Calculates current matrix scale to apply on strokeWidth
            matrix.getValues(matrixValues);
            // With a canvas width of 540 in a 1080 px view, scaleX is 2, so a width factor of 4
            // gives a stroke width of 8.
            float scaleX = matrixValues[Matrix.MSCALE_X];

            strokePaint.setStrokeWidth(scaleX * attributes.getWidthFactor());
            if (attributes.isBrush()) {
                brushPoints.add(new PointF2D(lastPoint.x - attributes.getBrushSize() / 2, lastPoint.y - attributes.getBrushSize() / 2));
                for (PointF2D point : brushPoints) {
                    bitmapCanvas.drawBitmap(brushBitmap.get(), point.getX(), point.getY(), brushPaint);
                }
            } else {
                // A tap with no move leaves only a moveTo and a lineTo to the same point, so a
                // single point is drawn, or cleared for the eraser.
                if (touchStarted) {
                    if (attributes.isEraser()) {
                        strokePaint.setXfermode(eraseMode);
                        bitmapCanvas.drawPoint(lastPoint.x, lastPoint.y, strokePaint);
                        strokePaint.setXfermode(null);
                    } else {
                        bitmapCanvas.drawPoint(lastPoint.x, lastPoint.y, strokePaint);
                    }
                } else if (attributes.isEraser()) {
                    strokePaint.setXfermode(eraseMode);
                    bitmapCanvas.drawPath(path, strokePaint);
                    strokePaint.setXfermode(null);
                } else {
                    bitmapCanvas.drawPath(path, strokePaint);
                }
            }

            if (attributes.isBrush()) {
                // The list is copied because the field is cleared a few lines below; this local
                // shadows the field only inside this block.
                ArrayList<PointF2D> brushPoints = new ArrayList<>(this.brushPoints);
                int color = attributes.getColor();
                int alpha = attributes.getAlpha();
                int brushResource = attributes.getBrushResource();
                int brushSize = attributes.getBrushSize();
                Boolean tinted = attributes.isTinted();

                this.attributes.storeStroke(brushPoints, color, alpha, brushResource, brushSize, tinted);
            } else {
                // The paint is copied so later changes to strokePaint, such as the next stroke's
                // style, do not alter the stored one.
                this.attributes.storePath(path.getPoints(), new Paint(strokePaint));
            }
            strokePaint.setXfermode(null);
            path.reset();
            brushPoints.clear();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Scales the width factor by the view-to-canvas ratio: factor 5 with a 1080 px view and a 540
     * canvas gives width 10. Only the X scale is used, and without a canvas size the raw factor is
     * kept.
     */
    public void applyStrokeStyle() {
        final Size2D canvasSize = attributes.getCanvasSize();
        float width = attributes.getWidthFactor();
        if (null != canvasSize) {
            float scaleX = (float) getWidth() / canvasSize.getWidth();
            float scaleY = (float) getHeight() / canvasSize.getHeight();

            matrix.setScale(scaleX, scaleY);

            matrix.getValues(matrixValues);
            float scale = matrixValues[Matrix.MSCALE_X];

            width = width * scale;

        }

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(attributes.getColor());
        strokePaint.setStrokeWidth(width);
        strokePaint.setStyle(attributes.getStyle());
        strokePaint.setStrokeJoin(attributes.getJoin());
        strokePaint.setAntiAlias(true);
        strokePaint.setAlpha(attributes.getAlpha());
    }

    /**
     * Wipes the current bitmap, then swaps in a new blank one of the construction size, so later
     * strokes go to the new canvas.
     */
    public void clear() {
        strokePaint.setXfermode(null);
        path.reset();
        brushPoints.clear();
        bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        setImageBitmap(bitmap);
    }

    /**
     * Synchronized on the view, but the stroke methods read attributes without locking.
     */
    public synchronized void setOnDrawAttributes(DrawAttributesListener listener) {
        attributes = listener;
    }

    public interface DrawAttributesListener {

        void storeStroke(ArrayList<PointF2D> brushPoints, int color, int alpha, int brushResource, int brushSize, Boolean tinted);

        void storePath(ArrayList<PointF2D> pointsBuffer, Paint paint);

        boolean isEraser();

        boolean isBrush();

        int getBrushResource();

        int getColor();

        int getAlpha();

        float getWidthFactor();

        int getBrushSize();

        Paint.Style getStyle();

        Boolean isTinted();

        Paint.Join getJoin();

        Size2D getCanvasSize();
    }

    /**
     * Draws every figure of the given components onto the drawing bitmap.
     *
     * @param components the SketchComponents holding the figures to draw
     * @param context    the context passed to each figure
     */
    public void drawComponents(SketchComponents components, Context context) {
        // Figures go straight into the bitmap, not into path or brushPoints, so they are not
        // reported through storeStroke or storePath.
        for (Figure figure : components.getDraw().getFigures()) {
            figure.draw(bitmapCanvas, context);
        }
    }

    /**
     * Enables or disables DrawArea's capability to draw.
     *
     * @param enable Defines whether touch info should be dispatched or not.
     */
    public void setDrawEnable(boolean enable) {
        // Turning it off mid-gesture leaves any path or brush points already gathered until the
        // next stroke or clear().
        enabled = enable;
    }
}
