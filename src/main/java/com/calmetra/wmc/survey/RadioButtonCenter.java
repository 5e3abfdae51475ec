package com.calmetra.wmc.survey;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.FontStyleIds;

/**
 * This class contains a custom radio button
 * which auto-centers the drawable inside the RadioButton.
 * For example, if a RadioButton as a 30x30px drawable but its
 * size is 10x10px, the drawable would be centered and clipped.
 */
public class RadioButtonCenter extends RadioButton {

    /**
     * Drawn by hand in onDraw. When set, the stock button image is replaced with a transparent
     * color, so the image is never drawn twice.
     */
    private Drawable buttonDrawable;

    /**
     * Default constructor
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public RadioButtonCenter(Context context, AttributeSet attrs) {
        // Initializer
        super(context, attrs);

        // Obtain styleable attributes
        TypedArray attrArray = context.obtainStyledAttributes(attrs, FontStyleIds.Styleable.CompoundButton);

        // Obtain button drawable
        buttonDrawable = attrArray.getDrawable(0);

        // Check if we've got a button drawable
        if (buttonDrawable != null) {
            // Remove the button drawable
            setButtonDrawable(R.color.transparent);
        }

        // Recycle the typed array
        attrArray.recycle();
    }

    /**
     * See {@link RadioButton#onMeasure(int, int)}.
     * Enforces accurate size measurement
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Call super
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure our size
        setMeasuredDimension((int) AppUtils.dpToPx(20), (int) AppUtils.dpToPx(20));
    }

    /**
     * See {@link RadioButton#onDraw(Canvas)}.
     * Centers the button drawable onto the view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Call super
        super.onDraw(canvas);

        // Check if we've got a button drawable
        if (buttonDrawable != null) {
            // Set our button drawable's state before drawing
            buttonDrawable.setState(getDrawableState());

            // Calculate centering values
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // Gravity other than BOTTOM or CENTER_VERTICAL leaves top at 0, so the drawable sits
            // at the top. A drawable taller than the view gives a negative top and is clipped at
            // both edges. For example, with a 20px view and a 30px drawable, top is -5.
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();

            int top = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = (getHeight() - drawableHeight);
                    break;

                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }

            // Horizontal placement is always centered, whatever the gravity. For example, with a
            // 60px wide view and a 30px drawable, left is 15 and right is 45.
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();
            int left = (getWidth() - drawableWidth) / 2;

            // Mark left & top separately
            final int offsetLeft = left;
            final int offsetTop = top;

            // Mark right and bottom separately, calculating their position with the drawable width and height
            final int offsetRight = left + drawableWidth;
            final int offsetBottom = top + drawableHeight;

            // Set the drawable's new offset values
            buttonDrawable.setBounds(offsetLeft, offsetTop, offsetRight, offsetBottom);

            // Draw the button drawable
            buttonDrawable.draw(canvas);
        }
    }

}
