/*
 * Makes a TextView scale its text size and apply a custom font through FontUtils, keyed by the
 * FontTextView styleable, both at construction and whenever a text appearance is set.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import obfuscated.FontStyleIds;

/**
 * A TextView that uses custom fonts.
 */
public class FontTextView extends TextView {
	public FontTextView(Context context) {
		super(context);
		// The code-only constructor passes null attributes, so applyFont gets no XML values.
		applyAttributes(context, null);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			FontUtils.scaleTextSize(this);
			FontUtils.applyFont(this, context, attrs, FontStyleIds.Styleable.com_calmetra_wmc_components_FontTextView, 1, 0);
		}
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		// Scaling and the font are redone after the superclass call because the appearance style
		// replaces size and typeface.
		FontUtils.scaleTextAppearanceSize(this, context, resid);
		FontUtils.applyFont(this, context, resid, FontStyleIds.Styleable.com_calmetra_wmc_components_FontTextView, 1, 0);
	}
}
