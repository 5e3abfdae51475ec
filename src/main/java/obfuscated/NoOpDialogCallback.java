package obfuscated;

/**
 * Dialog callback not used to perform any specific action
 */
class NoOpDialogCallback implements DialogAction {
	final ContentShareFragment fragment;

	NoOpDialogCallback(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		// Only the DialogManager call runs; no share is touched.
		DialogManager.removeDialog(dialog);
	}
}
