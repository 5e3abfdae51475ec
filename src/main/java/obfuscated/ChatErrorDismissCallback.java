package obfuscated;

/**
 * Neutral button of the chat error dialog. It only removes that dialog.
 */
class ChatErrorDismissCallback implements DialogCallback {
    final ChatCapabilitiesCallback owner;

    ChatErrorDismissCallback(ChatCapabilitiesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClicked(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
