package obfuscated;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.entities.SketchImage;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter showing sketch images loaded from the assets
 *
 */
public class SketchImageAdapter extends BaseAdapter {

    /**
     * Items are kept by reference, not copied. Positions refer to this list as the caller passed
     * it.
     */
    private List<SketchImage> items;
    private Context context;
    private AssetManager assets;
    private GenericLruCache<String, Bitmap> bitmapCache;

    /**
     * SketchImageAdapter constructor
     *
     * @param context Activity context
     * @param items Items used for thumbnail preview
     */
    public SketchImageAdapter(Context context, List<SketchImage> items) {
        this.context = context;
        this.items = items;

        assets = this.context.getAssets();

        // Setup cache
        int memClass = (int)(Runtime.getRuntime().maxMemory()/1024);
        // The cache budget is one eleventh of the maximum heap, in kilobytes. For example, a 64 MB
        // heap gives 65536 / 11 = 5957 KB.
        int maxSize = memClass/11;

        // The budget is in kilobytes, and BitmapSizeCache also measures each entry in kilobytes,
        // so the units match.
        bitmapCache = new BitmapSizeCache(this, maxSize);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemPath(position);
    }

    /**
     * Get item path in asset directory
     * @param position Item index
     * @return Item full path
     */
    public String getItemPath(int position){
        return items.get(position).getPath();
    }

    /**
     * Get item title
     * @param position Item index
     * @return Item title
     */
    public String getItemTitle(int position){
        return items.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the item's hashCode rather than its position.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get current view
        View rowView = convertView;

        // If current view doesn't exist, create it
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No view holder is used here, so the image view is looked up again on every bind.
            rowView = inflater.inflate(R.layout.sketch_toolbox_image, parent, false);
        }

        // Get image view
        ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_toolbox_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Load image asynchronously
        loadImage(getItemPath(position), imageView);

        return rowView;
    }

    /**
     * Load image
     * @param path File path
     * @param imageView Reference to image view where the image will be loaded
     */
    private void loadImage(String path, ImageView imageView) {
        // Check if there is an asynchronous loader running
        if (this.cancelPotentialWork(path, imageView)) {

            // Try to get bitmap from cache
            Bitmap cachedBitmap = getBitmapFromCache(path);
            if(cachedBitmap != null){
                imageView.setImageBitmap(cachedBitmap);
            }else{
                // setup asynchronous loading
                final BitmapLoaderTask task = new BitmapLoaderTask(imageView, path);
                // The placeholder has no bitmap and draws nothing. It exists to tie the running
                // task to this view, so a later bind of the recycled view can find the task and
                // cancel it.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), null, task);
                imageView.setImageDrawable(asyncDrawable);

                // execute task
                task.execute(path);
            }
        }
    }

    /**
     * Cancel a pending asynchronous loader task
     * @param path File path
     * @param imageView Reference to image view where the image will be loaded
     * @return true if there is no pending task for the same path, false otherwise
     */
    private boolean cancelPotentialWork(String path, ImageView imageView) {
        // If no task is attached, the load goes ahead. A task for a different path is cancelled
        // and the load goes ahead. A task for the same path, or one with a null path, is left
        // running and no new load starts.
        final BitmapLoaderTask task = getBitmapTask(imageView);

        if (task != null) {
            final String filePath = task.getPath();
            if (filePath != null && !filePath.equals(path)) {
                // A cancelled AsyncTask skips onPostExecute, so the stale bitmap never reaches
                // this view.
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Get current asynchronous loader
     * @param imageView Image view
     * @return Reference to asynchronous loader
     */
    private BitmapLoaderTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                // The task is held weakly and may already be collected. That case counts as no
                // pending task.
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Add bitmap to cache
     * @param key File path
     * @param bitmap Bitmap to add to cache
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        // Check if bitmap already exists
        if (getBitmapFromCache(key) == null) {

            // Add bitmap
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Get bitmap from cache
     * @param key File path
     * @return Reference to cached bitmap
     */
    private Bitmap getBitmapFromCache(String key) {
        return bitmapCache.get(key);
    }

    /*************************************************************************
     *   ASYNCTASK
     *************************************************************************/
    /**
     * Asynchronous Task
     */
    private class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending load does not keep a discarded row alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private String path;

        /**
         * BitmapLoaderTask constructor
         * @param imageView Reference to image view where the image will be loaded
         * @param path Asset file path
         */
        public BitmapLoaderTask(ImageView imageView, String path){
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadAssetBitmap(params);
        }

        /**
         * Load bitmap from asset
         * @param params Asset path
         * @return Bitmap instance
         */
        protected Bitmap loadAssetBitmap(String... params){
            // The path is overwritten with the executed argument. loadImage passes the same path
            // it gave the constructor.
            path = params[0];
            Bitmap bitmap = null;

            try
            {
                InputStream stream = assets.open(path);
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }

                // Add bitmap to cache
                addBitmapToCache(path, bitmap);

            } catch (IOException e) {
                // Nothing is cached on failure, so a later bind of the same path tries the asset
                // again.
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "SketchImageAdapter", "Failed to decode image: " + e.getMessage());
                return null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            displayBitmap(result);
        }

        /**
         * Display bitmap
         * @param bitmap Bitmap to load
         */
        protected void displayBitmap(Bitmap bitmap){
            // A null result leaves the placeholder in place. A view that has been collected is
            // skipped.
            if (bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * Get current path
         * @return Current path
         */
        public String getPath(){
            return path;
        }
    }

    /*************************************************************************
     *  ASYNCDRAWABLE
     *************************************************************************/
    /**
     * Asynchronous drawable
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Held weakly so the drawable does not keep a finished or cancelled task reachable.
         */
        private final WeakReference<BitmapLoaderTask> taskReference;

        /**
         * AsyncDrawable constructor
         * @param res Resources object
         * @param bitmap Bitmap to display
         * @param bitmapWorkerTask Reference to BitmapLoaderTask object
         */
        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapLoaderTask bitmapWorkerTask) {
            // The bitmap is null when called from loadImage, so the drawable stays empty until the
            // real bitmap replaces it.
            super(res, bitmap);
            taskReference = new WeakReference<BitmapLoaderTask>(bitmapWorkerTask);
        }

        /**
         * Get reference to BitmapLoaderTask object
         * @return Reference to BitmapLoaderTask object
         */
        public BitmapLoaderTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }
}
