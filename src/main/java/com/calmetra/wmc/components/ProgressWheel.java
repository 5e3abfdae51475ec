package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round progress indicator: a rim with an arc that covers progress / max of the circle and an
 * optional text in its centre. In indeterminate mode a fixed-length arc spins until it is turned
 * off again.
 */
public class ProgressWheel extends View {

    /**
     * Length of the spinning arc, in degrees, while indeterminate.
     */
    private static final int SPIN_ARC_LENGTH = 90;

    /**
     * Degrees the spinning arc moves on each frame.
     */
    private static final int SPIN_STEP = 8;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int progress = 0;
    private int max = 100;
    private String text = "";
    private boolean indeterminate = false;
    private int spinStart = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int color = resolveAccentColor(context);

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(color);

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        // The rim is the bar colour at a quarter of its opacity, so the filled part stands out.
        rimPaint.setColor(Color.argb(64, Color.red(color), Color.green(color), Color.blue(color)));

        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    private static int resolveAccentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorAccent });
        try {
            return a.getColor(0, Color.rgb(0x33, 0x99, 0xCC));
        } finally {
            a.recycle();
        }
    }

    /**
     * Shows progress out of max, with no text.
     */
    public void setProgress(int progress, int max) {
        setProgress(progress, max, null);
    }

    /**
     * Shows progress out of max, with the given number as the centre text.
     */
    public void setProgress(int progress, int max, int label) {
        setProgress(progress, max, String.valueOf(label));
    }

    /**
     * Same as {@link #setProgress(int, int, int)}, but redraws only when a value changed, so it can
     * be called on every polling tick.
     */
    public void updateProgress(int progress, int max, int label) {
        String newText = String.valueOf(label);
        if (this.progress != progress || this.max != max || !newText.equals(text)) {
            setProgress(progress, max, newText);
        }
    }

    private void setProgress(int progress, int max, String label) {
        this.max = max > 0 ? max : 1;
        this.progress = Math.max(0, Math.min(progress, this.max));
        if (label != null) {
            this.text = label;
        }
        invalidate();
    }

    /**
     * While indeterminate the wheel spins instead of showing the progress.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = barPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (indeterminate) {
            canvas.drawArc(circleBounds, spinStart - 90, SPIN_ARC_LENGTH, false, barPaint);
            spinStart = (spinStart + SPIN_STEP) % 360;
            // Keep spinning while shown; a hidden or detached wheel stops asking for frames.
            if (getVisibility() == VISIBLE && getWindowToken() != null) {
                postInvalidateOnAnimation();
            }
        } else {
            canvas.drawArc(circleBounds, -90, 360f * progress / max, false, barPaint);
        }
        if (text.length() > 0) {
            float baseline = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, circleBounds.centerX(), baseline, textPaint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indeterminate && visibility == VISIBLE) {
            invalidate();
        }
    }
}
