/*
 * Pick-another button of the empty-file dialog: it removes that dialog and queues a fresh source
 * list from buildSourceDialog with the same callback, so the user starts the selection again.
 */
package obfuscated;

// Empty file dialog "pick another" listener
class PickAnotherListener implements DialogAction {
    final IntentResultHandler owner;
    final IntentResultHandler.ImageSelectionListener callback;

    PickAnotherListener(final IntentResultHandler owner,
                        final IntentResultHandler.ImageSelectionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // re-show the image options dialog
        DialogManager.enqueue(owner.buildSourceDialog(callback));
    }
}
