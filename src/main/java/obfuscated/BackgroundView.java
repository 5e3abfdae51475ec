/*
 * Receives background bitmaps, or null, and clear notices from the controller.
 */
package obfuscated;

import android.graphics.Bitmap;

public interface BackgroundView {

    void onBackgroundCleared();

    void onBackgroundLoaded(Bitmap bitmap);
}
