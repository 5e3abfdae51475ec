package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import obfuscated.FontStyleIds;

public class FontEditText extends EditText {

	public FontEditText(Context context) {
		// Every constructor ends in the three-argument one with defStyle 0. That means the theme's
		// default editTextStyle is not applied here.
		this(context, null, 0);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyAttributes(context, attrs);
	}

	/**
	 * Unlike the other font views, this also runs in the layout editor. Focus and click behaviour
	 * are set explicitly because of the defStyle 0.
	 */
	private void applyAttributes(final Context context, final AttributeSet attrs) {
		// Configure the edit text
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);

		FontUtils.scaleTextSize(this);

		// Apply font tag
		FontUtils.applyFont(this, context, attrs, FontStyleIds.Styleable.com_calmetra_wmc_components_FontEditText, 1, 0);
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		// The appearance style may override the size and typeface, so the font is applied again,
		// and scaling too when the style sets a size.
		super.setTextAppearance(context, resid);
		FontUtils.scaleTextAppearanceSize(this, context, resid);
		FontUtils.applyFont(this, context, resid, FontStyleIds.Styleable.com_calmetra_wmc_components_FontEditText, 1, 0);
	}
}
