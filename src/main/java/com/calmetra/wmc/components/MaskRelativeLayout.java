package com.calmetra.wmc.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background is a mask that can be coloured, for balloons tinted per
 * participant.
 */
public class MaskRelativeLayout extends RelativeLayout {

    public MaskRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the mask with the colour. The background is mutated first, so other views that use
     * the same drawable resource keep their colour.
     */
    public void setMaskColorFilter(int color) {
        Drawable mask = getBackground();
        if (mask != null) {
            mask.mutate();
            mask.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            invalidate();
        }
    }
}
