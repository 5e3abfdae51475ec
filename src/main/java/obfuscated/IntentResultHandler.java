/*
 * Drives picking an image from an activity result. handleResult starts a worker thread running
 * GalleryResultTask, which either resolves the Uri to a local path or, for gallery and
 * media-document Uris without a local file, queues a download confirmation. Confirming starts
 * DownloadRunnable, which shows progress, copies the file through StorageManager and passes the
 * copy to handleSelectedImage. handleSelectedImage checks the size and image extension, shows a
 * dialog or toast on failure, and otherwise calls onImageSelected. The cancelled flag is shared
 * between the progress dialog's cancel button and DownloadRunnable, and dialogs are cancelled
 * later by the text given to setInputText.
 */
package obfuscated;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.FileTypes;

import java.io.File;

public class IntentResultHandler {
    /**
     * These are the columns for GalleryResultTask's cursor query. DISPLAY_NAME is looked up there
     * by name to build the download file name.
     */
    static final String[] columnProjection = new String[] {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

    /**
     * Set by CancelProgressListener and read by DownloadRunnable after its copy; when it is true
     * the copied file is not delivered and the progress dialog is left to the cancel button's own
     * dismiss.
     */
    boolean cancelled = false;

    /**
     * This is the last step of every path that delivers an image, and it runs on the worker
     * threads of GalleryResultTask and DownloadRunnable, so onImageSelected runs off the caller's
     * thread. The Uri becomes an ORIGINAL-view store path, and the size is checked before the
     * extension. A failed size check has already queued its dialog, while a name that is not an
     * image gets a short toast; in both cases the listener hears nothing.
     */
    void handleSelectedImage(final ImageSelectionListener listener, final Uri imageUri) {
        final String filepath = AppUtils.getFilePathFromUri(imageUri);
        final FileStorePath filePath = new FileStorePath(filepath, FileStorePath.View.ORIGINAL);
        if (checkFileSize(filePath, listener)) {
            // check for correct file extension (only allow images)
            if (!FileTypes.isImageFileName(filePath.getPath())) {
                CallUtils.CallNetworkHelper.postToast(WmcApplication.getContext().getString(R.string.only_image_types_allowed),
                        Toast.LENGTH_SHORT);
            } else {
                listener.onImageSelected(filePath);
            }
        }
    }

    /**
     * The tag must match dismissProgress and cancelImageShareDialogs; the cancel button sets
     * cancelled.
     */
    final void showDownloadProgress() {
        // A progress-mode, fullscreen, low-priority dialog whose only button is Cancel;
        // DownloadRunnable queues it from its worker before the copy starts.
        final DialogOptions input = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                                                  .setInputText("Image share in progress")
                                                  .setSubtitle(COMLib.getContext().getString(R.string.dialog_downloading_image_title))
                                                  .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                                                  .setMode(DialogOptions.DialogMode.PROGRESS)
                                                  .setFullscreen(true)
                                                  .addButton(COMLib.getContext()
                                                                 .getString(R.string.dialog_cancel),
                                                          DialogButton.ButtonType.BUTTON_NEGATIVE,
                                                          new CancelProgressListener(this))
                                                  .build();
        DialogManager.enqueue(input);
    }

    final void dismissProgress() {
        // Called after a successful copy and also from the cancel button.
        DialogManager.cancelDialog("Image share in progress");
    }

    /**
     * Returns true only for ALLOWED and BIG, because BIG falls to default, so the warning size
     * never blocks. For TOO_BIG and EMPTY it queues an alert tagged "File size allowed" and
     * returns false, and the caller then stops. Example: with a 5000000-byte limit, a 6000000-byte
     * file gets the too-big alert showing the formatted limit.
     */
    private boolean checkFileSize(final FileStorePath imagePath, final ImageSelectionListener listener) {
        long imageSize = FileStore.size(imagePath);
        switch (ShareHelpers.ImageResizer.classifySize(imageSize)) {
            case TOO_BIG: {
                // The shown limit is the same configured value that classifySize compared against.
                final String maxSizeString = AppUtils.formatFileSize((float) ConfigurationCache.INSTANCE.getImageShareMaxSize());
                final String text = COMLib.getContext().getString(R.string.imageshare_max_size_alert, maxSizeString);
                // The alert text goes through setPositiveButton, and the only button is a negative
                // OK that just removes the dialog.
                final DialogOptions input = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                                                          .setInputText("File size allowed")
                                                          .setSubtitle(COMLib.getContext().getString(R.string.chat_file_transfer_warning_title))
                                                          .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                                                          .setPositiveButton(text)
                                                          .setFullscreen(true)
                                                          .addButton(COMLib.getContext()
                                                                         .getString(R.string.dialog_ok),
                                                                  DialogButton.ButtonType.BUTTON_NEGATIVE,
                                                                  new OkDialogListener(this))
                                                          .build();
                DialogManager.enqueue(input);
                return false;
            }
            case EMPTY: {
                // Pick another queues the source list again with the same listener; Cancel only
                // removes this dialog.
                final DialogAction pickAnotherListener = new PickAnotherListener(this, listener);
                final DialogAction cancelListener = new DismissDialogListener(this);
                final DialogOptions input = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                                                          .setInputText("File size allowed")
                                                          .setSubtitle(COMLib.getContext().getString(R.string.chat_file_transfer_warning_title))
                                                          .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                                                          .setPositiveButton(COMLib.getContext()
                                                                                 .getString(R.string.chat_file_transfer_empty_file))
                                                          .setFullscreen(true)
                                                          .addButton(COMLib.getContext()
                                                                         .getString(R.string.dialog_pick_another),
                                                                  DialogButton.ButtonType.BUTTON_POSITIVE,
                                                                  pickAnotherListener)
                                                          .addButton(COMLib.getContext()
                                                                         .getString(R.string.dialog_cancel),
                                                                  DialogButton.ButtonType.BUTTON_NEGATIVE,
                                                                  cancelListener)
                                                          .build();
                DialogManager.enqueue(input);
                return false;
            }
            default:
                return true;
        }
    }

    /**
     * Queues the confirmation tagged "Image share progress"; GalleryResultTask calls it on its
     * worker thread. Download starts DownloadRunnable with these arguments. Decline only removes
     * the dialog, so the listener is never called for this Uri.
     */
    final void showDownloadDialog(final String downloadFileName,
                                  final Uri selectedImage,
                                  final ImageSelectionListener listener) {
        final DialogAction downloadListener = new DownloadConfirmListener(this, downloadFileName, selectedImage, listener);
        final DialogOptions input = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                                                  .setInputText("Image share progress")
                                                  .setSubtitle(WmcApplication.getContext().getString(R.string.tab_share))
                                                  .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                                                  .setPositiveButton(WmcApplication.getContext().getString(R.string.dialog_download_image))
                                                  .setFullscreen(true)
                                                  .addButton(WmcApplication.getContext()
                                                                 .getString(R.string.chat_file_transfer_download),
                                                          DialogButton.ButtonType.BUTTON_POSITIVE,
                                                          downloadListener)
                                                  .addButton(WmcApplication.getContext()
                                                                 .getString(R.string.chat_file_transfer_decline),
                                                          DialogButton.ButtonType.BUTTON_NEGATIVE,
                                                          new CancelDownloadListener(this))
                                                  .build();
        DialogManager.enqueue(input);
    }

    /**
     * Entry point for the picker result, and it returns at once. Content queries and any file
     * copies run on a new thread for each call, and the outcome arrives later through the listener
     * or through dialogs and toasts.
     */
    public void handleResult(final Intent data,
                             final ImageSelectionListener listener) {
        ReportManagerAPI.debug("GalleryFileHandler", "processResult. intent=" + data);
        Thread thread = new Thread(new GalleryResultTask(this, data, listener));
        thread.start();
    }

    /**
     * Returns a full filesystem path, or null when the Uri is null, no store path is found or the
     * storage copy returns null. A direct file store path is tried before querying the provider.
     * Uris with the documents-storage authority compared below are copied into StorageManager's
     * store, so the returned path points at that copy.
     */
    String resolvePath(final Uri selectedImage) {
        String filepath = null;
        if (selectedImage != null) {
            FileStorePath storePath = AppUtils.toFileStorePath(selectedImage);
            if (storePath == null) {
                // fall back to querying the content provider for the file path
                storePath = queryFilePath(selectedImage);
            }
            if (storePath != null) {
                // pictures selected from Google Drive are copied through the StorageManager
                if ("com.google.android.apps.docs.storage".equals(selectedImage.getAuthority())) {
                    // The store path's path is passed as the name for the copy, and a null result
                    // leaves filepath null.
                    final File securePath = StorageManager.getInstance()
                                                    .copyToStorage(storePath.getPath(), selectedImage);
                    if (securePath != null) {
                        filepath = securePath.getAbsolutePath();
                    }
                } else {
                    // found valid path from a gallery Uri
                    filepath = FileStore.fullpath(storePath);
                }
            }
        }
        return filepath;
    }

    /**
     * Reads the DATA column of the first row. With a null cursor or no rows, the returned
     * FileStorePath wraps a null path instead of being null itself. The cursor is closed in both
     * cases, but an exception from query or getString propagates.
     */
    private FileStorePath queryFilePath(final Uri uri) {
        final String[] proj = { MediaStore.Images.Media.DATA };
        final Context context = WmcApplication.getInstance();
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(uri, proj, null, null, null);
        String path = null;
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return new FileStorePath(path, FileStorePath.View.ORIGINAL);
    }

    /**
     * Builds the options list tagged "Image Share options" without queuing it; PickAnotherListener
     * queues it, and cancelImageShareDialogs cancels it when told the options are visible. The
     * choose-file entry is always present.
     */
    DialogOptions buildSourceDialog(final ImageSelectionListener listener) {
        final DialogOptions.Builder inputBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                                                         .setInputText("Image Share options")
                                                         .setSubtitle(WmcApplication.getContext()
                                                                                        .getString(R.string.tab_share));
        // The take-photo entry appears only when the device reports at least one camera, and
        // during a call it is added with no action.
        if (Camera.getNumberOfCameras() > 0) {
            final boolean hasCallInProgress = CallUtils.isCallInProgress();
            inputBuilder.addItem(WmcApplication.getContext().getString(R.string.image_share_take_a_photo),
                    null,
                    -1,
                    !hasCallInProgress ? new TakePhotoListener(this, listener) : null,
                    false);
        }
        inputBuilder.addItem(WmcApplication.getContext().getString(R.string.chat_share_image_file),
                null,
                -1,
                new ChooseFileListener(this, listener),
                false);
        return inputBuilder.build();

    }

    /**
     * Uses the trimmed preferred name when it has any non-blank text, so "  beach.jpg " gives
     * "beach.jpg". Otherwise the name is "file_" plus the current milliseconds, followed by "."
     * and the MediaType minor type when the resolver reports a MIME type. With no MIME type the
     * name has no extension.
     */
    String buildFileName(final Uri uri,
                         final String preferredFileName) {
        final String fileName;
        if (preferredFileName != null && !preferredFileName.trim().isEmpty()) {
            fileName = preferredFileName.trim();
        } else {
            final Context context = WmcApplication.getContext();
            final ContentResolver cr = context.getContentResolver();
            final String mimeType = cr.getType(uri);
            final MediaType mediaType = !TextUtils.isEmpty(mimeType) ? new MediaType(mimeType) : null;
            fileName = mediaType != null ? ("file_" + String.valueOf(System.currentTimeMillis()) + "." +
                    mediaType.getMinortype()) : ("file_" + String.valueOf(System.currentTimeMillis()));
        }
        return fileName;
    }

    /**
     * Callbacks for the picking flow. onImageSelected comes from handleSelectedImage on a worker
     * thread, and the other two come from items in the source list.
     */
    public interface ImageSelectionListener {
        /** Called when an image is selected */
        void onImageSelected(FileStorePath image);

        /** User wants to pick an image from the files. */
        void onPickFromFiles();

        /** User wants to take a photo. */
        void onTakePhoto();
    }
}
