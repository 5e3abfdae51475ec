/*
 * Cancel button of the download progress dialog: it sets the handler's cancelled flag, which
 * DownloadRunnable checks after copying, and then dismisses the progress dialog.
 */
package obfuscated;

// Cancel progress handler
class CancelProgressListener implements DialogAction {
    final IntentResultHandler owner;

    CancelProgressListener(final IntentResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        owner.cancelled = true;
        owner.dismissProgress();
    }
}
