/*
 * Worker body for a confirmed download: it shows the progress dialog, copies the Uri into storage
 * and feeds the copy back into handleSelectedImage.
 */
package obfuscated;

import android.net.Uri;

import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

class DownloadRunnable implements Runnable {
    final DownloadConfirmListener listener;

    DownloadRunnable(final DownloadConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.showDownloadProgress();
        final File tempFile = StorageManager.getInstance().copyToStorage(listener.fileName, listener.uri);
        // The flag is read only after the copy finishes, so a cancel does not stop the copy; it
        // only drops the result.
        if (!listener.owner.cancelled) {
            // re-try selecting the image
            listener.owner.handleSelectedImage(listener.callback, Uri.fromFile(tempFile));
            listener.owner.dismissProgress();
        }
    }
}
