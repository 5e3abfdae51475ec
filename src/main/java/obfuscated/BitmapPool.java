package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The bitmaps of the sketch layers, kept by key in memory across configuration changes: a
 * retained fragment without view. A bitmap not in memory is decoded from the key when it names
 * an asset, an app file, a file of the pool's folder or any file. Bitmaps dropped from memory
 * are offered again for decoding into (inBitmap).
 */
public class BitmapPool extends Fragment {

    private static final String TAG = "BitmapPool";

    /**
     * Where the pool decodes missing bitmaps from.
     */
    public static class Config {
        final Context context;
        final String folder;

        public Config(Context context, String folder) {
            this.context = context;
            this.folder = folder;
        }
    }

    private Config config;
    private LruCache<String, BitmapDrawable> memoryCache;
    private final Set<SoftReference<Bitmap>> reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    /**
     * The pool kept in the fragment manager, or a new one added to it.
     */
    public static BitmapPool getInstance(FragmentManager fragmentManager, Config config) {
        BitmapPool pool = (BitmapPool) fragmentManager.findFragmentByTag(TAG);
        if (pool == null) {
            pool = new BitmapPool();
            fragmentManager.beginTransaction().add(pool, TAG).commitAllowingStateLoss();
        }
        pool.config = config;
        return pool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Makes the memory cache, an eighth of the memory the app may use; a cache made earlier is
     * kept with its bitmaps.
     */
    public void initialize() {
        if (memoryCache != null) {
            return;
        }
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, BitmapUtils.getBitmapByteCount(value.getBitmap()) / 1024);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                if (evicted && oldValue.getBitmap() != null && oldValue.getBitmap().isMutable()) {
                    reusableBitmaps.add(new SoftReference<>(oldValue.getBitmap()));
                }
            }
        };
    }

    public void put(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null) {
            return;
        }
        initialize();
        memoryCache.put(key, drawable);
    }

    /**
     * @return the bitmap kept under the key, else the one decoded from it; null when none
     */
    public Bitmap getBitmap(Context context, String key) {
        if (key == null) {
            return null;
        }
        initialize();
        BitmapDrawable drawable = memoryCache.get(key);
        if (drawable != null) {
            return drawable.getBitmap();
        }
        Bitmap bitmap = decode(context, key);
        if (bitmap != null) {
            memoryCache.put(key, new BitmapDrawable(context.getResources(), bitmap));
        } else {
            ReportManagerAPI.warn(TAG, "getBitmap. nothing under " + key);
        }
        return bitmap;
    }

    private Bitmap decode(Context context, String key) {
        String path = key.startsWith("asset://") ? key.substring("asset://".length()) : key;
        File appFile = context.getFileStreamPath(path.replace(File.separatorChar, '_'));
        if (appFile.exists()) {
            return BitmapFactory.decodeFile(appFile.getPath());
        }
        if (config != null && config.folder != null) {
            File folderFile = new File(config.folder, path);
            if (folderFile.exists()) {
                return BitmapFactory.decodeFile(folderFile.getPath());
            }
        }
        // An asset, else a file at that path
        return BitmapUtils.decodeAssetBitmap(context, path);
    }

    /**
     * A bitmap dropped from memory that a decode with these options can write into, taken out of
     * the pool; null when none fits.
     */
    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        synchronized (reusableBitmaps) {
            Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap candidate = iterator.next().get();
                if (candidate == null || candidate.isRecycled() || !candidate.isMutable()) {
                    iterator.remove();
                } else if (canReuse(candidate, options)) {
                    iterator.remove();
                    return candidate;
                }
            }
        }
        return null;
    }

    private static boolean canReuse(Bitmap candidate, BitmapFactory.Options options) {
        int sample = Math.max(1, options.inSampleSize);
        int width = options.outWidth / sample;
        int height = options.outHeight / sample;
        return candidate.getAllocationByteCount() >= width * height * 4;
    }

    /**
     * Drops the bitmaps kept in memory.
     */
    public void clear() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Drops the bitmaps offered for reuse.
     */
    public void close() {
        reusableBitmaps.clear();
    }

    /**
     * Takes the pool out of its fragment manager; the next getInstance makes a new one.
     */
    public void release() {
        memoryCache = null;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
