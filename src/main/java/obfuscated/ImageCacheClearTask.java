package obfuscated;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

/**
 * Empties the cache of the chat images (memory and disk) in the background.
 */
public class ImageCacheClearTask extends AsyncTask<Void, Void, Void> {

    /**
     * The cache to empty, looked up on the UI thread since the lookup uses the fragment manager.
     */
    private final ImageCache imageCache;

    public ImageCacheClearTask(FragmentActivity activity) {
        imageCache = activity == null ? null
                : ImageCache.getInstance(activity.getSupportFragmentManager(),
                                         new ImageCache.CacheConfig(activity, "thumbs"));
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (imageCache != null) {
            // a cache made here has not opened its disk part yet, and clearCache only empties an open one
            imageCache.initDiskCache();
            imageCache.clearCache();
        }
        return null;
    }
}
