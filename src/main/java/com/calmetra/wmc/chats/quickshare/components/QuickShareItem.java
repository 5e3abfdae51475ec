package com.calmetra.wmc.chats.quickshare.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round target of the quick share bar (take photo, record video, switch camera, trash). It lies
 * over its action's icon; while a finger drags over it (HOVER) it grows to its maximum scale factor
 * and gets darker, and shrinks back in the NORMAL state.
 */
public class QuickShareItem extends ImageView {

    /**
     * Visual state of the target.
     */
    public enum ItemState {
        NORMAL, HOVER
    }

    private static final long SCALE_DURATION = 150L;
    private static final int COLOR_NORMAL = 0x40000000;
    private static final int COLOR_HOVER = 0x80000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxScaleFactor = 1f;
    private ItemState state = ItemState.NORMAL;

    public QuickShareItem(Context context) {
        this(context, null);
    }

    public QuickShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_NORMAL);
    }

    /**
     * Sets the scale the target reaches in the HOVER state (1 is its laid out size).
     */
    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    /**
     * Moves the target to the given state, animating its scale.
     */
    public void setState(ItemState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        float scale = newState == ItemState.HOVER ? maxScaleFactor : 1f;
        paint.setColor(newState == ItemState.HOVER ? COLOR_HOVER : COLOR_NORMAL);
        animate().scaleX(scale).scaleY(scale).setDuration(SCALE_DURATION);
        invalidate();
    }

    /**
     * Whether the screen point (raw touch coordinates) lies within this target's bounds.
     */
    public boolean a(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + getWidth()
                && rawY >= location[1] && rawY <= location[1] + getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
