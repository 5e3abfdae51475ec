package obfuscated;

/**
 * Dialog callback that lets the user pick an image from the files
 */
class PickImageFileDialogCallback implements DialogAction {
	final ContentShareFragment fragment;

	PickImageFileDialogCallback(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// After the DialogManager call, the user is sent to pick an image from files.
		this.fragment.launchImagePicker();
	}
}
