package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.sketch.components.ImageComponent;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.utils.BitmapUtils;

/**
 * This class is responsible for reloading the <code>Bitmap(s)</code> of the
 * <code>ImageComponent(s)</code> into the cache using a background worker
 * thread, showing a progress dialog that is cancelled when the task is done.
 */
public class BitmapReloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Color used to create the highlight of each component.
     */
    private static final int GLOW_COLOR = 0xFF00FF00;

    /**
     * Cache that receives the reloaded drawables.
     */
    private final BitmapPool cache;

    /**
     * The activity context.
     */
    private final Context context;

    /**
     * The components of the design.
     */
    private final SketchComponents components;

    /**
     * Flag to signal that a task is already been executed.
     */
    private static boolean running;

    /**
     * Single pending slot: a later startTask call while one is waiting replaces it.
     */
    private static BitmapReloadTask nextTask = null;

    /**
     * Constructor for this class.
     *
     * @param context    The activity context.
     * @param components The components of the design.
     * @param callback   The cache that receives the drawables
     */
    public BitmapReloadTask(Context context, SketchComponents components,
                            BitmapPool callback) {
        this.components = components;
        this.context = context;
        this.cache = callback;
    }

    /**
     * Start the task is no other is currently being executed. if there's one
     * running, saves it for later execution.
     *
     * @param task The task.
     */
    public static void startTask(BitmapReloadTask task) {
        ReportManagerAPI.debug("BitmapReloadCacheTask", "startNewTask running: " + running + "| next task is null:" + (nextTask == null));
        if (running)
            nextTask = task;
        else
            task.execute();
    }

    @Override
    protected void onPreExecute() {
        running = true;
        // Used as the negative button label of the progress dialog.
        String loadingLabel = context.getString(R.string.loading);

        // Show a fire and forget progress dialog
        DialogOptions progressDialog = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Sketch image loading")
                .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                .setNegativeButton(loadingLabel)
                .setFullscreen(true)
                .build();

        // Uses the same input text as BitmapLoadTask's dialog; onLoadComplete cancels by that
        // text.
        DialogManager.enqueue(progressDialog);
    }

    /**
     * The decode scaled bitmap resource
     *
     * @param params unused
     * @return always null.
     */
    @Override
    protected Void doInBackground(Void... params) {

        // The multiplier is applied only to bitmaps found in the assets, not to those read from
        // internal memory.
        TypedValue scaleMultiplier = new TypedValue();
        context.getResources().getValue(
                R.dimen.sketch_multiplier, scaleMultiplier, true);

        final float storedMultiplier = scaleMultiplier.getFloat();

        // Re-load each component's bitmap, from the assets or else from
        // internal memory, scaling the asset ones with the sketch multiplier.
        for (ImageComponent comp : components.getComponents()) {
            // Assets are tried first; internal memory is the fallback for the same label.
            Bitmap decodedBitmap = BitmapDecoder.decodeSampledFromAssets(context.getAssets(), comp.getLabel());

            if (decodedBitmap == null) {
                decodedBitmap = BitmapDecoder.decodeSampledFromInternal(context, context.getAssets(), comp.getLabel());
                // For every component, the plain drawable is keyed by label and the glow version
                // by title.
                cache.put(comp.getLabel(), new BitmapDrawable(context.getResources(), decodedBitmap));
                cache.put(comp.getTitle(), new BitmapDrawable(context.getResources(), BitmapUtils.createGlowBitmap(decodedBitmap, GLOW_COLOR)));
            } else {
                Size2D size2D = SketchLayoutUtils.computeFittedSize(components,
                        decodedBitmap.getWidth(), decodedBitmap.getHeight(),
                        storedMultiplier);

                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(decodedBitmap,
                        size2D.getWidth(), size2D.getHeight(), true);

                cache.put(comp.getLabel(), new BitmapDrawable(context.getResources(),
                        scaledBitmap));

                // Create the highlight of the cache
                cache.put(comp.getTitle(),
                        new BitmapDrawable(context.getResources(),
                                BitmapUtils.createGlowBitmap(scaledBitmap,
                                        GLOW_COLOR)));

                // The scaled copy is what the drawables hold, so the source can be recycled. The
                // internal-memory bitmap above is kept because its drawable wraps it directly.
                decodedBitmap.recycle();
            }
        }

        return null;
    }

    /**
     * After loading the cache, cancels the progress dialog and starts the
     * next enqueued task, if any.
     *
     * @param result unused
     */
    @Override
    protected void onPostExecute(Void result) {
        onLoadComplete(result);
    }

    /**
     * Runs on the UI thread: closes the dialog, then starts any queued reload.
     */
    protected void onLoadComplete(Void result) {

        DialogManager.cancelDialog("Sketch image loading");
        // Background loading has finished, starting next task if any was enqueued.
        finishTask();
    }

    /**
     * Cancellation still releases the queue, so a pending reload can start.
     */
    @Override
    protected void onCancelled() {
        DialogManager.cancelDialog("Sketch image loading");
        finishTask();
    }

    private void finishTask() {
        ReportManagerAPI.debug("BitmapReloadCacheTask", "handleTaskEnd next task is null:" + (nextTask == null));
        running = false;
        if (nextTask != null) {
            nextTask.execute();
            nextTask = null;
        }
    }
}
