package com.calmetra.wmc.sketch.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * CircleSelector draws a colored circle with a border and a selection ring.
 * Note that if you override the onTouchListener the press effect will not work properly.
 */
public class CircleSelectorView extends View implements View.OnTouchListener
{
    private int circleRadius;
    private int selectedCircleRadius;
    private int color;

    private Paint borderSelectedPaint;
    private Paint selectedBorderPaint;
    private Paint borderPaint;
    private boolean pressedEnabled;

    public CircleSelectorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The XML constructors use a transparent circle at full opacity, so init leaves the fill
        // paint's alpha as the color gives it.
        init(CompatUtils.getColorCompat(R.color.transparent), 255);
    }

    public CircleSelectorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(CompatUtils.getColorCompat(R.color.transparent), 255);
    }

    public CircleSelectorView(Context context, int selectedColor, int selectedAlphaColor)
    {
        super(context);
        init(selectedColor, selectedAlphaColor);
    }

    private void init(int selectColor, int selectedAlphaColor)
    {
        circleRadius = getContext().getResources().getDimensionPixelSize(R.dimen.circle_selector_view_circle_radius);
        selectedCircleRadius = getContext().getResources().getDimensionPixelSize(R.dimen.circle_selector_view_selected_circle_radius);
        int borderWidth = getContext().getResources().getDimensionPixelSize(R.dimen.circle_selector_view_border_width);
        int selectedBorderWidth = getContext().getResources().getDimensionPixelSize(R.dimen.circle_selector_view_selected_border_width);
        color = selectColor;

        //Generation: paint
        borderPaint = new Paint();
        borderPaint.setColor(CompatUtils.getColorCompat(R.color.dialog_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // selected color border
        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // a white circle gets a darker border, any other color a white one
        if (CompatUtils.getColorCompat(R.color.dialog_white) == selectColor) {
            float[] hsv = new float[3];
            Color.colorToHSV(selectColor, hsv);
            hsv[2] *= 0.8f;
            int darkColor = Color.HSVToColor(hsv);
            selectedBorderPaint.setColor(darkColor);
        } else {
            selectedBorderPaint.setColor(CompatUtils.getColorCompat(R.color.dialog_white));
        }
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(selectedBorderWidth);

        // main color circle
        borderSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderSelectedPaint.setColor(selectColor);
        borderSelectedPaint.setStyle(Paint.Style.FILL);
        borderSelectedPaint.setStrokeWidth(borderWidth);

        // apply alpha color
        if (selectedAlphaColor < 255) {
            borderSelectedPaint.setAlpha(selectedAlphaColor);
        }

        //Generation: layout
        setBackgroundColor(CompatUtils.getColorCompat(R.color.transparent));

        //Generation: focus
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (isSelected()) {
            // The dimensions are halved before use, so a 40 px circle_selector_view_circle_radius
            // draws a 20 px radius. The border stroke is drawn first so the fill covers its inner
            // half. The ring is drawn last, on top.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius / 2, borderPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius / 2, borderSelectedPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, selectedCircleRadius / 2, selectedBorderPaint);
        } else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius / 2, borderPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius / 2, borderSelectedPaint);
            // An unselected circle shows the ring only while pressed, which gives the button-like
            // press effect.
            if (pressedEnabled) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, selectedCircleRadius / 2, selectedBorderPaint);
            }
        }
    }

    /**
     * Sets the circle selection and clears the pressed state
     *
     * @param select true to select, false otherwise
     */
    public void setSelection(boolean select)
    {
        pressedEnabled = false;
        setSelected(select);
        invalidate();
    }

    /**
     * Get selected color
     *
     * @return color (int)
     */
    public int getSelectedColor()
    {
        return color;
    }

    /**
     * This method allows you to use different views based on the same shape and border, but with different color/alpha
     *
     * @param selectedColor      - The new circle color
     * @param selectedAlphaColor - The circle transparency (0 = transparent, 255= opaque)
     */
    public void setColorAndAlpha(int selectedColor, int selectedAlphaColor)
    {
        // Re-running init rebuilds all three paints, re-reads the dimensions and registers this
        // view as its own touch listener again.
        init(selectedColor, selectedAlphaColor);
        invalidate();
    }

    /**
     * Sets the press state for the circle to create an effect similar to buttons.
     *
     * @param pressed true to press the circle,false otherwise
     */
    public void setPressedEnabled(boolean pressed)
    {
        pressedEnabled = pressed;
        invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // ACTION_UP is not handled, so the ring stays after release until setSelection or
        // setPressedEnabled(false) clears it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressedEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressedEnabled(false);
                break;
        }

        // Returning false lets the view's own touch handling, such as clicks, still run.
        return false;
    }
}
