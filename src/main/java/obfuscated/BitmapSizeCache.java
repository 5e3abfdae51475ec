/*
 * Measures each cached bitmap by its pixel buffer, row bytes times height, so the cache charges
 * entries in kilobytes rather than by count.
 */
package obfuscated;

import android.graphics.Bitmap;

class BitmapSizeCache extends GenericLruCache<String, Bitmap> {

    final SketchImageAdapter adapter;

    BitmapSizeCache(SketchImageAdapter adapter, int maxSize) {
        super(maxSize);
        this.adapter = adapter;
    }

    @Override
    protected int sizeOf(String path, Bitmap bitmap) {
        return computeBitmapSize(path, bitmap);
    }

    // Size in kilobytes
    protected int computeBitmapSize(String path, Bitmap bitmap){
        // For example, 400 row bytes and 512 rows give 204800 bytes, 200 KB. Integer division
        // drops the remainder, so a bitmap under 1 KB costs 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

}
