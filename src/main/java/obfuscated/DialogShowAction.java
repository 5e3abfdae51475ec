/*
 * Dismisses the dialog by removing it from DialogManager when its OK button is pressed.
 */
package obfuscated;

/**
 * Action for the dialog's OK button
 */
class DialogShowAction implements DialogAction {

	final ChatController controller;

	DialogShowAction(ChatController chatController) {
		controller = chatController;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
	}
}
