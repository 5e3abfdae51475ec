package obfuscated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.sketch.components.Refreshable;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.Size2D;
import com.calmetra.wmc.utils.BitmapUtils;


import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * This class is responsible for loading a <code>Bitmap</code> into a <code>GPUImageView</code> using
 * a background worker thread, showing a progress dialog that is cancelled when the task is done.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * The logging tag
     */
    private static final String TAG = "BitmapTaskLoad";

    /**
     * Listener for operations to be done to the view once the images has been loaded.
     */
    private Refreshable listener;

    /**
     * Single pending slot shared by all instances: a startTask call while a load runs replaces any
     * task already waiting, so only the most recent request runs next.
     */
    private static BitmapLoadTask nextTask = null;

    private GPUImageView imageView = null;

    private String photoPath = null;

    /**
     * The components of the design.
     */
    private SketchComponents components = null;

    /**
     * Flag to signal that a task is already been executed.
     */
    private static boolean running = false;

    /**
     * Shown as the negative button label of the progress dialog.
     */
    private final String title;

    /**
     * Constructor for this class.
     *
     * @param title     The title of the task
     * @param component The sketch components object
     * @param gpuImageView     The imageview that is currently showing the image.
     * @param callback  The callback
     */
    public BitmapLoadTask(String title, SketchComponents component, GPUImageView gpuImageView,
                          Refreshable callback) {
        this.imageView = gpuImageView;
        // The component title is used as the file path to decode; if it is null, doInBackground
        // returns null and showBitmap only refreshes the listener and closes the dialog.
        this.photoPath = component.getTitle();
        this.components = component;
        this.title = title;
        listener = callback;
    }

    /**
     * Starts the task is no other is currently being executed. If there's one running,
     * it saves it for later execution.
     *
     * @param task The created task.
     */
    public static void startTask(BitmapLoadTask task) {
        ReportManagerAPI.debug(TAG, "startNewTask running: " + running + "| next task is null:" + (nextTask == null));
        // running is set in onPreExecute, which execute() runs before it returns, so a second call
        // right after this one is queued rather than started.
        if (running)
            nextTask = task;
        else
            task.execute();
    }

    @Override
    protected void onPreExecute() {
        // Set here so that any startTask arriving during the decode is parked in nextTask until
        // finishTask.
        running = true;

        // Show a fire and forget progress dialog
        DialogOptions progressDialog = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Sketch image loading")
                .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                .setNegativeButton(title)
                .setFullscreen(true)
                .build();

        // The dialog is identified by its input text; showBitmap cancels it with the same string,
        // so the two must stay equal.
        DialogManager.enqueue(progressDialog);
    }

    /**
     * The decode scaled bitmap for the background image.
     *
     * @param params unused
     * @return The background image, if the loading was successful, null otherwise.
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap temporaryPhoto = null;
        if (photoPath != null) {
            // Transparent components get a first decode, crop and rotate pass. If it yields null
            // the task returns null. Otherwise that result is recycled and the full decode below
            // still runs.
            if (components.isTransparent()) {
                // Only used for the debug log.
                Size2D originalPhotoSize = BitmapUtils.getOrientedImageSizes(photoPath).get(0);
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "originalPhotoSize: " + originalPhotoSize);

                temporaryPhoto = null;
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Reads only the header, so no pixels are allocated; outWidth and outHeight stay
                // -1 if the file can't be decoded.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoPath, o);
                final int imgWidth = o.outWidth;
                final int imgHeight = o.outHeight;

                Bitmap bitmapRef1;
                Bitmap bitmapRef2;

                // The image is larger than the content area in both dimensions
                if (imgWidth > components.getContentSize().getWidth() && imgHeight > components.getContentSize().getHeight()) {
                    int modWidth, modHeight;

                    // Scales so the shorter side matches the content area, keeping the aspect
                    // ratio. For example, 4000x3000 into 1000x800 gives modHeight 800 and modWidth
                    // 800*4000/3000 = 1066 (integer division truncates).
                    if (imgWidth > imgHeight) {
                        modHeight = components.getContentSize().getHeight();
                        modWidth = (modHeight * imgWidth) / imgHeight;
                    } else {
                        modWidth = components.getContentSize().getWidth();
                        modHeight = (modWidth * imgHeight) / imgWidth;
                    }

                    bitmapRef1 = BitmapUtils.decodeSampledBitmap(photoPath, modWidth,
                            modHeight);

                    // The height is passed before the width, matching the other centerCropBitmap
                    // calls in this file.
                    bitmapRef2 = BitmapUtils.centerCropBitmap(bitmapRef1, modHeight,
                            modWidth);
                } else {
                    bitmapRef1 = BitmapUtils.decodeSampledBitmap(photoPath, imgWidth,
                            imgHeight);

                    bitmapRef2 = BitmapUtils.centerCropBitmap(bitmapRef1,
                            components.getContentSize().getHeight(), components.getContentSize().getWidth());
                }

                Bitmap bitmapRef = BitmapUtils.handleRotation(photoPath,
                        bitmapRef2, -1);
                if (bitmapRef == null) {
                    return temporaryPhoto;
                }

                // Frees this pass's pixels before the second full decode allocates its own.
                bitmapRef.recycle();
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);

            final Size2D size2DOriginal = new Size2D(options.outWidth, options.outHeight);
            // A 90 or 270 EXIF rotation means the stored width and height are swapped relative to
            // how the photo is displayed.
            final boolean hasInvertedOrientationDimension = BitmapUtils.getExifRotation(photoPath) == 90 ||
                    BitmapUtils.getExifRotation(photoPath) == 270;

            Bitmap decodedBitmap;
            int modWidth, modHeight;

            // Scaling only happens when the stored image exceeds the content area in both
            // dimensions. For example, stored 4000x3000 with rotation 90 and content 1080x1440
            // gives modHeight 1440 and modWidth 1440*3000/4000 = 1080.
            if (size2DOriginal.getWidth() > components.getContentSize().getWidth() &&
                    size2DOriginal.getHeight() > components.getContentSize().getHeight()) {

                if (size2DOriginal.getWidth() > size2DOriginal.getHeight()) {
                    if (hasInvertedOrientationDimension) {
                        modHeight = components.getContentSize().getHeight();
                        modWidth = (modHeight * size2DOriginal.getHeight()) / size2DOriginal.getWidth();
                    } else {
                        modHeight = components.getContentSize().getHeight();
                        modWidth = (modHeight * size2DOriginal.getWidth()) / size2DOriginal.getHeight();
                    }
                } else {
                    if (hasInvertedOrientationDimension) {
                        modHeight = components.getContentSize().getHeight();
                        modWidth = (modHeight * size2DOriginal.getWidth()) / size2DOriginal.getHeight();
                    } else {
                        modWidth = components.getContentSize().getWidth();
                        modHeight = (modWidth * size2DOriginal.getHeight()) / size2DOriginal.getWidth();
                    }
                }

                decodedBitmap = BitmapUtils.decodeSampledBitmap(photoPath, modWidth, modHeight);

                // The bitmap is still in stored orientation until handleRotation below, so for
                // rotated photos the crop dimensions are swapped relative to the unrotated case.
                if (size2DOriginal.getWidth() > size2DOriginal.getHeight()) {
                    if (hasInvertedOrientationDimension) {
                        decodedBitmap = BitmapUtils.centerCropBitmap(decodedBitmap,
                                components.getContentSize().getWidth(), components.getContentSize().getHeight());
                    } else {
                        decodedBitmap = BitmapUtils.centerCropBitmap(decodedBitmap,
                                components.getContentSize().getHeight(), components.getContentSize().getWidth());
                    }
                } else {
                    if (hasInvertedOrientationDimension) {
                        decodedBitmap = BitmapUtils.centerCropBitmap(decodedBitmap,
                                components.getContentSize().getWidth(), components.getContentSize().getHeight());
                    } else {
                        decodedBitmap = BitmapUtils.centerCropBitmap(decodedBitmap,
                                components.getContentSize().getHeight(), components.getContentSize().getWidth());
                    }
                }
            } else {
                // Smaller than the content area in at least one dimension: decoded at its original
                // size, then only cropped.
                decodedBitmap = BitmapUtils.decodeSampledBitmap(photoPath, size2DOriginal.getWidth(),
                        size2DOriginal.getHeight());

                if (hasInvertedOrientationDimension) {
                    decodedBitmap = BitmapUtils.centerCropBitmap(decodedBitmap, components.getContentSize().getWidth(),
                            components.getContentSize().getHeight());
                } else {
                    decodedBitmap = BitmapUtils.centerCropBitmap(decodedBitmap, components.getContentSize().getHeight(),
                            components.getContentSize().getWidth());
                }
            }

            // Rotation is applied last, so all sizing and cropping above work in the stored
            // orientation.
            temporaryPhoto = BitmapUtils.handleRotation(photoPath, decodedBitmap, -1);
        }
        return temporaryPhoto;
    }

    /**
     * After loading the bitmap, it sets it as the background of the design area and invalidates it
     *
     * @param result this bitmap may be null, use it only if sure it is loaded.
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected void showBitmap(Bitmap result) {

        // A null result leaves the view unchanged, but the refresh, dialog cancel and finishTask
        // below still run.
        if (result != null && imageView != null) {
            /*Sets the view in the center and all the subsequent operations will be based on this image previous
                 location*/
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(components.getContentSize().getWidth(),
                    components.getContentSize().getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);

            imageView.mForceSize = new GPUImageView.Size(components.getContentSize().getWidth(), components.getContentSize().getHeight());

            imageView.setImage(result);

        }

        if (listener != null)
            listener.refresh();

        // Must match the input text used in onPreExecute.
        DialogManager.cancelDialog("Sketch image loading");

        // Background loading has finished, starting next task if any was enqueued.
        finishTask();
    }

    @Override
    protected void onCancelled() {
        finishTask();
    }

    /**
     * On cancellation onPostExecute is not called. This clears the running flag and starts any
     * queued load, so a cancelled task doesn't block later ones.
     */
    @Override
    protected void onCancelled(Bitmap result) {
        handleCancel(result);
    }

    protected void handleCancel(Bitmap result) {
        // Must match the input text used in onPreExecute.
        DialogManager.cancelDialog("Sketch image loading");
        finishTask();
    }

    /**
     * running is cleared before execute() because the next task's onPreExecute sets it back to
     * true.
     */
    private void finishTask() {
        ReportManagerAPI.debug(TAG, "handleTaskEnd next task is null:" + (nextTask == null));
        running = false;
        if (nextTask != null) {
            nextTask.execute();
            nextTask = null;
        }
    }

}
