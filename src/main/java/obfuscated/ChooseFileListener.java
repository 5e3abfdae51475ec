/*
 * Choose-file item of the image source list built by buildSourceDialog: it removes that dialog
 * first, then hands control to the caller through onPickFromFiles.
 */
package obfuscated;

class ChooseFileListener implements DialogAction {
    final IntentResultHandler owner;
    final IntentResultHandler.ImageSelectionListener callback;

    ChooseFileListener(final IntentResultHandler owner,
                       final IntentResultHandler.ImageSelectionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        callback.onPickFromFiles();
    }
}
