package com.calmetra.wmc.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;

/**
 * Class to help format strings where needed, eg. set a bold style on a text
 */
public class StringFormatter
{
    /**
     * Enum defining String formatting styles.
     */
    public enum TextStyle
    {
        /**
         * Declaration order sets each flag bit: NORMAL 1, BOLD 2, ITALIC 4, BOLD_ITALIC 8,
         * UNDERLINE 16. Reordering changes what stored masks mean.
         */
        NORMAL, BOLD, ITALIC, BOLD_ITALIC, UNDERLINE;

        private int flag;

        TextStyle()
        {
            flag = 1 << ordinal();
        }

        /**
         * Retrieves the {@link TextStyle} available for the theme attributeResId specified.
         *
         * @param attributeResId Attribute resource id to verify
         * @return {@link TextStyle} available, or {@link TextStyle#NORMAL} if none are available.
         */
        public static TextStyle fromMask(int attributeResId)
        {
            // Returns the first style in declaration order whose flag BitMaskUtils.intersects
            // accepts. If more than one bit is set, earlier styles win.
            int styleMask = BaseActivity.getThemeAttributeData(attributeResId);
            TextStyle[] values = TextStyle.values();
            for (TextStyle value : values)
            {
                if (BitMaskUtils.intersects(styleMask, value.flag))
                {
                    return value;
                }
            }
            return TextStyle.NORMAL;
        }
    }

    /**
     * Applies a style to a text
     * @param text Text to change the style
     * @param style Style to be applied to the text
     * @return Text with the style applied. If not a valid style passed, return the text without any style.
     */
    public static CharSequence applyStyle(CharSequence text, TextStyle style)
    {
        // Null style or null/empty text returns the input unchanged.
        if (style == null || TextUtils.isEmpty(text))
        {
            return text;
        }

        CharSequence result = text;
        switch (style)
        {
            case NORMAL:
                break;
            case BOLD:
                result = bold(text);
                break;
            case ITALIC:
                result = italic(text);
                break;
            case BOLD_ITALIC:
                result = boldItalic(text);
                break;
            case UNDERLINE:
                result = underline(text);
                break;

            default:
                ReportManagerAPI.warn("StringFormatter", "Unsupported style: " + style);
        }
        return result;
    }

    private static CharSequence bold(CharSequence text)
    {
        // text is joined as a String here, so spans already on it are lost.
        String temp = "<b>" + TextUtils.htmlEncode(text.toString()) + "</b>";
        return Html.fromHtml(temp);
    }

    private static CharSequence italic(CharSequence text)
    {
        String temp = "<i>" + TextUtils.htmlEncode(text.toString()) + " </i>";
        return Html.fromHtml(temp);
    }

    private static CharSequence boldItalic(CharSequence text)
    {
        String temp = "<i><b>" + TextUtils.htmlEncode(text.toString()) + " </i></b>";
        return Html.fromHtml(temp);
    }

    private static CharSequence underline(CharSequence text)
    {
        // Keeps spans already on text and adds an underline over its whole length.
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return spanString;
    }

    /**
     * Applies a color to a text
     * @param text Text to change the color
     * @param foregroundColor Color to be applied to the text
     * @return Text with the color applied
     */
    public static CharSequence applyColor(CharSequence text, int foregroundColor)
    {
        // Unlike applyStyle, there is no null check here: text must be non-null.
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new ForegroundColorSpan(foregroundColor), 0,
                           text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
