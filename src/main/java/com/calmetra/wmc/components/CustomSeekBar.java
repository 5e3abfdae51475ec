/*
 * Seek bar with a user-facing range from uiMin to uiMax, stored by the base class as 0 to uiMax
 * minus uiMin. Call setMin before setMax, because setMax computes the shifted range.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import obfuscated.FontStyleIds;

public class CustomSeekBar
        extends SeekBar
{
    /**
     * Read from attribute index 0 by the two- and three-argument constructors; stays 0 otherwise.
     */
    private int uiMin = 0;
    private int uiMax = 0;

    public CustomSeekBar( Context context )
    {
        super(context);
    }

    public CustomSeekBar( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        this.loadAttributes(context.obtainStyledAttributes(attrs,
                FontStyleIds.Styleable.CustomSeekBar));
    }

    public CustomSeekBar( Context context, AttributeSet attrs,
            int defStyle )
    {
        super(context, attrs, defStyle);
        this.loadAttributes(context.obtainStyledAttributes(attrs,
                FontStyleIds.Styleable.CustomSeekBar));
    }

    private void loadAttributes( TypedArray a )
    {
        this.uiMin = a.getInteger(0, this.uiMin);
        a.recycle();
    }

    @Override
    public void setMin( int minVal )
    {
        // Only stores the value without touching the base range.
        this.uiMin = minVal;
    }

    @Override
    public synchronized void setMax( int max )
    {
        // Rejects an empty or inverted range.
        if (max <= this.uiMin)
        {
            throw new IllegalArgumentException("Maximum value must be greater than minimum value");
        }

        this.uiMax = max;
        // Min 10, max 50 gives a base max of 40.
        super.setMax(uiMax - uiMin);
    }

    @Override
    public synchronized void setProgress( int progress )
    {
        // With min 10, progress 25 is stored as 15.
        super.setProgress(progress - uiMin);
    }

    public int getUiMin()
    {
        return this.uiMin;
    }

    public int getUiMax()
    {
        return this.uiMax;
    }

    @Override
    public synchronized int getProgress()
    {
        // Undoes the shift from setProgress, so 15 is reported as 25.
        return super.getProgress() + this.uiMin;
    }
}
