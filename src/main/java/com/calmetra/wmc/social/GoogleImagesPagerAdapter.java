/*
 * Feeds a ViewPager with one page per GoogleImage, inflating a page layout and loading the image
 * on a background task. Each ImageView gets a transparent placeholder drawable that weakly points
 * to its load task. A new load request can therefore skip an identical load or cancel a different
 * one. A finished task sets its bitmap only if it is still the task recorded on that view. The
 * progress bar is hidden when any load ends.
 */
package com.calmetra.wmc.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GoogleImagesPagerAdapter extends PagerAdapter {

    private List<GoogleImage> images;
    private LayoutInflater inflater;

    public GoogleImagesPagerAdapter(List<GoogleImage> images, LayoutInflater inflater) {
        this.images = images;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the page view itself.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without attaching it, then added to the container explicitly below.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.google_images_detail_view, container, false);

        ImageView preview = (ImageView) itemView.findViewById(R.id.iv_preview);
        ProgressBar loading = (ProgressBar) itemView.findViewById(R.id.pb_loading);

        GoogleImage img = images.get(position);
        // A null entry leaves the page blank, and its progress bar stays in its layout state.
        if (img != null) {
            loading.setVisibility(View.VISIBLE);
            // The full image link is loaded here, not the thumbnail link.
            loadThumbnail(img.getImageLink(), preview, loading);
        }

        container.addView(itemView);

        return itemView;
    }

    private void loadThumbnail(String url, ImageView imageView, ProgressBar progressBar) {
        if (shouldStartDownload(url, imageView)) {
            ThumbnailTask task = new ThumbnailTask(imageView, progressBar);
            ThumbnailDrawable thumb = new ThumbnailDrawable(task);
            // The placeholder is set before execute() so getDownloadTask() finds this task even
            // while it is still running.
            imageView.setImageDrawable(thumb);
            task.execute(url);
        }
    }

    /**
     * Returns false only when the view's current task is already loading the same URL. Any other
     * existing task is cancelled first. The task's url stays null until doInBackground starts, so
     * a task that has not started is cancelled too.
     */
    private boolean shouldStartDownload(String url, ImageView imageView) {
        boolean startDownload = true;

        ThumbnailTask task = getDownloadTask(imageView);

        if (task != null) {
            String downloadingUrl = task.url;
            if (downloadingUrl == null) {
                task.cancel(true);
            } else if (downloadingUrl.equals(url)) {
                startDownload = false;
            } else {
                task.cancel(true);
            }
        }

        return startDownload;
    }

    private ThumbnailTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();

            if (drawable instanceof ThumbnailDrawable) {
                ThumbnailDrawable downloadedDrawable = (ThumbnailDrawable) drawable;
                return downloadedDrawable.getTask();
            }

        }
        return null;
    }

    /**
     * Decodes in two passes. The first pass only reads the size. Because that consumes the stream,
     * the URL is opened again for the real decode.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL thumb_url = new URL(url);
            InputStream is = thumb_url.openStream();
            ReportManagerAPI.debug("GoogleImagesPagerAdapter", "get image url to: " + url);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            is = thumb_url.openStream();

            // The measured size and a 250x250 target give the subsampling factor for the second
            // pass.
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, 250, 250);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inDither = true;
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            final Bitmap galleryImg = BitmapFactory.decodeStream(is, null, options);
            is.close();

            return galleryImg;
        } catch (MalformedURLException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesPagerAdapter", "MalformedURLException", e);
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesPagerAdapter", "IOException", e);
        }
        // Returns null on any failure, which leaves the view with no image.
        return null;
    }

    /**
     * The reference to the task is weak so the placeholder does not keep a finished or cancelled
     * task alive.
     */
    class ThumbnailDrawable extends ColorDrawable {
        private final WeakReference<ThumbnailTask> taskRef;

        public ThumbnailDrawable(ThumbnailTask task) {
            super(Color.TRANSPARENT);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * The views are held weakly so a pending download does not keep the views of destroyed pages
     * in memory.
     */
    class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewRef;
        private final WeakReference<ProgressBar> progressBarRef;
        /**
         * Assigned on the background thread in doInBackground and read by shouldStartDownload() on
         * the main thread.
         */
        private String url;

        public ThumbnailTask(ImageView imageView, ProgressBar progressBar) {
            imageViewRef = new WeakReference<>(imageView);
            progressBarRef = new WeakReference<>(progressBar);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "GoogleImagesPagerAdapter",
                    "Starting thumb download" + " - url: " + url);
            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected void showBitmap(Bitmap bitmap) {
            if (isCancelled()) {
                // A cancelled task shows nothing but still hides its progress bar below.
                bitmap = null;
            }

            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();

                ThumbnailTask downloadTask = getDownloadTask(imageView);

                // The bitmap is set only if this task is still the one recorded on the view. A
                // superseded task, or a view that has been collected, gets no image.
                if (this == downloadTask) {
                    imageView.setImageBitmap(bitmap);
                }

                if (progressBarRef != null) {
                    ProgressBar progressBar = progressBarRef.get();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
