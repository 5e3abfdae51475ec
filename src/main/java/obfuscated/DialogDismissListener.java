/*
 * Serves as the primary action of the vCard field selection dialog; it removes the dialog and
 * sends no contact data.
 */
package obfuscated;

class DialogDismissListener implements DialogAction {
    final VCardController controller;

    DialogDismissListener(final VCardController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
