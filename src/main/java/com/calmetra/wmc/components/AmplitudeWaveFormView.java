/*
 * Custom view that draws a scrolling row of vertical bars, one per recorded amplitude, centred on
 * the view's middle line. Callers call startRecording and then feed raw samples through
 * addAmplitude. Each sample is scaled to the view height, and the view keeps only as many samples
 * as fit across its width, dropping the oldest. stopRecording clears the samples and blanks the
 * view. Bar width, spacing, colour and an animation speed come from XML attributes, and the
 * amplitude list is kept across state saving through SavedState.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import obfuscated.FontStyleIds;

public class AmplitudeWaveFormView extends View
{
    /**
     * Stored values are half-heights in pixels, oldest first, and index i is drawn at x = i *
     * (barSpacing + barWidth).
     */
    private List<Float> amplitudes;
    private Paint paint;

    /**
     * While this is false, onDraw shows no bars even if amplitudes are present.
     */
    private boolean recording;

    /**
     * Number of bars that fit across the width. It is set in onSizeChanged and caps the size of
     * amplitudes.
     */
    private int barCount;
    private int barSpacing;
    /**
     * Also used as the stroke width and as the smallest scaled amplitude before halving.
     */
    private int barWidth = 1;
    private int height;
    private int midY;

    /**
     * Read from attributes and only returned by getAnimationSpeed, since drawing here does not use
     * it.
     */
    private int animationSpeed = 50;

    public AmplitudeWaveFormView(Context context)
    {
        super(context);

        init(context, null);
    }

    public AmplitudeWaveFormView(Context context, AttributeSet set)
    {
        super(context, set);

        init(context, set);
    }

    public AmplitudeWaveFormView(Context context, AttributeSet set, int defStyle)
    {
        super(context, set, defStyle);

        init(context, set);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        this.height = height;
        midY = this.height / 2;


        // For example, width 300 with spacing 2 and bar width 1 gives 100 bars. barSpacing +
        // barWidth must be positive, or this integer division throws.
        barCount = width / (barSpacing + barWidth);
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.amplitudes = amplitudes;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        SavedState saveState = (SavedState) state;
        super.onRestoreInstanceState(saveState.getSuperState());

        amplitudes = saveState.amplitudes;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // When not recording, a full-canvas layer is saved and cleared to transparent, so nothing
        // is visible.
        if (!recording)
        {
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255,
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        else
        {
            // For example, midY 50 and a stored 20 draw a line from y 30 to y 70, a bar 40 pixels
            // tall.
            for (int i = 0; i < amplitudes.size(); i++)
            {
                int x = i * (barSpacing + barWidth);
                float amplitude = amplitudes.get(i);

                canvas.drawLine(x, midY - amplitude, x, midY + amplitude, paint);
            }
        }
    }

    private void init(Context context, AttributeSet set)
    {
        // Without attributes, the stroke stays transparent and barSpacing stays 0, so bars sit
        // edge to edge and cannot be seen.
        int strokeColor = Color.TRANSPARENT;

        if (set != null)
        {
            TypedArray a = context
                    .obtainStyledAttributes(set, FontStyleIds.Styleable.com_calmetra_wmc_components_AmplitudeWaveFormView);

            // Indices 0 to 3 read colour, bar width, bar spacing and animation speed, in that
            // order, from the styleable array.
            strokeColor = a.getColor(0, Color.TRANSPARENT);
            barWidth = a.getDimensionPixelSize(1, 1);
            barSpacing = a.getDimensionPixelSize(2, 1);
            animationSpeed = a.getInt(3, 50);

            a.recycle();
        }

        amplitudes = new ArrayList<>();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is set only after the attributes are read, so each line is exactly one
        // bar wide.
        paint.setStrokeWidth(barWidth);
        paint.setColor(strokeColor);
    }

    public void startRecording()
    {
        recording = true;
    }

    public void stopRecording()
    {
        recording = false;

        // Clearing here means a later startRecording begins with an empty row.
        amplitudes.clear();

        invalidate();
    }

    public void addAmplitude(float amplitude)
    {
        // Samples are scaled from the 16-bit peak Short.MAX_VALUE to the view height. For example,
        // 16384 with height 100 gives about 50, which is stored as 25. Before onSizeChanged,
        // height is 0, so every sample becomes barWidth.
        float normalized = (amplitude * height) / Short.MAX_VALUE;
        normalized = normalized >= barWidth ? normalized : barWidth;

        // Once the list holds barCount values, the oldest is removed before adding, which makes
        // the bars scroll left.
        if (!amplitudes.isEmpty() && amplitudes.size() == barCount)
        {
            amplitudes.remove(0);
        }

        // The value is halved because onDraw extends each bar this far both above and below midY.
        amplitudes.add(normalized / 2);
        invalidate();
    }

    public int getAnimationSpeed()
    {
        return animationSpeed;
    }

    static class SavedState extends BaseSavedState
    {
        /**
         * Starts empty so the parcel constructor has a list to read into.
         */
        private List<Float> amplitudes = new ArrayList<>();

        SavedState(Parcel parcel)
        {
            super(parcel);

            // Read in the same position that writeToParcel writes it, right after the superclass
            // state.
            parcel.readList(amplitudes, Float.class.getClassLoader());
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);

            out.writeList(amplitudes);
        }
    }
}
