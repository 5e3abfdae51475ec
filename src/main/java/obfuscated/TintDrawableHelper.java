/*
 * Static helpers that apply a tint colour, tint list or tint mode only to drawables implementing
 * TintableDrawable, leaving others untouched. They also wrap a drawable in a WrappedDrawable
 * unless it already is one, so wrapping twice returns the same object.
 */
package obfuscated;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class TintDrawableHelper {

    public static void tintDrawable(Drawable drawable, int tint) {
        if (drawable instanceof TintableDrawable) {
            ((TintableDrawable) drawable).setTint(tint);
        }
    }

    public static void tintDrawable(Drawable drawable, ColorStateList tintList) {
        if (drawable instanceof TintableDrawable) {
            ((TintableDrawable) drawable).setTintList(tintList);
        }
    }

    public static void tintDrawable(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable instanceof TintableDrawable) {
            ((TintableDrawable) drawable).setTintMode(tintMode);
        }
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        if (!(drawable instanceof WrappedDrawable)) {
            return new WrappedDrawable(drawable);
        }
        return drawable;
    }

}
