/*
 * Displays a sticker either as an animated GIF drawn frame by frame from an android.graphics.Movie
 * or as a static bitmap, sized to a width and height supplied by the caller. The load methods
 * decode static images on the calling thread. GIF files are handed to a DecodeTask, which reads
 * the file, tries Movie decoding and falls back to a scaled bitmap. The running task is found
 * again through the TaskDrawable set on the view, so a later load replaces that drawable and the
 * stale task's result is not applied. Once a Movie is set, onDraw advances its time while playing,
 * posts a GifInvalidateRunnable after 42 ms, and counts finished loops against maxRepeat.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.FileTypes;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import obfuscated.ImageResizer;

public class GifView extends ImageView {

    private Movie movie;
    /**
     * Movie time last set, in milliseconds, after wrapping by the movie duration.
     */
    private int currentTime;
    /**
     * Start of playback; every assignment sets it to 0.
     */
    private int baseTime;
    /**
     * Fit-inside scale computed by setImageMovie and capped at 1, so GIFs are shrunk but never
     * enlarged.
     */
    private float scale;
    private int offsetX;
    private int offsetY;
    /**
     * End time of one loop, which is the movie duration plus one.
     */
    private int duration;
    /**
     * Size supplied by the load calls or the setters; onMeasure reports exactly this size.
     */
    private int viewWidth;
    private int viewHeight;

    private Runnable animationRunnable;
    private String currentPath;
    /**
     * Set by requestAnimation; when the current GIF decode finishes, a true value starts playback
     * and the flag is then cleared.
     */
    private boolean pendingAnimation;
    private boolean isMovieShown = false;
    private boolean stopped = true;
    private boolean playing = false;
    /**
     * Number of loops played before playback stops.
     */
    private int maxRepeat = 1;
    private int repeatCount = 0;

    /**
     * Task with weak reference to the image view to decode the images.
     */
    private static class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * Weak, so a running decode does not keep a discarded view alive.
         */
        private final WeakReference<GifView> viewRef;
        private Movie movie;
        private String path;
        private int width, height;

        public DecodeTask(GifView view, String path, int width, int height) {
            viewRef = new WeakReference<GifView>(view);
            this.path = path;
            this.width = width;
            this.height = height;
        }

        /**
         * Reads the whole file into memory before decoding; a missing file only prints the stack
         * trace and leaves movie null.
         */
        @Override
        protected Bitmap doInBackground(Integer... params) {

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                byte[] gifData = readStream(fis);
                movie = Movie.decodeByteArray(gifData, 0, gifData.length);
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(fis);
            }

            // Decode only a bitmap if the gif could not be decoded
            Bitmap bitmap = null;
            // Fallback for files Movie cannot decode: a bitmap scaled to the requested size, or
            // null if that fails too.
            if (movie == null) {
                bitmap = ImageResizer.decodeFile(path, width, height);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyResult(bitmap);
        }

        protected void applyResult(Bitmap bitmap) {
            // A cancelled task discards its results instead of showing them.
            if (isCancelled()) {
                bitmap.recycle();
                this.movie = null;
            } else if (viewRef != null && viewRef.get() != null) {
                final GifView gifView = viewRef.get();
                final DecodeTask bitmapWorkerTask = gifView.getBitmapWorkerTask();
                // Only the task held by the view's current TaskDrawable may change the image; a
                // task replaced by a later load only triggers the redraw.
                if (this == bitmapWorkerTask) {
                    gifView.setScaleType(ScaleType.FIT_CENTER);
                    // A decoded movie is used first; otherwise the fallback bitmap is shown, or
                    // the placeholder sticker when both decodes failed.
                    if (movie != null) {
                        gifView.setImageMovie(movie);
                        if (gifView.isPendingAnimation()) {
                            gifView.startAnimation();
                        }
                    } else {
                        if (bitmap == null) {
                            gifView.setImageResource(R.drawable.joyn_wit_white_sticker_placeholder);
                        } else {
                            gifView.setImageBitmap(bitmap);
                        }
                    }
                    // The request is consumed whether or not it could start an animation.
                    gifView.setPendingAnimation(false);
                }
                gifView.invalidate();
            }
        }

        /**
         * Copies in 1024-byte chunks until read returns -1; an IOException ends the copy and
         * returns the bytes read so far.
         */
        private byte[] readStream(InputStream is) {
            final byte[] buf = new byte[1024];
            int bytesReaded;
            final ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
            try {
                while ((bytesReaded = is.read(buf)) >= 0) {
                    out.write(buf, 0, bytesReaded);
                }
            } catch (final IOException ex) {
                // Ignore IOException
            }
            return out.toByteArray();
        }
    }

    /**
     * Drawable with reference to the decode task.
     */
    private static class TaskDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable alone does not keep the task alive; getTask returns null once the
         * task is collected.
         */
        private final WeakReference<DecodeTask> taskRef;

        public TaskDrawable(Resources res, Bitmap placeHolder, DecodeTask decodeTask) {
            super(res, placeHolder);
            taskRef = new WeakReference<DecodeTask>(decodeTask);
        }

        public DecodeTask getTask() {
            return taskRef.get();
        }
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no movie, drawing falls back to ImageView, which shows the bitmap, the placeholder
        // or the TaskDrawable.
        if (movie != null) {
            if (playing) {
                // Advance one frame, backwards when the end time lies before the base time
                int nextTime = currentTime + 42;
                if (duration < baseTime) {
                    nextTime = -nextTime;
                }
                nextTime += baseTime;

                // Wraps first: with a movie duration of 1000, a nextTime of 1008 sets the clock to
                // 8.
                setMovieCurrentTime(nextTime);

                // Check if we're done
                if (((nextTime >= duration) && (duration > baseTime)) || ((nextTime <= duration) && (duration < baseTime))) {
                    if (!stopped) {
                        setMovieCurrentTime(duration);
                        repeatCount++;

                        if (repeatCount >= maxRepeat) {
                            playing = false;
                            repeatCount = 0;
                            setMovieCurrentTime(baseTime);
                        }
                    }
                }
                // The next frame is posted even after the last loop ends, so one more redraw
                // follows once playing turns false.
                if (animationRunnable != null) {
                    removeCallbacks(animationRunnable);
                }
                animationRunnable = new GifInvalidateRunnable(this);
                postDelayed(animationRunnable, 42);
            }

            canvas.save();
            canvas.scale(scale, scale);
            // The offsets are in pixels but the canvas is scaled, so they are divided by scale:
            // offsetX 20 at scale 0.5 becomes 40 scaled units, which lands at 20 pixels.
            movie.draw(canvas, offsetX * 1.0f / scale, offsetY * 1.0f / scale);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The superclass runs for its own measuring work, then its result is replaced by the
        // supplied size, which is 0 by 0 until one is set.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void setImageMovie(Movie movie) {
        // Clearing the drawable also drops the TaskDrawable, so isLoading turns false.
        setImageDrawable(null);
        isMovieShown = true;
        stopped = false;

        // Movie frames are drawn on a software layer; setImageBitmap switches back to a hardware
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Example: a 200x100 GIF in a 100x100 view gives min(0.5, 1.0) = 0.5, so offsetX = (100 -
        // 100) / 2 = 0 and offsetY = (100 - 50) / 2 = 25.
        scale = Math.min(viewWidth / (float) movie.width(), viewHeight / (float) movie.height());
        if (scale > 1) {
            scale = 1;
        }

        offsetX = (int) ((viewWidth - (movie.width() * scale)) / 2);
        offsetY = (int) ((viewHeight - (movie.height() * scale)) / 2);
        this.baseTime = 0;
        this.movie = movie;
        this.duration = movie.duration() + 1;

        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Dropping the movie makes onDraw fall back to ImageView drawing.
        movie = null;
        isMovieShown = false;
        setLayerType(LAYER_TYPE_HARDWARE, null);
        super.setImageBitmap(bm);
    }

    /**
     * Returns false only when a static image cannot be decoded; a GIF returns true because its
     * decode runs later on the DecodeTask.
     */
    public boolean loadSticker(String path, MediaType fileType, int width, int height) {
        boolean success = true;
        this.viewWidth = width;
        this.viewHeight = height;

        if (FileTypes.isGifImage(fileType)) {
            if (animationRunnable != null) {
                removeCallbacks(animationRunnable);
            }
            // A new or empty path clears the shown image and resets playback; the same path keeps
            // the current frame while loadAsync decides whether to reload.
            if (TextUtils.isEmpty(path) || !path.equals(currentPath)) {
                setImageBitmap(null);
                resetAnimation();
                currentPath = path;
            }
            loadAsync(path);
        } else {
            ReportManagerAPI.debug("GifView", "decode path: " + path);
            // Static images decode synchronously on the calling thread at the requested size.
            final Bitmap decoded = ImageResizer.decodeFile(path, viewWidth, viewHeight);

            if (decoded == null) {
                ReportManagerAPI.error("GifView", "corrupted file, impossible to decode sticker");
                success = false;
            } else {
                setImageBitmap(decoded);
            }
        }
        invalidate();
        return success;
    }

    /**
     * Same as loadSticker, except that static images are decoded through ImageResizer.decodeAsset
     * with fresh BitmapFactory.Options.
     */
    public boolean loadStickerWithOptions(String path, MediaType fileType, int width, int height) {
        boolean success = true;
        this.viewWidth = width;
        this.viewHeight = height;
        if (FileTypes.isGifImage(fileType)) {
            if (animationRunnable != null) {
                removeCallbacks(animationRunnable);
            }
            if (TextUtils.isEmpty(path) || !path.equals(currentPath)) {
                setImageBitmap(null);
                resetAnimation();
                currentPath = path;
            }
            loadAsync(path);
        } else {
            ReportManagerAPI.debug("GifView", "decode path: " + path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            final Bitmap decoded = ImageResizer.decodeAsset(path, viewWidth, viewHeight, options);
            if (decoded == null) {
                ReportManagerAPI.error("GifView", "corrupted file, impossible to decode sticker");
                success = false;
            } else {
                setImageBitmap(decoded);
            }
        }
        invalidate();
        return success;
    }

    private void setMovieCurrentTime(int time) {
        currentTime = time;
        // Times past the movie length wrap around; a zero duration skips the modulo, which would
        // otherwise divide by zero.
        if ((time > movie.duration()) && (movie.duration() > 0)) {
            currentTime = time % movie.duration();
        }
        movie.setTime(currentTime);
    }

    /**
     * Only stores the value; it is used at the next measure, load or movie setup.
     */
    public void setWidth(int width) {
        this.viewWidth = width;
    }

    public void setHeight(int height) {
        this.viewHeight = height;
    }

    public boolean isAnimated() {
        return isMovieShown;
    }

    /**
     * Playback stops once repeatCount reaches this value after a loop, so 0 and 1 both play once.
     */
    public void setMaxRepeat(int maxRepeatCount) {
        this.maxRepeat = maxRepeatCount;
    }

    /**
     * Start animation.
     */
    public void startAnimation() {
        // Before the GIF has decoded this does nothing; requestAnimation lets the decode task
        // start playback instead.
        if (movie != null) {
            if (animationRunnable != null) {
                removeCallbacks(animationRunnable);
            }
            setMovieCurrentTime(0);
            repeatCount = 0;
            baseTime = 0;
            playing = true;

            // The invalidate starts the onDraw loop, which keeps itself going while playing is
            // true.
            invalidate();
        }
    }

    /**
     * Reset GIF so it is ready to be played again
     */
    public void resetAnimation() {
        // Rewinds to the first frame; with playing false, onDraw stops scheduling frames.
        if (movie != null) {
            setMovieCurrentTime(0);
            repeatCount = 0;
            playing = false;
            invalidate();
        }
    }

    public boolean isLoading() {
        final DecodeTask task = getBitmapWorkerTask();
        // Becomes false once the current task's result replaces the TaskDrawable.
        return task != null && !task.isCancelled();
    }

    public void requestAnimation() {
        setPendingAnimation(true);
    }

    /**
     * Starts the loading of a sticker asynchronously.
     */
    private void loadAsync(String path) {
        // needsReload cancels a task for another path; when the same path is already loading,
        // nothing new starts.
        final boolean cancelPotential = needsReload(path);
        if (cancelPotential) {
            final DecodeTask task = new DecodeTask(this, path, viewWidth, viewHeight);
            // The bitmap of the current drawable, if any, is shown as the placeholder while
            // decoding.
            final Bitmap placeHolder = getPlaceHolder();
            final TaskDrawable drawable = new TaskDrawable(getResources(), placeHolder, task);
            // Setting the TaskDrawable ties the task to this view; getBitmapWorkerTask and the
            // identity check in applyResult both read it back.
            setImageDrawable(drawable);
            // The thread pool executor lets several views decode in parallel instead of queueing
            // on AsyncTask's serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Gets the placeholder bitmap to be used until the actual bitmap is ready.
     */
    private Bitmap getPlaceHolder() {
        Bitmap placeHolder = null;
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // The current drawable must be a BitmapDrawable; any other type makes this cast throw.
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            placeHolder = bitmapDrawable.getBitmap();
        }
        return placeHolder;
    }

    public void setPendingAnimation(boolean playAnimation) {
        this.pendingAnimation = playAnimation;
    }

    public boolean isPendingAnimation() {
        return pendingAnimation;
    }

    /**
     * Cancels a running task for another path; returns true if a new load is needed.
     */
    private boolean needsReload(String path) {
        boolean needsReload = true;
        final DecodeTask task = getBitmapWorkerTask();
        if (task != null) {
            // An empty path never matches, so the running task is cancelled and a reload follows.
            if (!TextUtils.isEmpty(path) && path.equals(task.path)) {
                // Path is the same, do nothing
                needsReload = false;
            } else {
                // Cancel previous operation, we are loading a new image
                task.cancel(true);
            }
        }
        return needsReload;
    }

    /**
     * Gets the task associated with this view.
     */
    private DecodeTask getBitmapWorkerTask() {
        DecodeTask task = null;
        final Drawable drawable = getDrawable();
        // Any other drawable, such as the result of a finished decode, means no task is tracked.
        if (drawable instanceof TaskDrawable) {
            final TaskDrawable taskDrawable = (TaskDrawable) drawable;
            task = taskDrawable.getTask();
        }
        return task;
    }
}
