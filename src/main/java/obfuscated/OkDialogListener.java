/*
 * OK button of the too-big alert from checkFileSize: it removes that dialog and delivers nothing,
 * which ends the selection.
 */
package obfuscated;

// Image too big dialog listener
class OkDialogListener implements DialogAction {
    final IntentResultHandler owner;

    OkDialogListener(final IntentResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
