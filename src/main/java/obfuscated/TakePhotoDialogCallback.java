package obfuscated;

/**
 * Dialog callback that lets the user take a photo
 */
class TakePhotoDialogCallback implements DialogAction {
	final ContentShareFragment fragment;

	TakePhotoDialogCallback(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// After the DialogManager call, control passes to the fragment's photo capture.
		this.fragment.launchCameraPicker();
	}
}
