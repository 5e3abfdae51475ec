package obfuscated;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStoreOutputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.DrawAreaController;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.entities.StorageHelper;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Class used to prepare a separate thread to join the sketch layers into one
 * image, save it to the gallery and deliver its path to the parent activity.
 */
public class PrepareImageToSaveTask extends AsyncTask<Void, Void, String> {
    /**
     * The activity that contains this dialog.
     */
    private final FragmentActivity activity;
    /**
     * The components of the design.
     */
    private final SketchComponents components;
    /**
     * The draw area controller.
     */
    private final DrawAreaController drawAreaController;
    /**
     * The sticker layer.
     */
    private final SketchStickerLayer stickerLayer;
    /**
     * The photo view.
     */
    private final ImageView photoView;
    /**
     * The gpu image view.
     */
    private final GPUImageView gpuImageView;
    /**
     * Bitmap with the filter already applied.
     */
    private Bitmap filteredBitmap;
    /**
     * Bitmap with all the stickers in place.
     */
    private Bitmap stickerBitmap;
    /**
     * Bitmap with all the drawings.
     */
    private Bitmap drawingBitmap;
    /**
     * Bitmap with the overlay applied.
     */
    private Bitmap overlayBitmap;

    /**
     * Constructor for this class.
     *
     * @param activity
     * @param components
     * @param drawAreaController
     * @param stickerLayer
     * @param gpuImageView
     * @param photoView
     */
    public PrepareImageToSaveTask(FragmentActivity activity, SketchComponents components, DrawAreaController drawAreaController, SketchStickerLayer stickerLayer, GPUImageView gpuImageView, ImageView photoView) {
        this.activity = activity;
        this.components = components;
        this.drawAreaController = drawAreaController;
        this.stickerLayer = stickerLayer;
        this.gpuImageView = gpuImageView;
        this.photoView = photoView;
    }

    /**
     * View drawing caches are read here on the UI thread, because views must not be touched from
     * doInBackground.
     */
    @Override
    protected void onPreExecute() {
        /*Prepare the layers drawing cache*/
        filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();

        // getDrawingCache may return null; each layer is null-checked before it is drawn.
        stickerBitmap = stickerLayer.getDrawingCache(true);

        drawingBitmap = drawAreaController.getDrawArea().getDrawingCache(true);

        overlayBitmap = photoView.getDrawingCache(true);

        // Show a fire and forget progress dialog
        DialogOptions progressDialog = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Processing image")
                .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                .setNegativeButton(activity.getString(R.string.processing_image))
                .setFullscreen(true)
                .build();

        // Identified by "Processing image", which onSaveComplete passes to cancelDialog.
        DialogManager.enqueue(progressDialog);
    }

    /**
     * Draw bitmaps in the correct order, stores the result and saves it to the gallery.
     *
     * @param params Unused.
     * @return The path of the image saved to the gallery, or null.
     */
    @Override
    protected String doInBackground(Void... params) {
        /*
         * If you scale, rotate or save anything to internal memory,
         * remember to recycle it or you might get OOM errors.
         */
        FileOutputStream fos = null;
        String path = null;
        final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

        // All layers are drawn at the origin on a bitmap of the content size, so anything beyond
        // that size is clipped.
        Bitmap joinedSketchComponents = Bitmap.createBitmap(
                components.getContentSize().getWidth(),
                components.getContentSize().getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(joinedSketchComponents);

        // Drawing order sets the stacking: filtered photo at the bottom, then stickers, drawings
        // and the overlay on top.
        if (filteredBitmap != null)
            canvas.drawBitmap(filteredBitmap, 0, 0, photoPaint);

        if (stickerBitmap != null)
            canvas.drawBitmap(stickerBitmap, 0, 0, photoPaint);

        if (drawingBitmap != null)
            canvas.drawBitmap(drawingBitmap, 0, 0, photoPaint);

        if (overlayBitmap != null)
            canvas.drawBitmap(overlayBitmap, 0, 0, photoPaint);

        StorageHelper storageHelper = null;
        // The composite goes to the internal file "imagesInfo"; saveToGallery reads that same name
        // back.
        try {
            storageHelper = new StorageHelper(activity.getApplicationContext().getAssets());
            fos = storageHelper.openOutputFile(activity.getApplicationContext(), "imagesInfo");
            joinedSketchComponents.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The pixels now live in the file, so the composite is freed before saveToGallery
            // decodes a second copy.
            joinedSketchComponents.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            AppUtils.closeQuietly(fos);
        }

        path = saveToGallery(storageHelper);

        return path;
    }

    /**
     * Finishes the save process and launches a intent result to
     * the parent activity.
     *
     * @param path The path of the saved image, or null.
     */
    @Override
    protected void onPostExecute(String path) {
        onSaveComplete(path);

    }

    protected void onSaveComplete(String path) {

        DialogManager.cancelDialog("Processing image");

        // Only a non-null path finishes the activity with RESULT_OK; otherwise the dialog closes
        // and the user stays on the screen.
        if (path != null) {
            Intent intent = new Intent();
            intent.putExtra("com.singtel.wavee.release.intent.extra.FILE_PATH", path);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Save the internal image to external storage and registers it in the media store.
     *
     * @return The path of the saved image, or null if the internal image could not be read.
     */
    private String saveToGallery(StorageHelper storageHelper) {
        // Used as both folder levels, giving <external storage>/Sketch/Sketch/.
        String fileName = "Sketch";
        String savedPath = null;
        Bitmap b = null;
        try {
            // HH is the 24-hour field, so saves at 01:00 and 13:00 on the same day get distinct names.
            String title = DateFormat.format("MM-dd-yy HH-mm-ss", new Date().getTime()).toString();
            FileInputStream fis = null;

            try {

                fis = storageHelper.openFile(
                        activity.getApplicationContext(),
                        "imagesInfo");

                // Returns null if the file is missing or can't be decoded; the gallery step is
                // then skipped and null is returned.
                b = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "PrepareImageToSaveTask", " " + e.getMessage());
            } finally {
                AppUtils.closeQuietly(fis);
            }

            if (b != null && !b.isRecycled()) {
                File dcim = new File(Environment.getExternalStorageDirectory() +
                        "/" + fileName + File.separator + fileName + File.separator);
                dcim.mkdirs();
                File outputFile = new File(dcim, String.format("%s.png", title));
                FileStorePath fileStorePath = new FileStorePath(outputFile.toString(),
                        FileStorePath.View.ORIGINAL);
                FileStoreOutputStream fos = null;
                try {
                    fos = new FileStoreOutputStream(fileStorePath);
                    // The quality value has no effect for PNG, which is lossless.
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "PrepareImageToSaveTask",
                            "Unable to write the image to gallery", e);
                    return null;
                } finally {
                    // An exception from flush or close reaches the outer catch, which skips the
                    // media store insert and returns null.
                    if (fos != null) {
                        try {
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }
                }
                // Registers the file in the media store; the absolute path stored there is also
                // the path returned to the activity.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, title);
                values.put("mime_type", "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA, outputFile.getAbsolutePath());
                savedPath = outputFile.getAbsolutePath();
                activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Freed only once the PNG has been written and registered.
                b.recycle();
            }
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "PrepareImageToSaveTask", "Unable to write the image", e);
        }
        return savedPath;
    }
}
