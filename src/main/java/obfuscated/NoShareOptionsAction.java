/*
 * Dialog action that only closes the dialog; it makes no call on the controller it keeps as a
 * field.
 */
package obfuscated;

class NoShareOptionsAction implements DialogAction {

    final FileTransferController owner;

    NoShareOptionsAction(FileTransferController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }

}
