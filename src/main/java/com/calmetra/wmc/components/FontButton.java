/*
 * A Button whose constructors and setTextAppearance each scale the text size and then apply a
 * custom font through FontUtils, keyed by the FontButton styleable.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import obfuscated.FontStyleIds;

public class FontButton extends Button {
	public FontButton(Context context) {
		super(context);
		applyAttributes(context, null);
	}

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// Skipped in the layout editor preview.
		if (!isInEditMode()) {
			FontUtils.scaleTextSize(this);
			FontUtils.applyFont(this, context, attrs, FontStyleIds.Styleable.com_calmetra_wmc_components_FontButton, 1, 0);
		}
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		// A text appearance can reset size and typeface, so scaling and the font are applied again
		// after the style is set; unlike the constructor path, this also runs in edit mode.
		super.setTextAppearance(context, resid);
		FontUtils.scaleTextAppearanceSize(this, context, resid);
		FontUtils.applyFont(this, context, resid, FontStyleIds.Styleable.com_calmetra_wmc_components_FontButton, 1, 0);
	}
}
