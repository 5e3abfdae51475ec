/*
 * Draws the image clipped to a rounded rectangle whose radius comes from a default dimension
 * resource, optionally replaced by a dimension named in the view's styled attributes. The clip
 * path and paint are created only when attributes are supplied, so a view built with just a
 * context draws unclipped. onSizeChanged rebuilds the path for each new size, and onDraw clips the
 * canvas to it before the image is drawn.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.FontStyleIds;

public class ClippedCornersImageView
        extends ImageView
{
    /**
     * Used for both the x and y radius of every corner; stays at the default dimension unless a
     * readable attribute dimension replaces it.
     */
    private float cornerRadius;
    private Paint clipPaint;
    private Path clipPath;

    public ClippedCornersImageView( Context context )
    {
        super(context);
        initialize(null);
    }

    public ClippedCornersImageView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        initialize(attrs);
    }

    public ClippedCornersImageView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize( AttributeSet attributeSet )
    {
        cornerRadius = getContext().getResources().getDimension(
                R.dimen.clipped_corners_default_round_corner );

        setCustomStyledAttributes(attributeSet);
    }

    private void setCustomStyledAttributes( AttributeSet attributeSet )
    {
        if (attributeSet != null)
        {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet,
                    FontStyleIds.Styleable.com_calmetra_wmc_components_ClippedCornersImageView);

            // Index 0 of the styled array is the radius attribute. When it is absent, 0 is
            // returned instead. A result of 0 keeps the default radius.
            int attrResource =
                    a.getResourceId(0, 0);

            // A lookup failure is caught below and only logged, so the default radius set in
            // initialize survives.
            if (attrResource != 0)
            {
                try
                {
                    cornerRadius = getResources().getDimension(attrResource);

                    ReportManagerAPI.debug("ClippedCornersImageView", "corner radious: " + cornerRadius);
                }
                catch (Exception e)
                {
                    ReportManagerAPI.warn("ClippedCornersImageView",
                            "error loading custom corner radious");
                }
            }
            // Recycled before the remaining setup, since the radius is the only value read from
            // the array.
            a.recycle();

            // Created only on this attributes path; onSizeChanged and onDraw check for null and
            // skip clipping otherwise.
            clipPath = new Path();
            clipPaint = new Paint();
            clipPaint.setColor(Color.TRANSPARENT);
            clipPaint.setAntiAlias(true);

            // Switches this view to a software layer, set together with the path so only views
            // built with attributes get it.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        RectF rectF = new RectF(0, 0, w, h);

        // The clip path only exists when the view was created with attributes
        if (clipPath != null)
        {
            // Reset first, so an old rectangle does not stay in the path after a resize.
            clipPath.reset();
            // Covers the whole view, for example a 200 by 100 view with radius 12 gives a 200 by
            // 100 shape with 12-pixel corners.
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        // Clipping must come before super.onDraw, or the image would be drawn outside the rounded
        // shape.
        if (clipPath != null && clipPaint != null)
        {
            canvas.drawPaint(clipPaint);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }
}
