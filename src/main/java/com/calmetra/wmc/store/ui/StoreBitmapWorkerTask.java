package com.calmetra.wmc.store.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.BitmapUtils;

import java.lang.ref.WeakReference;

import obfuscated.ImageResizer;

/**
 * Decodes an image file off the main thread. The view's drawable holds a weak reference to the
 * task and the task a weak reference to the view, so neither keeps the other alive, and a view
 * reused for another path ignores the older result.
 */
public class StoreBitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;
    private int reqWidth;
    private int reqHeight;
    private String imagePath;
    private boolean fitToView;

    @Override
    protected Bitmap doInBackground(Integer... params) {
        return decodeImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    public StoreBitmapWorkerTask(ImageView imageView, String imagePath, int reqWidth,
            int reqHeight, boolean fitToView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.imagePath = imagePath;
        this.fitToView = fitToView;
    }

    @Override
    protected void onPreExecute() {
        // The scale type is set before decoding starts: stretched when fitToView, otherwise kept
        // whole inside the view.
        if (imageViewReference.get() != null) {
            if (fitToView) {
                imageViewReference.get().setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageViewReference.get().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {
            ReportManagerAPI
                .log(ReportManagerAPI.LogLevel.LL_DEBUG, "StoreBitmapWorkerTask",
                    "imageViewReference is null");
        }
        super.onPreExecute();
    }

    /**
     * Decodes the file at the task's path and scales it to the requested width
     *
     * @return the Bitmap after processing or null if error
     */
    protected Bitmap decodeImage(Integer... params) {
        // First decode the file to Bitmap
        Bitmap bitmap = ImageResizer.decodeFile(imagePath, reqWidth, reqHeight);
        // After decoding, scale bitmap to the requested width
        if (bitmap != null) {
            // Decoding is bounded by reqWidth and reqHeight first; the result then goes through
            // scaleToWidth with reqWidth, e.g. 200 for reqWidth 200.
            bitmap = BitmapUtils.scaleToWidth(bitmap, reqWidth);
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {

        // A cancelled task leaves the view untouched.
        if (isCancelled()) {
            ReportManagerAPI.info("StoreBitmapWorkerTask", "work canceled");
            return;
        }

        if (imageViewReference != null) {
            final ImageView imageView = imageViewReference.get();
            final StoreBitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // The bitmap is applied only while the view's drawable still points to this task; a
            // view that has since started another load keeps that load's image.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            ReportManagerAPI.warn("StoreBitmapWorkerTask", "null image reference");
        }
    }

    /**
     * Loads a Bitmap into an ImageView
     *
     * @param imageView          ImageView to show the Bitmap loaded
     * @param path               Bitmap path
     * @param reqWidth           requested width
     * @param reqHeight          requested height
     * @param fitToView          whether the image is stretched to the view
     */
    public static void loadBitmap(final ImageView imageView,
            final String path, int reqWidth, int reqHeight, Boolean fitToView) {
        // if the imageView is used in another task
        // cancel the previous task and start a new one
        if (shouldLoad(path, imageView)) {
            ReportManagerAPI.debug("StoreBitmapWorkerTask", "launch task to load: " + path);
            // fitToView is unboxed here, so it must not be null.
            final StoreBitmapWorkerTask task =
                    new StoreBitmapWorkerTask(imageView, path, reqWidth,
                            reqHeight, fitToView);
            // show a placeholder image while the task is loading
            final AsyncDrawable asyncDrawable = new AsyncDrawable(WmcApplication.getContext().getResources(),
                    BitmapFactory.decodeResource(WmcApplication.getContext().getResources(),
                            R.drawable.joyn_black_ic_spinner), task);
            // The placeholder must be installed before the task runs, because shouldLoad and
            // showBitmap both find the task through the view's drawable.
            imageView.setImageDrawable(asyncDrawable);
            // run the task with the thread pool
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Whether the image should be loaded; a task of the view that loads
     * another image is cancelled
     *
     * @param path      Bitmap path
     * @param imageView ImageView to show the Bitmap loaded
     * @return true if the image should be loaded
     */
    private static boolean shouldLoad(final String path, final ImageView imageView) {
        boolean shouldLoad = true;
        final StoreBitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // Paths are compared exactly, so "A.png" and "a.png" count as different images and
            // a new task starts.
            if (!bitmapWorkerTask.imagePath.equals(path)) {
                // cancel previous task, different image to be loaded
                bitmapWorkerTask.cancel(true);
            } else {
                // same image to be loaded
                shouldLoad = false;
            }
        }
        return shouldLoad;
    }

    /**
     * Returns the task associated with a specific ImageView
     *
     * @param imageView ImageView associated to the task
     * @return the associated task or null if none set
     */
    private static StoreBitmapWorkerTask getBitmapWorkerTask(
            final ImageView imageView) {
        // A null view, or a drawable that isn't a placeholder, means no task is attached.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    private static class AsyncDrawable extends BitmapDrawable {
        private WeakReference<StoreBitmapWorkerTask> workerTaskReference;

        /**
         * Constructor of <code>AsyncDrawable</code>
         */
        public AsyncDrawable(final Resources resources, final Bitmap bitmap,
                final StoreBitmapWorkerTask workerTask) {
            super(resources, bitmap);
            workerTaskReference = new WeakReference<StoreBitmapWorkerTask>(
                    workerTask);
        }

        /**
         * Get the reference to the current Bitmap task
         *
         * @return the associated task
         */
        public StoreBitmapWorkerTask getBitmapWorkerTask() {
            // Null once the task has been collected.
            return workerTaskReference.get();
        }

    }
}
