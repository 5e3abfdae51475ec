/*
 * Dialog action that only closes the dialog; it makes no call on the controller it keeps as a
 * field.
 */
package obfuscated;

class DeclineDownloadAction implements DialogAction {

    final FileTransferController owner;

    DeclineDownloadAction(FileTransferController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }

}
