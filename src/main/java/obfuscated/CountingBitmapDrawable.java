package obfuscated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * A Bitmap which counts the use of this Bitmap and then when the Bitmap is not being used and has been flagged for recycling we will
 * recycle the Bitmap. It also contains a count of the number of times the Bitmap has been cached.
 */
public class CountingBitmapDrawable extends BitmapDrawable {

    private int refCount;
    private int cacheCount;
    private boolean recycleWhenIdle;

    /**
     * Sets whether the a Bitmap is currently being used.
     * 
     * @param inUse If the Bitmap is being used.
     */
    public void setInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                refCount++;
            } else {
                refCount--;
            }
        }
        recycleIfUnused();
    }

    /**
     * Recycles only when the bitmap is neither in use nor cached and has been flagged; an already
     * recycled bitmap is left alone.
     */
    private synchronized void recycleIfUnused() {
        if (refCount <= 0 && cacheCount <= 0) {
            if (recycleWhenIdle && isBitmapValid()) {
                ReportManagerAPI.debug("CountingBitmapDrawable", "No longer being used or cached so recycling. " + toString());
                getBitmap().recycle();
            }
        }
    }

    private synchronized boolean isBitmapValid() {
        final Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
