package com.calmetra.wmc.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import obfuscated.GenericLruCache;

/**
 * Google images list adapter
 *
 */
public class GoogleImagesAdapter extends BaseAdapter {
    /**
     * Grid adapter for GoogleImage results. Each pending thumbnail download is tied to its
     * ImageView through a ThumbnailDrawable placeholder, so a recycled cell can detect and cancel
     * a download meant for another URL.
     */
    private LayoutInflater mInflater;
    private List<GoogleImage> mImages;
    private int mTransparentColor;
    /**
     * Keyed by thumbnail URL. It is read on the UI thread in loadThumbnail and read and written on
     * the task's worker thread in fetchBitmap.
     */
    private GenericLruCache<String, Bitmap> mBitmapCache;

    /**
     * Class constructor
     *
     * @param instance the fragment that owns this adapter
     */
    public GoogleImagesAdapter(GoogleImagesPickerFragment instance) {
        mInflater = LayoutInflater.from(instance.getActivity());
        mImages = new ArrayList<>();
        mTransparentColor = CompatUtils.getColorCompat(R.color.transparent_black_25_percent);
        // Create image cache to prevent multiple requests to the images source
        mBitmapCache = new GenericLruCache<>(32);
    }

    /**
     * Sets new list of images
     *
     * @param images the {@link GoogleImage} list of images
     */
    public void setImages(List<GoogleImage> images) {
        // Only the list is copied; the GoogleImage objects are shared with the caller, so
        // selection flags set on the controller's results show up here. images must not be null,
        // since addAll would throw.
        mImages = new ArrayList<>();
        mImages.addAll(images);
        notifyDataSetChanged();
    }

    public void clearImages() {
        mImages = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    /**
     * Retrieves the image for the specified position
     *
     * @param position the index to retrieve the image from
     * @return {@link GoogleImage} at the specified position of this list
     */
    public GoogleImage getImage(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning whenever setImages is called.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.google_images_search_grid_item, parent, false);
        }

        ImageView imageView = (ImageView) ViewCacheUtils.findViewCached(convertView, R.id.iv_image_preview);
        ImageView imageSelected = (ImageView) ViewCacheUtils.findViewCached(convertView, R.id.iv_image_preview_selected);

        GoogleImage image = getImage(position);
        // The selection overlay may be missing from the layout. When present, it is set both ways
        // because a recycled view keeps the previous item's visibility.
        if (imageSelected != null) {
            if (image.isSelected()) {
                imageSelected.setVisibility(View.VISIBLE);
            } else {
                imageSelected.setVisibility(View.GONE);
            }
        }

        // For a recycled view, this cancels any download for a different URL that is still
        // attached to the view.
        loadThumbnail(image.getThumbnailLink(), imageView);

        return convertView;
    }


    /**
     * Loads thumbnail from the given url into the given image view.
     * <p>Note: this method creates a new {@link ThumbnailTask} to start downloading
     * the thumbnail if there is no ongoing task.</p>
     *
     * @param url       the thumbnail image url
     * @param imageView the {@link ImageView} where the image will be loaded
     */
    private void loadThumbnail(String url, ImageView imageView) {
        // Setting a bitmap replaces any ThumbnailDrawable, so an older task still running for this
        // view no longer matches in showBitmap and cannot overwrite the image.
        if (mBitmapCache != null && mBitmapCache.get(url) != null) {
            ReportManagerAPI.debug("GoogleImagesAdapter", "cache hit for: " + url);
            imageView.setImageBitmap(mBitmapCache.get(url));

        } else if (shouldLoadThumbnail(url, imageView)) {
            // The placeholder must be installed before execute so that getDownloadTask links this
            // view to the new task.
            ThumbnailTask task = new ThumbnailTask(imageView);
            ThumbnailDrawable downloadedDrawable = new ThumbnailDrawable(task);
            imageView.setImageDrawable(downloadedDrawable);
            task.execute(url);
        }
    }

    /**
     * Verifies if any image has been selected
     */
    public boolean hasSelectedImages() {
        for (GoogleImage image : mImages) {
            if (image.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view. Returns false if the download in progress deals with the same
     * url. The download is not stopped in that case.
     */
    private boolean shouldLoadThumbnail(String url, ImageView imageView) {
        // imageUrl is set only once doInBackground runs, so a queued task that has not started is
        // cancelled even if it is for the same URL.
        final ThumbnailTask bitmapDownloaderTask = getDownloadTask(imageView);
        // If no download started for this imageview or a download for a different image - start it
        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.imageUrl;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same image is already being downloaded.
                return false;
            }
        }
        return true;
    }

    /**
     * Retrieves the download task from the given imageView
     *
     * @return {@link ThumbnailTask} The download task or null if there is no download task
     * started or there was an error on the casting
     */
    private ThumbnailTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Only a ThumbnailDrawable carries a task. A bitmap or plain colour means no download
            // is pending. A collected weak reference also yields null.
            if (drawable instanceof ThumbnailDrawable) {
                ThumbnailDrawable downloadedDrawable = (ThumbnailDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Get image from the given url
     *
     * @param url the url to retrieve the image from
     * @return {@link Bitmap} if there was no exception on the requests, null otherwise
     */
    private Bitmap fetchBitmap(String url) {
        try {
            if (mBitmapCache != null && mBitmapCache.get(url) != null) {
                ReportManagerAPI.debug("GoogleImagesAdapter", "cache hit for: " + url);
                return mBitmapCache.get(url);

            } else {
                URL imageURL = new URL(url);
                InputStream stream = imageURL.openStream();
                try {
                    ReportManagerAPI.debug("GoogleImagesAdapter", "get image url to: " + url);

                    // decodeStream yields null for data it cannot decode, and showBitmap then paints
                    // the translucent colour.
                    Bitmap result = BitmapFactory.decodeStream(stream);
                    mBitmapCache.put(url, result);

                    return result;
                } finally {
                    stream.close();
                }
            }

        } catch (MalformedURLException e) {
            // Every failure is logged and falls through to return null. UnknownHostException is
            // caught before IOException because it is a subclass of it.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesAdapter", "MalformedURLException loading bitmap: " + url);
        } catch (UnknownHostException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesAdapter", "UnknownHostException loading bitmap: " + url);
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesAdapter", "IOException loading bitmap: " + url);
        }

        return null;
    }

    /**
     * Task that downloads a thumbnail into an image view.
     * <p>Note: the task is stored to control the download status.</p>
     */
    class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Written on the worker thread in downloadBitmap and read on the UI thread by
         * shouldLoadThumbnail. The view is held weakly so a pending task does not keep it alive.
         */
        private String imageUrl;
        private final WeakReference<ImageView> imageViewRef;

        public ThumbnailTask(ImageView imageViewReference) {
            imageViewRef = new WeakReference<>(imageViewReference);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap downloadBitmap(String... params) {
            // Only the first URL is used.
            imageUrl = params[0];
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "GoogleImagesAdapter", "Starting thumb download - url: " + imageUrl);
            return fetchBitmap(imageUrl);
        }

        protected void showBitmap(Bitmap bitmap) {
            // A cancelled task never paints the bitmap it fetched.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewRef != null) {
                // The view may have been collected. getDownloadTask then returns null, the
                // identity check fails and nothing is painted.
                ImageView imageView = imageViewRef.get();
                ThumbnailTask bitmapDownloaderTask = getDownloadTask(imageView);
                // Change bitmap only if this process is still associated with it
                if (this == bitmapDownloaderTask) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // On failure the cell shows the translucent colour instead of a recycled
                        // cell's previous thumbnail.
                        imageView.setImageDrawable(new ColorDrawable(mTransparentColor));
                    }
                }
            }
        }
    }

    /**
     * Creates a new {@link ThumbnailDrawable} with color transparent and
     * wrap the given task in a WeakReference.
     */
    class ThumbnailDrawable extends ColorDrawable {

        /**
         * Weak, so the placeholder does not keep a finished task alive. A null from getTask counts
         * as no download.
         */
        private final WeakReference<ThumbnailTask> taskRef;

        public ThumbnailDrawable(ThumbnailTask task) {
            super(mTransparentColor);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskRef.get();
        }
    }

}
