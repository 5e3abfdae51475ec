package obfuscated;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;

/**
 * Specialized {@link GenericLruCache} used in the {@link ImageCache} to manage in-memory objects.
 */
class  MemoryCache extends GenericLruCache<String, BitmapDrawable> {

    /**
     * owner.reusableBitmaps must be non-null; init creates it before constructing this cache.
     */
    final ImageCache owner;

    MemoryCache(final ImageCache owner, final int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void entryRemoved(final boolean evicted, final String key, final BitmapDrawable oldValue, final BitmapDrawable newValue) {
        addToReusable(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(final String key, final BitmapDrawable value) {
        return sizeOfEntry(key, value);
    }

    /**
     * Runs on every removal, not only evictions; the evicted flag is not checked. Soft references
     * let the collector reclaim pooled bitmaps under memory pressure.
     */
    protected void addToReusable(final boolean evicted, final String key, final BitmapDrawable oldValue, final BitmapDrawable newValue) {
        if (CountingBitmapDrawable.class.isInstance(oldValue)) {
            // The removed entry is a counting drawable, so mark it as no longer in use by the cache
            ((CountingBitmapDrawable) oldValue).setInUse(false);
        } else {
            // The removed entry is a standard BitmapDrawable, so keep its bitmap in the reusable set
            owner.reusableBitmaps.add
                    (new SoftReference<>(oldValue.getBitmap()));
        }
    }

    protected int sizeOfEntry(final String key, final BitmapDrawable drawable) {
        // Size in kilobytes, truncated: 3000 bytes counts as 2, and anything under 1024 bytes
        // counts as 1, so no entry is free.
        int size = ImageCache.getBitmapSize(drawable) / 1024;
        return (size == 0) ? 1 : size;
    }
}
