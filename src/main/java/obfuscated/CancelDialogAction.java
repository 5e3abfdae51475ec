/*
 * Dialog action for the cancel choice: it removes the dialog through DialogManager and leaves any
 * running resize task untouched.
 */
package obfuscated;

class CancelDialogAction implements DialogAction {

    final FileTransferController controller;

    CancelDialogAction(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Clean dialog
        DialogManager.removeDialog(dialog);
    }
}
