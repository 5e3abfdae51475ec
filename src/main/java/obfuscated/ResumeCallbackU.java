package obfuscated;

/**
 * Dismisses the dialog and does nothing else; the controller reference is only stored.
 */
class ResumeCallbackU implements DialogAction {

    final FileTransferController owner;

    ResumeCallbackU(FileTransferController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }

}
