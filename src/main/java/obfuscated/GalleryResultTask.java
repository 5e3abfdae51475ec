/*
 * Worker-thread body of handleResult: it turns the picked Uri into a local file path and delivers
 * it through handleSelectedImage, or hands off to the download dialog when the image has no local
 * file. The content query uses the handler's column projection. The finally block closes the
 * cursor before any delivery happens.
 */
package obfuscated;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;

class GalleryResultTask implements Runnable {
    final Intent intent;
    final IntentResultHandler owner;
    final IntentResultHandler.ImageSelectionListener callback;

    GalleryResultTask(final IntentResultHandler owner,
                      final Intent intent,
                      final IntentResultHandler.ImageSelectionListener callback) {
        this.owner = owner;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void run() {
        String filepath = null;
        final Uri selectedImage = intent.getData();
        // A result without data only logs a warning, and nothing reaches the callback.
        if (selectedImage == null) {
            ReportManagerAPI.warn("GalleryFileHandler",
                    "processResult. Invalid image. selectedImage=" + selectedImage);
        } else {
            Cursor cursor = null;
            try {
                // If the provider rejects the Uri with IllegalArgumentException, the cursor stays
                // null and the Uri-string branch below runs instead.
                cursor = WmcApplication.getContext()
                                 .getContentResolver()
                                 .query(selectedImage, IntentResultHandler.columnProjection, null, null, null);
            } catch (final IllegalArgumentException e) {
                ReportManagerAPI.error("GalleryFileHandler",
                        "processResult. Failed to retrieve cursor. selectedImage=" + selectedImage);
            }
            try {
            if (cursor != null) {
                final boolean hasRow = cursor.moveToFirst();
                if (FileTransferManager.getInstance().isGalleryUri(selectedImage) ||
                        FileTransferManager.getInstance().isMediaDocumentUri(selectedImage)) {
                    // Gallery or media-document Uris with no file store path, or with the
                    // documents-storage authority compared here, need a download first. The name
                    // comes from DISPLAY_NAME; if that column or a first row is missing, no dialog
                    // is shown and filepath stays null.
                    if (AppUtils.toFileStorePath(selectedImage) == null ||
                            "com.google.android.apps.docs.storage".equals(selectedImage.getAuthority())) {
                        // ask the user to download the image first
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                        if (columnIndex != -1 && hasRow) {
                            String downloadFileName = cursor.getString(columnIndex);

                            downloadFileName = owner.buildFileName(selectedImage, downloadFileName);

                            owner.showDownloadDialog(downloadFileName, selectedImage, callback);
                        }
                        // re-try selecting the image when download completes
                    } else {
                        // Any other gallery Uri is resolved in place, and that may itself copy the
                        // file when resolvePath sees the documents-storage authority.
                        filepath = owner.resolvePath(selectedImage);
                    }
                } else {
                    filepath = owner.resolvePath(selectedImage);
                }
            } else if (selectedImage.toString().length() > 0) {
                // Without a cursor the name is generated as "photo", then the current
                // milliseconds, then ".jpg". Gallery and media-document Uris still ask for a
                // download. Any other Uri is copied right away on this thread, and the copy's path
                // is resolved.
                String preferredFileName = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                if (FileTransferManager.getInstance().isGalleryUri(selectedImage) ||
                        FileTransferManager.getInstance().isMediaDocumentUri(selectedImage)) {
                    owner.showDownloadDialog(preferredFileName, selectedImage, callback);
                    // re-try selecting the image when download completes
                } else {
                    final File tempFile = StorageManager.getInstance().copyToStorage(preferredFileName, selectedImage);
                    filepath = owner.resolvePath(Uri.fromFile(tempFile));
                }
            }
            } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            }
            // An empty path means that either a download dialog was queued or no path was found;
            // only a resolved path goes on to the size and type checks.
            if (!TextUtils.isEmpty(filepath)) {
                owner.handleSelectedImage(callback, Uri.parse(filepath));
            }
        }
    }
}
