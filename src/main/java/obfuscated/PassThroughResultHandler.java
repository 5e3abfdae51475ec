/*
 * Dialog action whose only step is removing the calling dialog through DialogManager.
 */
package obfuscated;

final class PassThroughResultHandler implements DialogAction {
    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
    }
}
