package com.calmetra.wmc.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Override implementation from TextView to control the Ellipsize in order to keep the last word used in mentions visible AND without ellipsis
 */
public class EllipsizingTextView extends FontTextView
{
    private boolean needsRecalculation;
    private int orientation;
    private SpannableStringBuilder ellipsizedText;
    private SpannableStringBuilder fullText;
    /**
     * Set while updateEllipsizedText calls setText, so onTextChanged does not overwrite fullText
     * with the truncated text.
     */
    private boolean updatingText;
    private boolean ellipsized;
    private int maxLines;
    private float spacingMultiplier;
    private float spacingAdd;

    public EllipsizingTextView(Context context)
    {
        super(context);
        init(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // Restore screen orientation to avoid recalculating the text when the orientation hasn't changed
        orientation = context.getResources().getConfiguration().orientation;

        fullText = new SpannableStringBuilder(getText());
        ellipsizedText = new SpannableStringBuilder();
        // 1 is the default here. -1 makes computeEllipsizedText skip truncation.
        if (maxLines == 0)
            maxLines = 1;
        spacingMultiplier = getLineSpacingMultiplier();
        spacingAdd = getLineSpacingExtra();
    }

    @Override
    public void setMaxLines(int maxLines)
    {
        this.maxLines = maxLines;
        needsRecalculation = true;
        super.setMaxLines(maxLines);
    }

    @Override
    public void setLineSpacing(float add, float mult)
    {
        // Stored so that createLayout measures with the same spacing as the view.
        this.spacingAdd = add;
        this.spacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // If needsRecalculation is already true do not change it to false otherwise it can be useless in onDraw evaluation
        if (!updatingText)
        {
            needsRecalculation = needsRecalculation || true;

            // Keep a copy of the full text, unless the change comes from our own ellipsizing
            fullText = new SpannableStringBuilder(text);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "EllipsizingTextView", "onSizeChanged. Width=" + w + " | oldWidth=" + oldw);

        // Any change in width forces a recalculation from here.
        if (w != oldw)
        {
            needsRecalculation = true;
            invalidate();
        }
    }

    /**
     * Platform ellipsizing is never enabled through this method, and all truncation is done in
     * updateEllipsizedText.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where)
    {
        // Do nothing
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        super.setCompoundDrawables(left, top, right, bottom);
        // Re-setting the full text makes onTextChanged mark a recalculation for the new drawable
        // width, starting from the untruncated text.
        setText(fullText);
    }

    @Override
    public void setCompoundDrawablePadding(int pad)
    {
        super.setCompoundDrawablePadding(pad);
        setText(fullText);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Has the orientation changed?
        int newOrientation = getContext().getResources().getConfiguration().orientation;

        if (needsRecalculation || orientation != newOrientation)
        {
            // We must set needsRecalculation to false before setText or we'll have an endless loop of onDraw() <--> onTextChanged()
            needsRecalculation = false;
            orientation = newOrientation;
            updateEllipsizedText();
        }

        super.onDraw(canvas);
    }

    private void updateEllipsizedText()
    {
        computeEllipsizedText();

        try
        {
            updatingText = true;
            if (ellipsized && ellipsizedText.length() > 0)
            {
                // Get the last ImageSpan in the text
                ImageSpan[] images = ellipsizedText.getSpans(0, ellipsizedText.length(), ImageSpan.class);

                if (images.length > 0)
                {
                    ImageSpan lastSpan = images[images.length - 1];
                    // If the last span runs past the end of ellipsizedText, cut the text before the span
                    if (fullText.getSpanEnd(lastSpan) > ellipsizedText.length())
                    {
                        ellipsizedText = new SpannableStringBuilder(ellipsizedText.subSequence(0, ellipsizedText.getSpanStart(lastSpan)));
                    }
                }
                // This suffix is exactly the text whose width getElipsisStart reserved.
                ellipsizedText.append("... ");
            }

            // setText is skipped when nothing changed, which avoids another relayout and redraw.
            if (!TextUtils.equals(ellipsizedText, getText()))
            {
                setText(ellipsizedText);
            }
        }
        finally
        {
            // The flag is cleared in finally so a failing setText does not leave onTextChanged
            // ignoring later changes.
            updatingText = false;
        }
    }

    private void computeEllipsizedText()
    {
        // If -1 the text will be drawn fully
        if (maxLines == -1)
        {
            ellipsizedText = new SpannableStringBuilder(fullText);
            ellipsized = false;
            return;
        }

        int end = getElipsisStart();

        // If end is negative or greather than our fullText, it should not contain ellipsis and we'll show the fullText
        if (end <= 0 || end >= fullText.length())
        {
            ellipsizedText = new SpannableStringBuilder(fullText);
            ellipsized = false;
            return;
        }

        // The cut is taken from fullText, so the result never contains an earlier ellipsis.
        ellipsizedText = new SpannableStringBuilder(fullText.subSequence(0, end));
        ellipsized = true;
    }

    /**
     * Get the index where the text should start ellipsizing
     * 
     * @return The index where the text should start ellipsizing
     */
    private int getElipsisStart()
    {
        int viewWidth = getViewWidth();
        int offset = 0;
        Layout layout;

        if (getLayout() != null)
            layout = getLayout();
        else
            layout = createLayout(fullText);

        // The total width is estimated as the first line's width times the line count. For
        // example, 200 px over 3 lines gives 600 px, compared against viewWidth times maxLines.
        float linesWidth = layout.getLineWidth(0);
        float totalLinesWidth = linesWidth * layout.getLineCount();

        if (totalLinesWidth <= (float) viewWidth * maxLines)
        {
            // No ellipsizing involved
            offset = -1;
        }
        else
        {
            final String ellipsis = "... ";
            // Room is reserved for the suffix. For example, a 300 px view with a 20 px ellipsis
            // leaves 280 px for text.
            float availableWidth = viewWidth - getPaint().measureText(ellipsis);

            if (getLayout() != null)
            {
                offset = getLayout().getOffsetForHorizontal(maxLines - 1, availableWidth);
            }
            else
            {
                float currentTextWidth = 0.f;

                Layout ellipsizedLayout = createLayout(ellipsizedText);

                // The loop walks characters until one starts at or past the remaining budget, then
                // steps back one. When x returns to 0 on a new line, the previous line's last x is
                // taken off the budget.
                for (offset = 0; offset < ellipsizedText.length(); offset++)
                {
                    float currentXPosition = ellipsizedLayout.getPrimaryHorizontal(offset);
                    currentTextWidth = availableWidth - currentXPosition;
                    if (currentTextWidth <= 0)
                    {
                        // Minus one because we lose the offset in the iteration break
                        offset--;
                        break;
                    }
                    else if (currentXPosition == 0 && offset > 0)
                    {
                        // New line
                        float lastValidPosition = ellipsizedLayout.getPrimaryHorizontal(offset - 1);
                        availableWidth -= lastValidPosition;
                    }
                }
            }
        }

        return offset;
    }

    /**
     * Get the maximum width for the text to be drawn, without ellipsing
     * 
     * @return The maximum width of the text
     */
    private int getViewWidth()
    {
        int viewWidth;
        viewWidth = getWidth();
        // For example, width 400, padding 16 + 16, and a 24 px left drawable with 8 px padding
        // leave 336 px.
        viewWidth -= (getPaddingLeft() + getPaddingRight());
        viewWidth -= getDrawableSize();
        return viewWidth;
    }

    /**
     * Get the compound drawable widths
     * 
     * @return The width of the compound drawables
     */
    private int getDrawableSize()
    {
        int totalComponentPadding = 0;
        // Index 0 is the left drawable, index 2 the right one
        totalComponentPadding += getCompoundDrawableWidth(0);
        totalComponentPadding += getCompoundDrawableWidth(2);
        return totalComponentPadding;
    }

    /**
     * Get the compound drawable widths
     * 
     * @param gravity The index of the drawable side in getCompoundDrawables()
     * @return The drawable width on the given side
     */
    private int getCompoundDrawableWidth(int gravity)
    {
        if (getCompoundDrawables().length <= 0 || getCompoundDrawables()[gravity] == null)
        {
            return 0;
        }
        Rect drawableRect = getCompoundDrawables()[gravity].getBounds();
        int compoundPadding = getCompoundDrawablePadding();
        // Compound padding is counted once for each side that has a drawable.
        return (drawableRect.right - drawableRect.left) + compoundPadding;
    }

    /**
     * Create a new Layout for the given text, to get info about it
     * 
     * @param buffer A CharSequence to be used to create the Layout
     * @return The sample Layout, based on the text
     */
    private Layout createLayout(CharSequence buffer)
    {
        // includepad is false, so measured line heights leave out extra font padding.
        return new StaticLayout(buffer, getPaint(), getViewWidth(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
    }

}
