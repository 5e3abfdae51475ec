/*
 * Wraps a drawable and passes the auto-mirrored flag through to it in both directions, so the
 * wrapped drawable's own setting applies.
 */
package obfuscated;

import android.graphics.drawable.Drawable;

class AutoMirroredDrawable extends DrawableWrapper {

    /* package */ AutoMirroredDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        wrappedDrawable.setAutoMirrored(mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return wrappedDrawable.isAutoMirrored();
    }
}
