/*
 * Dialog action for closing: it removes the dialog and then calls cancel on the controller's
 * current resizeTask.
 */
package obfuscated;

class CloseDialogAction implements DialogAction {

    final FileTransferController controller;

    CloseDialogAction(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Clean dialog
        DialogManager.removeDialog(dialog);

        // Clean task
        controller.resizeTask.cancel();
    }
}
