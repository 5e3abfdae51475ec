package obfuscated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.storage.StorageListener;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.CompatUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Class that represents a cache which stores a mapping of bitmaps between String (keys) and
 * BitmapDrawable (values).
 * <p/>
 * To work with this cache, you must create an object by calling:
 * <pre>
 * ImageCache.{@link #getInstance(FragmentManager, ImageCache.CacheConfig) getInstance}(FragmentManager, CacheConfig)
 * </pre>
 * The CacheConfig that you must pass for configurations, can be defined as follows:
 * <pre>
 * ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig(context, "unique_subfolder_name");
 * //Set the memory cache size to 20% of the application's available memory
 * cacheConfig.setMemCacheSizePercent(0.2f);
 * </pre>
 * Then, just call the {@link #addBitmapToCache(String, BitmapDrawable) addBitmapToCache} to add new
 * images to the cache and {@link #getBitmapFromDiskCache(String) getBitmapFromDiskCache} and
 * {@link #getBitmapFromMemCache(String) getBitmapFromMemCache} to retrieve them.
 *
 */
public class ImageCache implements StorageListener {

    /**
     * Default for CacheConfig.compressFormat. PNG is lossless, so Bitmap.compress ignores
     * compressQuality for it.
     */
    private final static Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.PNG;

    // Initialized by init()
    private CacheConfig config;
    private GenericLruCache<String, BitmapDrawable> memoryCache;
    /**
     * Null unless the memory cache is enabled. MemoryCache adds removed bitmaps here from
     * whichever thread triggers the removal, hence the synchronized set.
     */
    Set<SoftReference<Bitmap>> reusableBitmaps;

    private DiskLruCache diskCache;
    /**
     * Guards diskCache and initializing, and is the monitor that disk readers wait on.
     */
    private final Object lock = new Object();
    /**
     * Starts true, so getBitmapFromDiskCache blocks until initDiskCache has finished once.
     * clearCache sets it back to true.
     */
    private boolean initializing = true;

    /**
     * Creates a new image cache
     *
     * @param config The cache's configuration
     */
    public ImageCache(CacheConfig config) {
        init(config);
    }

    /**
     * Retrieves an ImageCache object from a {@link RetainedFragment}. That RetainedFragment is
     * retained across configuration changes.
     *
     * @param fragmentManager This parameter is used to retrieve an object from the {@link RetainedFragment}.
     *                        If no object is found, then one will be created.
     * @param cacheConfig     The configurations to apply to the ImageCache object if one is not
     *                        found in the {@link RetainedFragment}
     * @return The ImageCache object that was previously retrieved from {@link RetainedFragment}.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, CacheConfig cacheConfig) {
        // Lookup is by the tag "ImageCache", so callers sharing a FragmentManager share the cache.
        // cacheConfig is ignored when a cache already exists.
        final RetainedFragment rf = getRetainedFragment(fragmentManager);
        ImageCache imageCache = (ImageCache) rf.getValue();
        if (imageCache == null) {
            imageCache = new ImageCache(cacheConfig);
            rf.setValue(imageCache);
        }
        return imageCache;
    }

    /**
     * Initialise the cache with the given config.
     *
     * @param cacheConfig The configurations to apply to the ImageCache object
     */
    private void init(CacheConfig cacheConfig) {
        // Register to listen for storage changes
        StorageManager.getInstance().addListener(this);

        config = cacheConfig;
        // With memory caching off, memoryCache and reusableBitmaps stay null and the memory paths
        // are skipped.
        if (config.memCacheEnabled) {
            ReportManagerAPI.debug("ImageCache", "Memory cache created (size = " + config.memCacheSize + ")");

            reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

            // memCacheSize is taken as kilobytes, because MemoryCache sizes entries in kilobytes.
            memoryCache = new MemoryCache(this, config.memCacheSize);
        }

        // Otherwise disk reads wait until some caller runs initDiskCache.
        if (cacheConfig.initOnCreate) {
            // Initialize disk cache right away
            initDiskCache();
        }
    }

    /**
     * Unregister storage listener
     */
    public void unregister() {
        StorageManager.getInstance().removeListener(this);
    }

    /**
     * Initialize the disk cache if it is not already initialized. This method must be called before
     * performing any operation on the disk cache. Note that this should not be called on the UI
     * thread.
     */
    public void initDiskCache() {
        // Set up disk cache
        synchronized (lock) {
            // An open cache is kept; a new one is opened only when there is none or diskCache.isClosed()
            // is true.
            if (diskCache == null || diskCache.isClosed()) {
                File diskCacheDir = config.diskCacheDir;
                if (config.diskCacheEnabled && diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        // If the directory still does not exist, getUsableSpace returns 0 and no
                        // disk cache is opened.
                        diskCacheDir.mkdirs();
                    }
                    // Free space must be strictly greater than the limit. With the default
                    // 10485760-byte limit, a volume with exactly that much free gets no disk
                    // cache.
                    if (getUsableSpace(diskCacheDir) > config.diskCacheSize) {
                        try {
                            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, config.diskCacheSize);
                            ReportManagerAPI.debug("ImageCache", "Disk cache initialized");
                        } catch (final IOException e) {
                            // With the directory cleared, later initDiskCache calls skip opening
                            // for this config.
                            config.diskCacheDir = null;
                            ReportManagerAPI.error("ImageCache", "initDiskCache - " + e);
                        }
                    }
                }
            }
            // This runs whether or not a cache was opened, so waiting readers wake and then see a
            // null diskCache.
            initializing = false;
            lock.notifyAll();
        }
    }

    /**
     * Adds the specified key-value pair to the cache. Note that this should not be called on
     * the UI thread.
     *
     * @param key    The key for the cached value
     * @param bitmap The new bitmap to associate with the specified key
     */
    public void addBitmapToCache(String key, BitmapDrawable bitmap) {
        // Add to memory cache
        if (key != null && bitmap != null) {
            // A null key or bitmap is ignored entirely. The memory put is done outside the lock;
            // only the disk write below holds it.
            if (memoryCache != null) {
                // The flag is set before the put; MemoryCache clears it when the entry is removed.
                if (CountingBitmapDrawable.class.isInstance(bitmap)) {
                    // Mark the counting drawable as being in use by the cache
                    ((CountingBitmapDrawable) bitmap).setInUse(true);
                }
                memoryCache.put(key, bitmap);
            }

            // Holding the lock keeps disk writes from overlapping reads, flush, clear or close.
            synchronized (lock) {
                // Add to disk cache
                if (diskCache != null) {
                    // The disk key is the MD5 hex of key, never the key itself.
                    final String diskKey = hashKeyForDisk(key);
                    OutputStream out = null;
                    try {
                        DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                        // An existing entry is never overwritten: the first bitmap written for a
                        // key stays on disk.
                        if (snapshot == null) {
                            final DiskLruCache.Editor editor = diskCache.edit(diskKey);
                            // With a null editor the write is skipped, not retried.
                            if (editor != null) {
                                out = editor.newOutputStream(0);
                                bitmap.getBitmap().compress(config.compressFormat, config.compressQuality, out);
                                editor.commit();
                                out.close();
                            }
                        } else {
                            // Only the stream at index 0 is closed; the stored entry is left
                            // unchanged.
                            snapshot.getInputStream(0).close();
                        }
                    } catch (final IOException e) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageCache", "addBitmapToCache - " + e);
                    } catch (Exception e) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageCache", "addBitmapToCache - " + e);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get from memory cache.
     *
     * @param key The key to identify the cached object.
     * @return BitmapDrawable from memory cache. Null if not found.
     */
    public BitmapDrawable getBitmapFromMemCache(String key) {
        // Returns null when memory caching is disabled, the same as a miss.
        BitmapDrawable memValue = null;

        if (memoryCache != null) {
            memValue = memoryCache.get(key);
        }

        if (memValue != null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ImageCache", "Memory cache hit");
        }

        return memValue;
    }

    /**
     * Get from disk cache.
     *
     * @param key The key to identify the cached data.
     * @return The bitmap if it is found in cache. Null if it is not found.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        // Hashing runs before the lock is taken, so a null key throws NullPointerException without
        // waiting.
        final String diskKey = hashKeyForDisk(key);
        Bitmap bitmap = null;

        // Another thread could be in the middle of initializing the disk cache, so we must check here and wait
        // for initialization, if necessary
        synchronized (lock) {
            // The loop guards against spurious wakeups. An interrupt is swallowed and waiting
            // resumes until initializing is false.
            while (initializing) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                    // Ignore
                }
            }

            if (diskCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                    if (snapshot != null) {
                        ReportManagerAPI.debug("ImageCache", "Disk cache hit");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // Assumes the snapshot stream is a FileInputStream. Decoding happens
                            // while the lock is held, so other disk operations wait for it.
                            final FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                            // Decode the bitmap from the file descriptor
                            bitmap = ImageResizer.decodeFileDescriptor(
                                    fd, Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                    }
                } catch (final IOException e) {
                    // Read errors and decode errors both end as a null return.
                    ReportManagerAPI.error("ImageCache", "getBitmapFromDiskCache - " + e);
                } catch (final IllegalArgumentException e) {
                    ReportManagerAPI.error("ImageCache", "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // Ignored
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Clears both the memory and disk cache associated with this ImageCache object. Note that this
     * includes disk access so this should not be executed on the main/UI thread.
     */
    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
            ReportManagerAPI.debug("ImageCache", "Memory cache cleared");
        }

        synchronized (lock) {
            if (diskCache != null && !diskCache.isClosed()) {
                // Readers block from here until the initDiskCache call below resets the flag.
                initializing = true;
                try {
                    diskCache.delete();
                    ReportManagerAPI.debug("ImageCache", "Disk cache cleared");
                } catch (Exception e) {
                    ReportManagerAPI.error("ImageCache", "clearCache - " + e);
                }
                // Cleared even when delete() threw, so initDiskCache opens a fresh cache instead of
                // reusing this one.
                diskCache = null;
                // Calling initDiskCache while holding lock works because Java monitors are
                // reentrant.
                initDiskCache();
            }
        }
    }

    /**
     * Flushes the disk cache associated with this ImageCache object. Note that this includes
     * disk access so this should not be executed on the main/UI thread.
     */
    public void flush() {
        synchronized (lock) {
            // No-op without a disk cache; failures are only logged.
            if (diskCache != null) {
                try {
                    diskCache.flush();
                    ReportManagerAPI.debug("ImageCache", "Disk cache flushed");
                } catch (final Exception e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageCache", "flush - " + e);
                }
            }
        }
    }

    /**
     * Closes the disk cache associated with this ImageCache object. Note that this includes
     * disk access so this should not be executed on the main/UI thread.
     */
    public void close() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        // Reset only after a successful close; if close throws, the old reference
                        // is kept. initializing is not touched, so later reads return null at
                        // once.
                        diskCache = null;
                        ReportManagerAPI.debug("ImageCache", "Disk cache closed");
                    }
                } catch (Exception e) {
                    ReportManagerAPI.error("ImageCache", "close - " + e);
                }
            }
        }
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context     The context to use
     * @param uniqueName  A unique directory name to append to the cache dir
     * @return The cache dir
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Use the internal cache dir if external media is not mounted and is removable,
        // otherwise try and use the external cache dir
        String cachePath;
        try {
            // The internal dir is used only when external storage is both unmounted and removable.
            // Every other case tries the external dir.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    isExternalStorageRemovable()) {
                cachePath = context.getCacheDir().getPath();
            } else {
                // getExternalCacheDir returns null when external storage is unavailable; the
                // resulting NullPointerException falls into the catch below.
                cachePath = getExternalCacheDir(context).getPath();
            }
        } catch (Exception e) {
            // A null context also ends up here through the calls above, and then falls back to the
            // application context.
            if (context != null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ImageCache",
                        "Error retrieving DiskCacheDir. Retrieving CacheDir from context");
                cachePath = context.getCacheDir().getPath();
            } else {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ImageCache",
                        "Error retrieving DiskCacheDir. Retrieving CacheDir from WmcApplication context");
                cachePath = WmcApplication.getContext().getCacheDir().getPath();
            }
        }

        // For example, cachePath "/cache" and uniqueName "thumbs" give "/cache/thumbs".
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable for using as a
     * disk filename.
     *
     * @param key The key used to store the file
     * @return A {@link String} containing hex digits of the key's hash
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 yields 16 bytes, so the name is always 32 hex digits.
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null key throws NullPointerException.
            digest.update(key.getBytes());
            cacheKey = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hashCode, possibly negative such as "-1234", and
            // different keys can share it.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes "ff", not "ffffffff".
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single digits, so byte 10 gives "0a" and every byte takes exactly two
            // characters.
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Get the size in bytes of a bitmap in a BitmapDrawable. Note that from Android 4.4 (KitKat)
     * onward this returns the allocated memory size of the bitmap which can be larger than the
     * actual bitmap data byte count (in the case it was re-used).
     *
     * @param value The BitmapDrawable containing the bitmap to be checked
     * @return Size in bytes
     */
    @SuppressLint("NewApi")
    public static int getBitmapSize(BitmapDrawable value) {
        // value and its bitmap must be non-null.
        Bitmap bitmap = value.getBitmap();

        // From KitKat onward use getAllocationByteCount() as allocated bytes can potentially be
        // larger than bitmap byte count
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            return bitmap.getAllocationByteCount();
        }

        return bitmap.getByteCount();
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false otherwise.
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Check how much usable space is available at a given path.
     *
     * @param path The path to check
     * @return The space available in bytes
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    private static RetainedFragment getRetainedFragment(FragmentManager fm) {
        // This tag must match the one used when the fragment is added below.
        RetainedFragment mRetainFragment = (RetainedFragment) fm.findFragmentByTag("ImageCache");
        if (mRetainFragment == null) {
            mRetainFragment = new RetainedFragment();
            fm.beginTransaction().add(mRetainFragment, "ImageCache").commitAllowingStateLoss();
        }
        return mRetainFragment;
    }

    /**
     * Class to handle image cache in the case of orientation change.
     */
    public static class RetainedFragment extends Fragment {
        private Object value;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Retaining the instance keeps value across configuration changes, but not across
            // process death.
            super.onCreate(savedInstanceState);

            // Retain this fragment across configuration changes
            setRetainInstance(true);
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Only the disk cache is closed here; later disk reads return null until initDiskCache runs
     * again.
     */
    @Override
    public void onStorageUnmounted() {
        // Close the previous cache
        close();
    }

    /**
     * init builds a new memory cache and reusable set, dropping in-memory entries, and registers
     * this listener again.
     */
    @Override
    public void onStorageMounted() {
        // Re-initialize the config to update Config dirs
        init(config);
    }

    /**
     * A holder class that contains cache configs.
     */
    public static class CacheConfig {
        /**
         * Kilobytes, matching MemoryCache's sizing: 5120 means 5 MB of bitmap data.
         */
        public int memCacheSize = 5120;
        /**
         * Bytes: 10485760, the same as getDefaultDiskCacheSize.
         */
        public int diskCacheSize = 10 * 1024 * 1024;

        // Compression settings when writing to disk cache
        public Bitmap.CompressFormat compressFormat = defaultCompressFormat;
        /**
         * Range 0 to 100; ignored for PNG.
         */
        public int compressQuality = 70;

        // Flags to control various cache inits
        public boolean memCacheEnabled = true;
        public boolean diskCacheEnabled = true;

        // Whether to init the disk cache on creation
        public boolean initOnCreate = false;

        /**
         * Set from getDiskCacheDir. initDiskCache sets it to null if opening fails, which turns
         * the disk cache off.
         */
        public File diskCacheDir;

        /**
         * Create a cache config.
         *
         * @param context          The context to use
         * @param diskCacheDirName The unique disk cache directory's name
         */
        public CacheConfig(Context context, String diskCacheDirName) {
            diskCacheDir = getDiskCacheDir(context, diskCacheDirName);
        }

        /**
         * Sets the memory cache size based on a percentage of the max available VM memory.
         * Eg. setting percent to 0.2 would set the memory cache to 20% of the application's
         * available memory.
         *
         * @param percent The percentage to use (must be between 0.01 and 0.8 (inclusive))
         */
        public void setMemCacheSizePercent(float percent) {
            // Keeps the memory cache between 1% and 80% of the maximum heap.
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be " +
                        "between 0.01 and 0.8 (inclusive)");
            }
            // The result is in kilobytes. With a 256 MB heap (268435456 bytes), 0.2 gives
            // 268435456 * 0.2 / 1024 = 52428.8, rounded to 52429.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }

        /**
         * Sets the disk cache size.
         *
         * @param diskCacheSize Size in bytes.
         */
        public void setDiskCacheSize(int diskCacheSize) {
            // Not validated. initDiskCache opens the disk cache only when usable space exceeds
            // this value.
            this.diskCacheSize = diskCacheSize;
        }

        /**
         * Get the config's default disk cache size.
         *
         * @return Default disk cache size in bytes.
         */
        public static int getDefaultDiskCacheSize() {
            return 10 * 1024 * 1024;
        }

        /**
         * Get the config's default memory cache size.
         *
         * @return Default memory cache size.
         */
        public static int getDefaultMemCacheSize() {
            return 99 * 1024 * 1024;
        }
    }
}
