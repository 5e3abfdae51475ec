/*
 * Decline button of the download dialog: it removes that dialog only, so the selection ends
 * without any callback.
 */
package obfuscated;

class CancelDownloadListener implements DialogAction {
    final IntentResultHandler owner;

    CancelDownloadListener(final IntentResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
