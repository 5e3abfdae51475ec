package com.calmetra.wmc.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled texts.
 */
public class SpanUtils
{
    /**
     * @return the text drawn in the given colour
     */
    public static SpannableString applyColor(CharSequence text, int color)
    {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
