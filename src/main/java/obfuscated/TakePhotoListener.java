/*
 * Take-photo item of the source list: it removes the dialog and then calls onTakePhoto.
 * buildSourceDialog attaches it only when no call is in progress, and otherwise the item has no
 * action.
 */
package obfuscated;

// Image source options dialog listeners
class TakePhotoListener implements DialogAction {
    final IntentResultHandler owner;
    final IntentResultHandler.ImageSelectionListener callback;

    TakePhotoListener(final IntentResultHandler owner,
                      final IntentResultHandler.ImageSelectionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        callback.onTakePhoto();
    }
}
