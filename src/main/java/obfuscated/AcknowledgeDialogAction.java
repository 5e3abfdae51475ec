/*
 * Dialog action whose handler only removes the dialog it receives through DialogManager and has no
 * other effect on the transfer.
 */
package obfuscated;

class AcknowledgeDialogAction implements DialogAction {

    final FileTransferController controller;

    AcknowledgeDialogAction(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
