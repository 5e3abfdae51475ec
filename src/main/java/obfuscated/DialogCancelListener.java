/*
 * Serves as the secondary action of the vCard field selection dialog and only removes that dialog
 * from the dialog manager.
 */
package obfuscated;

class DialogCancelListener implements DialogAction {
    final VCardController controller;

    DialogCancelListener(final VCardController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
