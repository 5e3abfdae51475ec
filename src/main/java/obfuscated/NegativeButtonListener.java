/*
 * Handles the negative button of the vCard field selection dialog by removing the dialog, so
 * nothing is shared.
 */
package obfuscated;

class NegativeButtonListener implements DialogAction {
    final VCardController controller;

    NegativeButtonListener(final VCardController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
