package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Custom edittext view that prevents moving the selection before the last prefix or comma
 * separator
 */
public class ComposerEditText
        extends FontEditText
{
    private String mPrefix;

    public ComposerEditText( Context context )
    {
        this(context, null);
    }

    public ComposerEditText( Context context, AttributeSet attrs )
    {
        this(context, attrs, 0);
    }

    public ComposerEditText( Context context, AttributeSet attrs,
            int defStyle )
    {
        super(context, attrs, defStyle);
        configureFocus();
    }

    private void configureFocus()
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    /**
     * Sets the prefix
     * 
     * @param prefix
     *            the prefix
     */
    public void setPrefix( String prefix )
    {
        mPrefix = prefix;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onSelectionChanged(int, int)
     */
    @Override
    protected void onSelectionChanged( int selStart, int selEnd )
    {
        // Keeps the caret after the last "prefix " or ", " separator, so text before it cannot be
        // selected.
        String text = getText().toString();

        int end = text.length();
        if (end > 0)
        {
            // If setPrefix was never called, this searches for the text "null ".
            String prefixSeparator = mPrefix + " ";
            int lastSpaceIdx = text.lastIndexOf(prefixSeparator);
            if (lastSpaceIdx >= 0)
            {
                // Points at the character before the trailing space, like the comma of ", ".
                lastSpaceIdx += prefixSeparator.length() - 2;
            }
            int lastCommaIdx = text.lastIndexOf(", ");

            int lastIndex = (lastSpaceIdx > lastCommaIdx) ? lastSpaceIdx : lastCommaIdx;

            // With no separator found, lastIndex is -1 and start is 0, so the selection is left
            // alone. Example: "a, b" finds ", " at 1, so start is 2 and the caret moves to 3.
            int start = lastIndex + 1;
            if (start > 0 && (selStart <= start || selEnd <= start))
            {
                // The new caret position start + 1 is past start, so the callback that follows
                // does not move it again.
                setSelection(start + 1, start + 1);
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
