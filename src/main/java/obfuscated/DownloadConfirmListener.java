/*
 * Download button of the dialog from showDownloadDialog: it holds the file name, source Uri and
 * callback that DownloadRunnable reads on its own worker thread.
 */
package obfuscated;

import android.net.Uri;

// Download confirmation alert
class DownloadConfirmListener implements DialogAction {
    final IntentResultHandler owner;
    final IntentResultHandler.ImageSelectionListener callback;
    final Uri uri;
    final String fileName;

    DownloadConfirmListener(final IntentResultHandler owner,
                            final String fileName,
                            final Uri selectedImage,
                            final IntentResultHandler.ImageSelectionListener callback) {
        this.owner = owner;
        this.fileName = fileName;
        this.uri = selectedImage;
        this.callback = callback;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        // The copy runs on a new thread because DownloadRunnable blocks on copyToStorage, so
        // onAction returns without waiting; the dialog is removed only after the thread has
        // started.
        Thread thread = new Thread(new DownloadRunnable(this));
        // download the file to the StorageManager's store
        thread.start();
        DialogManager.removeDialog(dialog);
    }
}
