/*
 * List adapter showing video titles with thumbnails that load in the background. getView reuses
 * rows through a ViewHolder tag, and loadThumbnail uses a bitmap from the LRU cache when there is
 * one; otherwise it starts a ThumbnailLoadTask and sets an AsyncDrawable that wraps the
 * placeholder and weakly points back to that task. That drawable is how a recycled row finds its
 * pending task: a request for another URL cancels it, and a finished task shows its bitmap only if
 * it is still the attached task.
 */
package com.calmetra.wmc.social;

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
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import obfuscated.GenericLruCache;
import obfuscated.YoutubeVideo;

public class YoutubeSearchAdapter extends BaseAdapter {

    /**
     * Stored on the row with a resource-keyed setTag, so findViewById runs only when a row is
     * first inflated.
     */
    static class ViewHolder {
        TextView title;
        ImageView thumbnail;
    }

    /**
     * Downloads one thumbnail on a background thread and applies it in onPostExecute only if its
     * ImageView is still reachable and still shows this task's AsyncDrawable.
     */
    class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * This is weak so that a pending download does not keep the view of a scrolled-away row
         * reachable.
         */
        private final WeakReference<ImageView> imageViewRef;
        /**
         * Set only once the background work starts; while it is still null, cancelPreviousLoad
         * treats the task as loading another URL and cancels it.
         */
        private String url;

        public ThumbnailLoadTask(final ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(final String... urls) {
            return downloadThumbnail(urls);
        }

        protected Bitmap downloadThumbnail(final String... urls) {
            url = urls[0];
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "YoutubeVideoAdapter", "Starting thumb download - url: " + url);
            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            applyBitmap(result);
        }

        protected void applyBitmap(Bitmap result) {
            if (isCancelled()) {
                result = null;
            }

            final ImageView imageView = imageViewRef.get();
            // getLoadTask gives null for a collected view or one whose drawable was replaced, so
            // the identity check skips both cases, as well as a row rebound to a newer task.
            final ThumbnailLoadTask loadTask = getLoadTask(imageView);
            if (this == loadTask) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Placeholder drawable that also weakly records which task will fill its ImageView; it draws
     * the adapter's placeholder bitmap with the adapter's resources.
     */
    class AsyncDrawable extends BitmapDrawable {

        private final WeakReference<ThumbnailLoadTask> taskRef;

        public AsyncDrawable(final ThumbnailLoadTask task) {
            super(resources, placeholder);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailLoadTask getLoadTask() {
            return taskRef.get();
        }
    }

    private List<YoutubeVideo> videos;
    private LayoutInflater inflater;
    private GenericLruCache<String, Bitmap> thumbnailCache;
    private Bitmap placeholder;
    private Resources resources;

    /**
     * Creates a search adapter for youtube videos used for the list view
     *
     * @param owner
     *            the youtube video picker fragment
     */
    public YoutubeSearchAdapter(final YoutubePickerFragment owner) {
        inflater = LayoutInflater.from(owner.getActivity());
        videos = new ArrayList<>();
        thumbnailCache = new GenericLruCache<>(25);
        resources = owner.getResources();
        placeholder = BitmapFactory.decodeResource(resources, BaseActivity.getThemeAttributeResourceId(R.attr.youtubeListPlaceholder));
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; a
     * null list makes addAll throw.
     */
    public void setVideos(final List<YoutubeVideo> videos) {
        this.videos = new ArrayList<>();
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    public void clearVideos() {
        this.videos = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(final int position) {
        return getVideo(position);
    }

    public YoutubeVideo getVideo(final int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position,View v,final ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated with a fresh
        // holder; otherwise the holder stored on the row is reused.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.youtube_search_list_item, parent, false);
            holder.thumbnail = (ImageView) v.findViewById(R.id.iv_video_preview);
            holder.title = (TextView) v.findViewById(R.id.tv_video_title);
            v.setTag(R.id.tag_key_list_row_holder, holder);
        }
        else {
            holder = (ViewHolder) v.getTag(R.id.tag_key_list_row_holder);
        }
        final YoutubeVideo video = getVideo(position);
        holder.title.setText(video.getTitle());
        // Reset for the placeholder, because a recycled row may still have CENTER_CROP from its
        // earlier thumbnail.
        holder.thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
        loadThumbnail(video.getThumbUrl(), holder.thumbnail);
        return v;
    }

    private void loadThumbnail(final String url,final ImageView thumbView) {
        // A cache hit sets the bitmap directly, which also replaces any AsyncDrawable, so an older
        // task for this view will not apply its result.
        if (thumbnailCache != null && thumbnailCache.get(url) != null) {
            ReportManagerAPI.debug("YoutubeVideoAdapter", "cache hit for: " + url);
            thumbView.setImageBitmap(thumbnailCache.get(url));
            thumbView.setScaleType(ScaleType.CENTER_CROP);
        }
        else if (cancelPreviousLoad(url, thumbView)) {
            final ThumbnailLoadTask task = new ThumbnailLoadTask(thumbView);
            final AsyncDrawable placeholderDrawable = new AsyncDrawable(task);
            thumbView.setImageDrawable(placeholderDrawable);
            task.execute(url);
        }
    }

    /**
     * Returns true when a new load should start: either no task is attached, or the attached task
     * was for another URL, or had not yet recorded one, and has just been cancelled with
     * interruption.
     */
    private boolean cancelPreviousLoad(final String url,final ImageView thumbView) {
        final ThumbnailLoadTask loadTask = getLoadTask(thumbView);
        if (loadTask != null) {
            final String bitmapUrl = loadTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                loadTask.cancel(true);
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the task through the view's current drawable; any other drawable, a null view or a
     * collected task gives null.
     */
    private ThumbnailLoadTask getLoadTask(final ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getLoadTask();
            }
        }
        return null;
    }

    /**
     * Runs on the background thread and checks the cache again, since another task may have stored
     * this URL in the meantime. A bad URL or a failed read is logged and gives null, and the
     * stream is closed in every case.
     */
    private Bitmap downloadBitmap(final String url) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            if (thumbnailCache != null && thumbnailCache.get(url) != null) {
                ReportManagerAPI.debug("YoutubeVideoAdapter", "cache hit for: " + url);
                bmp = thumbnailCache.get(url);
            }
            else {
                is = new URL(url).openStream();
                ReportManagerAPI.debug("YoutubeVideoAdapter", "get image url to: " + url);
                bmp = BitmapFactory.decodeStream(is);
                thumbnailCache.put(url, bmp);
            }
        }
        catch (MalformedURLException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "YoutubeVideoAdapter", "MalformedURLException", e);
        }
        catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "YoutubeVideoAdapter", "IOException", e);
        }
        finally {
            AppUtils.closeQuietly(is);
        }

        return bmp;
    }
}
