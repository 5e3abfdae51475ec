package com.calmetra.wmc.components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.CompatUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for emoticons in tables
 */
public class EmoticonAdapter extends BaseAdapter {

    /**
     * Array with the emoticons
     */
    private List<Emoticon> emoticons;

    /**
     * Layout inflater to create grid views
     */
    private LayoutInflater inflater;

    /**
     * Constructor for the adapter
     * 
     * @param emoticons List of available emoticons
     */
    public EmoticonAdapter(List<Emoticon> emoticons) {
        // The list is held as given, not copied, so later changes to it show on the next getCount
        // or getView.
        this.emoticons = emoticons;
        inflater = LayoutInflater.from(WmcApplication.getContext());
    }

    @Override
    public synchronized int getCount() {
        // A null list counts as zero items.
        return emoticons == null ? 0 : emoticons.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmoticon(position);
    }

    public synchronized Emoticon getEmoticon(int position) {
        //Return emoticon on position or null if the position is out of range
        return emoticons.size() > position ? emoticons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when the list changes.
        return position;
    }

    /**
     * A recycled convertView gets a new task; the binding made in loadThumbnail makes any task
     * still running for its earlier item skip applying its result.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Get ImageView to be used
        ImageView iv = convertView == null ? 
                (ImageView) inflater.inflate(R.layout.emoticons_table_cell, parent, false) : (ImageView) convertView;

        //Load thumbnail
        loadThumbnail(iv, emoticons.get(position).getCode());

        return iv;
    }

    /**
     * The second argument is the emoticon code, which is used as the drawable resource id.
     */
    private void loadThumbnail(ImageView imageView, int position) {

        ThumbnailLoadTask task = new ThumbnailLoadTask(imageView, position);
        // The null-bitmap AsyncDrawable shows nothing while loading and records which task
        // currently owns the view.
        AsyncDrawable asyncDrawable = new AsyncDrawable(WmcApplication.getContext().getResources(), null, task);

        //Bind AsyncDrawable with the loading ImageView
        imageView.setImageDrawable(asyncDrawable);
        // The task reads the code from its field, so it is started with no parameters.
        task.execute(new Integer[0]);
    }

    /**
     * Custom AsyncTask to load a thumbnail
     */
    private class ThumbnailLoadTask extends AsyncTask<Object, Object, Object> {

        /**
         * A weak ImageView reference for this task, to make sure the object can be garbage collected
         * when the user does not need it.
         */
        private final WeakReference<ImageView> imageViewReference;

        /**
         * Holds the emoticon code used as a drawable resource id, not a list position.
         */
        private int position;

        public ThumbnailLoadTask(ImageView imageView, int pos) {
            super();

            imageViewReference = new WeakReference<ImageView>(imageView);
            position = pos;
        }

        /**
         * Async draw the thumbnail of the grid view.
         * @param params Params for the task.
         * @return Drawable with the thumbnail.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return loadThumbnailDrawable(params);
        }

        /**
         * After thumbnail loaded set it in image view.
         *
         * @param drawable Loaded drawable.
         */
        @Override
        protected void onPostExecute(Object drawable) {
            applyDrawable((Drawable) drawable);
        }

        /**
         * Load the thumbnail drawable
         * 
         * @return A drawable with the thumbnail
         */
        protected Drawable loadThumbnailDrawable(Object... params) {
            return CompatUtils.getDrawableCompat(position);
        }

        /**
         * The drawable is applied only if the task was not cancelled, the view still exists, the
         * view's AsyncDrawable still points to this task, and a drawable was loaded; otherwise the
         * placeholder stays.
         */
        protected void applyDrawable(Drawable drawable) {
            if (isCancelled()) {
                return;
            }

            ImageView imageView = imageViewReference.get();
            ThumbnailLoadTask thumbnailLoadTask = getThumbnailTask(imageView);
            if (this == thumbnailLoadTask && imageView != null && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * A custom drawable with a reference for the ThumbnailLoadTask.
     */
     private static class AsyncDrawable extends BitmapDrawable {

          /**
           * Weak, so the drawable held by the view does not keep the task alive.
           */
          private WeakReference<ThumbnailLoadTask> taskReference;

          public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailLoadTask task) {
              super(res, bitmap);
              taskReference = new WeakReference<ThumbnailLoadTask>(task);
          }

          public ThumbnailLoadTask getThumbnailTask() {
              return taskReference.get();
          }
     }

     /**
      * Get the ThumbnailLoadTask associated
      * @param imageView ImageView to search the task.
      * @return ThumbnailLoadTask associated with the image view or null.
      */
     private static ThumbnailLoadTask getThumbnailTask(ImageView imageView) {
       // Returns null for a missing view or one whose drawable is not an AsyncDrawable, as after
       // the loaded image was set.
       if (imageView != null) {
           Drawable drawable = imageView.getDrawable();
           if (drawable instanceof AsyncDrawable) {
               AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
               return asyncDrawable.getThumbnailTask();
           }
       }
       return null;
     }
}
