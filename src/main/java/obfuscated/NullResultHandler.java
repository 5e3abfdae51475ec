/*
 * Dialog action that removes the calling dialog and does nothing else.
 */
package obfuscated;

final class NullResultHandler implements DialogAction {
    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
    }
}
