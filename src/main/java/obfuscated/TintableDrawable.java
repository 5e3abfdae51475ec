package obfuscated;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Holder of a {@link android.graphics.drawable.Drawable} which can change its tint.
 */
public interface TintableDrawable {
    /**
     * Get the drawable.
     *
     * @return the drawable
     */
    Drawable getDrawable();

    /**
     * Set the drawable.
     *
     * @param drawable the drawable
     */
    void setDrawable(Drawable drawable);

    /**
     * Sets the tint color.
     *
     * @param tintColor the tint color
     */
    void setTint(int tintColor);

    /**
     * Sets the tint list.
     *
     * @param tint the tint list
     */
    void setTintList(ColorStateList tint);

    /**
     * Setter for the tint mode.
     *
     * @param tintMode PorterDuff tint mode, modifies how the tint color is applied.
     */
    void setTintMode(PorterDuff.Mode tintMode);
}
