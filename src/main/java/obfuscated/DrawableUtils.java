package obfuscated;

import android.graphics.drawable.Drawable;

/**
 * Returns the same instance, so later changes affect the caller's drawable.
 */
class DrawableUtils {

    /**
     * Returns the given drawable unchanged.
     */
    public static Drawable identity(Drawable drawable) {
        return drawable;
    }

}
