package obfuscated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.GravityCompat;

/**
 * Factory used to create the appropriate rounded drawable depending on Android version.
 */
public class GravityDrawableFactory {
    /**
     * API 21 and above get RoundedBitmapDrawable; older versions get the legacy drawable below.
     */
    public static BaseRoundedDrawable create(final Resources resources, final Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new RoundedBitmapDrawable(resources, bitmap);
        } else {
            return new LegacyGravityDrawable(resources, bitmap);
        }
    }

    /**
     * Drawable that uses the legacy gravity implementation to calculate the image destination
     * pieces.
     */
    private static class LegacyGravityDrawable extends BaseRoundedDrawable {

        LegacyGravityDrawable(final Resources resources, final Bitmap bitmap) {
            super(resources, bitmap);
        }

        /**
         * Passing left-to-right means START and END gravity always resolve as LEFT and RIGHT,
         * whatever the device's layout direction.
         */
        @Override
        void apply(final int gravity, final int bitmapWidth, final int bitmapHeight, final Rect bounds, final Rect outRect) {
            // Layout direction 0 is left-to-right
            GravityCompat.apply(gravity, bitmapWidth, bitmapHeight, bounds, outRect, 0);
        }
    }
}
