/*
 * Gives CheckBox the same font handling as the other font widgets. Every constructor scales the
 * text size and applies a font from the FontCheckBox styleable through FontUtils.
 * setTextAppearance repeats both steps, using the style resource in place of the XML attributes.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import obfuscated.FontStyleIds;

/**
 * A CheckBox that uses custom fonts.
 */
public class FontCheckBox extends CheckBox {
    public FontCheckBox(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            FontUtils.scaleTextSize(this);
            FontUtils.applyFont(this, context, attrs,
                    FontStyleIds.Styleable.com_calmetra_wmc_components_FontCheckBox, 1, 0);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Runs after the superclass call so that the scaled size and the font override whatever
        // the appearance style just set.
        FontUtils.scaleTextAppearanceSize(this, context, resid);
        FontUtils.applyFont(this, context, resid,
                FontStyleIds.Styleable.com_calmetra_wmc_components_FontCheckBox, 1, 0);
    }
}
