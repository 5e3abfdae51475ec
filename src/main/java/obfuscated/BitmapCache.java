package obfuscated;

import android.graphics.Bitmap;

/**
 * LRU cache sized in KB, matching the KB limit that BackgroundAdapter passes.
 */
class BitmapCache extends GenericLruCache {
    final BackgroundAdapter adapter;

    BitmapCache(final BackgroundAdapter adapter, final int cacheSize) {
        super(cacheSize);
        this.adapter = adapter;
    }

    @Override
    protected int sizeOf(final Object key, final Object value) {
        return bitmapSize((String)key, (Bitmap)value);
    }

    /**
     * Integer division truncates. For example, 1000 rows of 4000 bytes give 3906 KB, and a bitmap
     * under 1 KB counts as 0.
     */
    protected int bitmapSize(final String key, final Bitmap bitmap) {
        // The size of a bitmap in KB is the number of bytes in
        // each row (likely including padding) times the number of rows converted to KB.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
