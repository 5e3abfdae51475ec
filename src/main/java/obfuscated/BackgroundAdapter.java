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
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.sketch.entities.SketchImage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Grid of background thumbnails, decoded from assets off the UI thread. The bitmaps sit in an LRU
 * cache measured in KB, and the single selected position shows a checkmark.
 */
public class BackgroundAdapter extends BaseAdapter {

    private Context                                      context;
    private GenericLruCache<String, Bitmap>              cache;
    /**
     * -1 means nothing is selected, so no checkmark shows.
     */
    private int                                          selectedPosition = -1;
    private List<SketchImage>                            backgrounds;
    private AssetManager                                 assets;

    public BackgroundAdapter(final Context context, final List<SketchImage> backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.assets = context.getAssets();
        // The cache gets one eleventh of the max heap in KB. For example, a 256 MB heap is 262144
        // KB, which gives a 23831 KB cache. BitmapCache also sizes entries in KB, so the units
        // match.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 11;
        this.cache = new BitmapCache(this,cacheSize);
    }

    @Override
    public int getCount() {
        return backgrounds.size();
    }

    @Override
    public Object getItem(final int position) {
        return getBackground(position);
    }

    public SketchImage getBackground(final int position) {
        return backgrounds.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are item hash codes, not positions, so two items with equal hashes share an id.
        return backgrounds.get(position).hashCode();
    }

    @Override
    public View getView(final int position, final View input, final ViewGroup parent) {

        ViewHolder holder;
        View view = input;

        if (view == null) {
            final LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sketch_background, parent, false);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_background_image);
            holder.checkmark = (ImageView) view.findViewById(R.id.iv_background_check);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String item = getBackground(position).getThumbnailPath();

        // Recycled views are rebound here. loadImage skips the load when the view already has a
        // task for this path.
        loadImage(item, holder.thumbnail);
        holder.checkmark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Passing -1 clears the checkmark. notifyDataSetChanged rebinds the visible rows.
     */
    public void setSelectedPosition(final int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
    /**
     * Load an image specified by the path in the view.
     *
     * @param path
     *            Path to image
     * @param view
     *            ImageView to bind the loaded image
     */
    private void loadImage(final String path, final ImageView view) {
        // A cached bitmap is shown at once. Otherwise a placeholder holding the task is set before
        // the task starts, so a later bind of this view can find it.
        if (needsReload(path, view)) {
            Bitmap image = getCachedBitmap(path, cache);

            if (image != null) {
                view.setImageBitmap(image);
            } else {
                // The placeholder has a null bitmap, so the view stays empty until decoding
                // finishes.
                final BitmapLoadTask task = new BitmapLoadTask(view, path, cache, assets);
                final AsyncDrawable download = new AsyncDrawable(context.getResources(), null, task);
                view.setImageDrawable(download);
                task.execute(path);
            }
        }
    }

    /**
     * Checks if the ImageView should be reloaded or not, by checking if there
     * is an asynchronous loading task for the view.
     *
     * @param path
     *            Asset resource path
     * @param imageView
     *            View to receive the image
     * @return True if the ImageView needs to be reloaded, false otherwise
     */
    private static boolean needsReload(final String path, final ImageView imageView) {
        // The load is skipped when the view's pending task has this path, or a null path. A task
        // for another path is cancelled, so AsyncTask does not call its onPostExecute and the old
        // image cannot land in the reused view.
        boolean reload = true;

        final BitmapLoadTask task = getLoadTask(imageView);
        if (task != null) {
            final String taskPath = task.getPath();

            if (taskPath != null && !taskPath.equals(path)) {
                task.cancel(true);
            } else {
                reload = false;
            }
        }
        return reload;
    }

    /**
     * Retrieves the asynchronous task bound to the given ImageView.
     *
     * @param imageView
     *            Image View instance
     * @return Asynchronous task bound to the ImageView
     */
    private static BitmapLoadTask getLoadTask(final ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Only the placeholder carries a task. Once a bitmap is set, the view has no pending
            // task.
            if (drawable instanceof AsyncDrawable) {
                // Null once the task is no longer strongly reachable, because only a weak
                // reference is held.
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    private static void cacheBitmap(final String path, final Bitmap bitmap, GenericLruCache<String, Bitmap> cache) {
        // The first bitmap stored for a path wins. Later decodes of the same path are not cached.
        if (getCachedBitmap(path, cache) == null) {
            cache.put(path, bitmap);
        }
    }

    private static Bitmap getCachedBitmap(final String path, GenericLruCache<String, Bitmap> cache) {
        return cache.get(path);
    }

    /**
     * Assets loading task. It will execute the decoding of the image in
     * background an bind it to the appropriate ImageView.
     */
    private static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageRef;
        private String path;
        private final AssetManager assets;
        private final GenericLruCache<String, Bitmap> cache;

        /**
         * Constructor.
         *
         * @param bitmap
         *            ImageView
         * @param path
         *            Assets path
         * @param cache
         *            Bitmap cache
         * @param assets
         *            Assets manager
         */
        public BitmapLoadTask(final ImageView bitmap,
                              final String path,
                              final GenericLruCache<String, Bitmap> cache,
                              final AssetManager assets) {
            this.imageRef = new WeakReference<ImageView>(bitmap);
            this.path = path;
            this.assets = assets;
            this.cache = cache;
        }

        @Override
        protected Bitmap doInBackground(final String... arg) {
            return decodeImage(arg);
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Decode an image from the assets path and save it to cache.
         *
         * @param arg
         *            Assets path
         * @return Decoded image
         */
        protected Bitmap decodeImage(final String... arg) {

            Bitmap image;
            // The path is taken again from the execute argument. loadImage passes the same path it
            // gave the constructor.
            this.path = arg[0];

            try {
                InputStream stream = assets.open(path);
                try {
                    image = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
                BackgroundAdapter.cacheBitmap(path,image,cache);
            } catch (IOException ex) {
                image = null;
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "BackgroundAdapter", "Failed to decode image: " + ex.getMessage());
            }
            return image;
        }

        /**
         * Set the decoded image into the ImageView.
         *
         * @param bitmap Decoded image
         */
        protected void showBitmap(final Bitmap bitmap) {
            // A null bitmap leaves the placeholder in place.
            if (bitmap != null) {
                final ImageView imageView = imageRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * Return the path to the image being loaded.
         *
         * @return Image path
         */
        public String getPath() {
            return path;
        }
    }

    /**
     * Drawable class just to hold a reference to the asynchronous loading task,
     * so the latest task for an ImageView can be retrieved any time.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished task alive.
         */
        private final WeakReference<BitmapLoadTask> taskRef;

        public AsyncDrawable(final Resources res, final Bitmap bitmap, final BitmapLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<BitmapLoadTask>(task);
        }

        public BitmapLoadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * View holder for the background list.
     */
    private static class ViewHolder {
        private ImageView thumbnail;
        private ImageView checkmark;
    }

}
