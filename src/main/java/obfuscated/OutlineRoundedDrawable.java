/*
 * Rounded drawable variant that reports its outline as a rounded rectangle and places its content
 * with the framework Gravity helper.
 */
package obfuscated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

class OutlineRoundedDrawable extends RoundedDrawable {

	protected OutlineRoundedDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
	
	@Override
    public void getOutline(Outline outline) {
        // Bounds are refreshed before dstRect is read for the outline.
        updateBounds();
        outline.setRoundRect(dstRect, getCornerRadius());
    }
	
	@Override
    void applyGravity(int gravity, int w, int h, Rect container, Rect dst) {
        // The final 0 is the layout direction, left-to-right.
        Gravity.apply(gravity, w, h, container, dst, 0);
    }
    
}
