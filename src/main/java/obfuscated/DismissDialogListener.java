/*
 * Cancel button of the empty-file dialog from checkFileSize: it removes the dialog only, so no
 * image is delivered.
 */
package obfuscated;

class DismissDialogListener implements DialogAction {
    final IntentResultHandler owner;

    DismissDialogListener(final IntentResultHandler owner) {
        this.owner = owner;
    }

    // Empty file dialog cancel button listener
    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
