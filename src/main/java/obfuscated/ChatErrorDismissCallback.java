/*
 * Dismiss action for the chat error dialog: removes the given dialog through DialogManager.
 */
package obfuscated;

class ChatErrorDismissCallback implements DialogAction {
    final ChatCapabilitiesCallback owner;

    ChatErrorDismissCallback(ChatCapabilitiesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
