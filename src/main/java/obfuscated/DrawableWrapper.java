package obfuscated;

import android.graphics.drawable.Drawable;

/**
 * {@link android.graphics.drawable.Drawable} wrapper that forwards jumpToCurrentState to the wrapped drawable.
 */
class DrawableWrapper extends WrappedDrawable {

    DrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void jumpToCurrentState() {
        // Forwarded so the wrapped drawable also skips straight to its final state.
        wrappedDrawable.jumpToCurrentState();
    }

}
