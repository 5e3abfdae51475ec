/*
 * Static helpers that route drawable calls. Hotspot position and bounds go straight to the
 * Drawable. Tint colour, tint list and tint mode go to TintDrawableHelper when the drawable is a
 * BaseRoundedDrawable, and to the Drawable's own setter otherwise.
 */
package obfuscated;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;

class DrawableCompatHelper {

	public static void setHotspot(Drawable drawable, float x, float y) {
		drawable.setHotspot(x, y);
	}

	public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
		drawable.setHotspotBounds(left, top, right, bottom);
	}

	public static void setTint(Drawable drawable, int color) {
		if (drawable instanceof BaseRoundedDrawable) {
			TintDrawableHelper.setTint(drawable, color);
		} else {
			drawable.setTint(color);
		}
	}

	public static void setTintList(Drawable drawable, ColorStateList tint) {
		if (drawable instanceof BaseRoundedDrawable) {
			TintDrawableHelper.setTintList(drawable, tint);
		} else {
			drawable.setTintList(tint);
		}
	}

	public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
		if (drawable instanceof BaseRoundedDrawable) {
			TintDrawableHelper.setTintMode(drawable, tintMode);
		} else {
			drawable.setTintMode(tintMode);
		}
	}

	/**
	 * Only GradientDrawable and DrawableContainer instances are wrapped in a new
	 * BaseRoundedDrawable. Any other drawable comes back as the same object, so callers must use
	 * the returned value.
	 */
	public static Drawable wrap(Drawable drawable) {
		if (!(drawable instanceof GradientDrawable) && !(drawable instanceof DrawableContainer)) {
			return drawable;
		}
		return new BaseRoundedDrawable(drawable);
	}
}
