/*
 * Loads bitmaps into ImageViews off the UI thread, using an optional two-tier ImageCache and a
 * small LRU cache of resource placeholders. loadImage checks a job and picks a placeholder, then
 * startWork either shows a memory-cached drawable at once or cancels any task bound to the view
 * for other data and starts a BitmapWorkerTask. That task waits while work is paused, tries the
 * disk cache, then the subclass's decodeImage, caches the result and sets it on the view, or shows
 * an error resource or fallback file. An AsyncDrawable placed in the view links view to task, so a
 * newer request can find and cancel the older one, and a task only writes to a view still pointing
 * at it. Cache housekeeping runs on CacheAsyncTask through integer commands, and caching only
 * applies once addImageCache has set imageCache.
 */
package obfuscated;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.CompatUtils;

import java.lang.ref.WeakReference;

/**
 * Loads images into an {@link ImageView} in the background, using the image cache when available.
 */
public abstract class ImageWorker {

    private ImageCache.CacheConfig cacheParams;
    protected ImageCache imageCache;
    /**
     * When set, tasks skip the disk lookup and decode and discard any result they already have.
     */
    private boolean exitTasksEarly = false;
    /**
     * Guarded by pauseWorkLock; tasks block in loadBitmap while this is true.
     */
    protected boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();
    protected Resources resources;
    /**
     * Holds bitmaps decoded from drawable resources for use as placeholders, so each resource id
     * is decoded once until evicted.
     */
    private GenericLruCache<Integer, Bitmap> resourceCache;

    protected ImageWorker(Context context) {
        resources = context.getResources();
        // 5% of the maximum memory, in kilobytes, for bitmaps decoded from resources
        int cacheSize = Math.round(0.05F * Runtime.getRuntime().maxMemory() / 1024.0F);
        // Example: with a maxMemory of 268435456 bytes, 0.05 * 268435456 / 1024 = 13107.2, rounded
        // to 13107.
        resourceCache = new GenericLruCache<>(cacheSize);
    }

    /**
     * Load the image described by the given work into its image view.
     * @param work The work to execute
     */
    public void loadImage(ImageFetchJob work) {
        // Checks run in this order, and any failure only logs and returns without touching the
        // view.
        if (work == null) {
            ReportManagerAPI.error("ImageWorker", "impossible to execute invalid work, returning");
        } else if (TextUtils.isEmpty(work.getFilePath())) {
            ReportManagerAPI.error("ImageWorker", "empty file path, impossible to execute work, returning");
        } else if (work.getImageView() == null) {
            ReportManagerAPI.error("ImageWorker", "invalid view, impossible to execute work, returning");
        } else {
            Bitmap placeholder = null;
            // A non-zero resource id takes priority over the alternate key; the alternate key is
            // looked up only in the memory tier, so the placeholder may stay null.
            if (work.getResourceId() != 0) {
                placeholder = getResourceBitmap(work.getResourceId());
                if (placeholder == null) {
                    // A null decode is not stored by addResourceBitmap, so a resource that fails
                    // to decode is retried on every call.
                    placeholder = BitmapFactory.decodeResource(resources, work.getResourceId());
                    addResourceBitmap(work.getResourceId(), placeholder);
                }
            } else if (!TextUtils.isEmpty(work.getAlternateCacheKey())) {
                String alternateKey = work.getAlternateCacheKey();
                ImageCache cache = imageCache;
                BitmapDrawable drawable = cache != null ? cache.getBitmapFromMemCache(alternateKey) : null;
                if (drawable != null) {
                    placeholder = drawable.getBitmap();
                }
            }
            // The file path becomes the task's data, which cancelPotentialWork compares with
            // equals to detect duplicate requests.
            startWork(work.getFilePath(), placeholder, work.getImageView(), work);
        }
    }

    private void addResourceBitmap(int resourceId, Bitmap bitmap) {
        if (resourceCache != null && bitmap != null) {
            resourceCache.put(Integer.valueOf(resourceId), bitmap);
        }
    }

    private Bitmap getResourceBitmap(int resourceId) {
        return resourceCache.get(Integer.valueOf(resourceId));
    }

    private void startWork(Object data, Bitmap placeholder, ImageView view, ImageFetchJob work) {
        if (data == null) {
            ReportManagerAPI.error("ImageWorker", "null data, returning...");
        } else {
            BitmapDrawable drawable = null;
            if (imageCache != null) {
                String cacheKey = work.getCacheKey();
                drawable = imageCache.getBitmapFromMemCache(cacheKey);
            }
            // A memory hit is applied synchronously; replacing the view's drawable unbinds any
            // older task, whose result is then dropped because getAttachedImageView no longer
            // returns this view.
            if (drawable != null) {
                work.onLoadingComplete(work.getFilePath(), view, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
                view.setPadding(0, 0, 0, 0);
                ReportManagerAPI.debug("ImageWorker", "set image from cache: " + drawable);
                view.setImageDrawable(drawable);
                view.setScaleType(work.getScaleType());
            } else if (cancelPotentialWork(data, view)) {
                BitmapWorkerTask task = new BitmapWorkerTask(data, placeholder, view, work);
                // The AsyncDrawable must be in the view before execute so later calls and the task
                // itself can find the binding; until the result arrives the placeholder is shown
                // with the job's padding and CENTER_INSIDE.
                view.setImageDrawable(new AsyncDrawable(resources, placeholder, task));
                int padding = work.getPadding();
                view.setPadding(padding, padding, padding, padding);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ReportManagerAPI.debug("ImageWorker", "start executing task" + data.toString());
                task.execute(new Void[0]);
            }
        }
    }

    /**
     * Set the image cache to use and initialize its disk cache in the background.
     */
    public void addImageCache(android.support.v4.app.FragmentManager fragmentManager, ImageCache.CacheConfig params) {
        cacheParams = params;
        imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
        // Command 1 initialises the disk cache on a background thread.
        new CacheAsyncTask().execute(Integer.valueOf(1));
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes blocked tasks so they can see the new flag instead of staying blocked.
        setPauseWork(false);
    }

    /**
     * Cancel the task attached to the view unless it already works on the same data.
     * @return <code>true</code> if new work should be started, <code>false</code> otherwise
     */
    public static boolean cancelPotentialWork(Object data, ImageView view) {
        // Example: a view loading "a.jpg" returns false for "a.jpg"; for "b.jpg" the old task is
        // cancelled and true is returned; a view with no AsyncDrawable or a collected task also
        // gives true.
        boolean startNewWork = true;
        BitmapWorkerTask task = getBitmapWorkerTask(view);
        if (task != null) {
            Object taskData = task.data;
            if (taskData != null && taskData.equals(data)) {
                ReportManagerAPI.debug("ImageWorker", "same work already in progress for " + data);
                startNewWork = false;
            } else {
                // Passing true interrupts a task blocked on pauseWorkLock, whose wait loop then
                // sees isCancelled and exits.
                task.cancel(true);
                ReportManagerAPI.debug("ImageWorker", "cancelPotentialWork - cancelled work for " + data);
            }
        }
        return startNewWork;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            // Only an AsyncDrawable carries a task, and its weak reference may already be cleared.
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    private void setImageDrawable(ImageView view, Bitmap background, boolean crossFade, Drawable drawable,
            ImageView.ScaleType scaleType) {
        view.setPadding(0, 0, 0, 0);
        // The placeholder becomes the background while the result fades in from transparent over
        // 200 ms; the placeholder may be null if none was chosen or it was collected.
        if (crossFade) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(CompatUtils.getColor(android.R.color.transparent)), drawable });
            view.setBackgroundDrawable(new BitmapDrawable(resources, background));
            view.setImageDrawable(transition);
            view.setScaleType(scaleType);
            transition.startTransition(200);
        } else {
            view.setImageDrawable(drawable);
            view.setScaleType(scaleType);
        }
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            // Waiters re-check pauseWork in their loop, so no notify is needed when pausing.
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    protected void initDiskCacheInternal() {
        if (imageCache != null) {
            imageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
        if (resourceCache != null) {
            resourceCache.evictAll();
        }
    }

    protected void flushCacheInternal() {
        if (imageCache != null) {
            imageCache.flush();
        }
        if (resourceCache != null) {
            resourceCache.evictAll();
        }
    }

    protected void closeCacheInternal() {
        if (imageCache != null) {
            // Dropping the reference makes later loads skip both cache tiers and later commands
            // skip imageCache.
            imageCache.close();
            imageCache = null;
        }
        if (resourceCache != null) {
            resourceCache.evictAll();
        }
    }

    /**
     * Runs clearCacheInternal off the UI thread, emptying both the image cache and the resource
     * cache.
     */
    public void clearCache() {
        new CacheAsyncTask().execute(Integer.valueOf(0));
    }

    public void flushCache() {
        new CacheAsyncTask().execute(Integer.valueOf(2));
    }

    public void closeCache() {
        new CacheAsyncTask().execute(Integer.valueOf(3));
    }

    /**
     * Decode the bitmap for the given data.
     */
    protected abstract Bitmap decodeImage(Object data, ImageFetchJob work, MediaType mediaType);

    protected class CacheAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return processCommand(params);
        }

        protected Void processCommand(Object... params) {
            // 0: clear, 1: init disk cache, 2: flush, 3: close
            switch ((Integer) params[0]) {
                case 0:
                    ImageWorker.this.clearCacheInternal();
                    break;
                case 1:
                    ImageWorker.this.initDiskCacheInternal();
                    break;
                case 2:
                    ImageWorker.this.flushCacheInternal();
                    break;
                case 3:
                    ImageWorker.this.closeCacheInternal();
                    break;
                // Unknown command values are ignored.
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Drawable shown while its task is loading, keeping a weak reference back to the task.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the drawable held by the view does not keep the task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask task) {
            super(resources, bitmap);
            bitmapWorkerTaskReference = new WeakReference<>(task);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    private class BitmapWorkerTask extends AsyncTask {
        private Object data;
        private final ImageFetchJob work;
        /**
         * Weak references so a pending task does not keep the view or placeholder alive; either
         * may be null when the result arrives.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final WeakReference<Bitmap> placeholderReference;

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast matches execute being called with an empty Void array.
            return loadBitmap((Void[]) params);
        }

        @Override
        protected void onCancelled(Object result) {
            // Called on the UI thread instead of onPostExecute once the task is cancelled, so the
            // result is never shown.
            handleCancelled((BitmapDrawable) result);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((BitmapDrawable) result);
        }

        public BitmapWorkerTask(Object data, Bitmap placeholder, ImageView view, ImageFetchJob work) {
            this.data = data;
            this.work = work;
            imageViewReference = new WeakReference<>(view);
            placeholderReference = new WeakReference<>(placeholder);
        }

        protected BitmapDrawable loadBitmap(Void... params) {
            BitmapDrawable drawable = null;
            ReportManagerAPI.debug("ImageWorker", "doInBackground - starting work");
            String cacheKey = work.getCacheKey();
            synchronized (ImageWorker.this.pauseWorkLock) {
                // The loop ends when work is unpaused or the task is cancelled; an interrupt from
                // cancel(true) lands in the catch and the condition is checked again.
                while (ImageWorker.this.pauseWork && !isCancelled()) {
                    try {
                        ImageWorker.this.pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        // check the pause flag again
                    }
                }
            }
            Bitmap bitmap;
            // Each stage re-checks cancellation, the view binding and exitTasksEarly so abandoned
            // work stops before the costly disk read or decode.
            if (ImageWorker.this.imageCache != null && !isCancelled() && getAttachedImageView() != null
                    && !ImageWorker.this.exitTasksEarly) {
                bitmap = ImageWorker.this.imageCache.getBitmapFromDiskCache(cacheKey);
            } else {
                bitmap = null;
            }
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !ImageWorker.this.exitTasksEarly) {
                bitmap = ImageWorker.this.decodeImage(data, work, work.getMediaType());
            }
            if (bitmap != null) {
                drawable = new BitmapDrawable(ImageWorker.this.resources, bitmap);
                if (ImageWorker.this.imageCache != null) {
                    // Stored under the same key startWork uses for its memory lookup, so the next
                    // request for this job hits the memory tier.
                    ImageWorker.this.imageCache.addBitmapToCache(cacheKey, drawable);
                }
            }
            ReportManagerAPI.debug("ImageWorker", "doInBackground - finished work");
            return drawable;
        }

        protected void handleResult(BitmapDrawable drawable) {
            BitmapDrawable result;
            // A cancel or exitTasksEarly that arrives after decoding still discards the result
            // here.
            if (!isCancelled() && !ImageWorker.this.exitTasksEarly) {
                result = drawable;
            } else {
                result = null;
            }
            ImageView view = getAttachedImageView();
            if (result != null && view != null) {
                work.onLoadingComplete(work.getFilePath(), view, result.getBitmap().getWidth(), result.getBitmap().getHeight());
            } else if (result == null && view != null) {
                work.onLoadingStarted(work.getFilePath());
                if (work.getErrorResourceId() != 0) {
                    view.setImageResource(work.getErrorResourceId());
                } else if (!TextUtils.isEmpty(work.getFallbackPath())) {
                    String fallbackPath = work.getFallbackPath();
                    ImageCache cache = ImageWorker.this.imageCache;
                    BitmapDrawable cached = cache != null ? cache.getBitmapFromMemCache(fallbackPath) : null;
                    Bitmap bitmap;
                    if (cached != null) {
                        bitmap = cached.getBitmap();
                    } else {
                        bitmap = BitmapFactory.decodeFile(work.getFallbackPath());
                    }
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
            if (result != null && view != null) {
                ReportManagerAPI.debug("ImageWorker", "onPostExecute - setting bitmap");
                Bitmap placeholder = placeholderReference != null ? placeholderReference.get() : null;
                ImageWorker.this.setImageDrawable(view, placeholder, work.isCrossFade(), result, work.getScaleType());
            }
        }

        protected void handleCancelled(BitmapDrawable drawable) {
            super.onCancelled(drawable);
            // Wakes any other task waiting on the lock so it re-checks its own pause and cancel
            // state.
            synchronized (ImageWorker.this.pauseWorkLock) {
                ImageWorker.this.pauseWorkLock.notifyAll();
            }
        }

        /**
         * Get the image view only while it is still bound to this task.
         */
        private ImageView getAttachedImageView() {
            ImageView view = imageViewReference.get();
            // Example: if the view now holds a newer task's AsyncDrawable, this returns null so
            // the stale result is not shown.
            return this != ImageWorker.getBitmapWorkerTask(view) ? null : view;
        }
    }
}
