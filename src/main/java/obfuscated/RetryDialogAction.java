/*
 * Dialog action for the retry choice; it only removes the dialog and starts no new transfer
 * attempt by itself.
 */
package obfuscated;

class RetryDialogAction implements DialogAction {

    final FileTransferController controller;

    RetryDialogAction(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Clean dialog
        DialogManager.removeDialog(dialog);
    }
}
