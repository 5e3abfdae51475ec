package obfuscated;

/**
 * Dialog action used when the user keeps the running video share: the dialog is closed and the
 * share goes on.
 */
class CameraOpenCancelListener implements DialogAction {

	final ContentShareFragment fragment;

	CameraOpenCancelListener(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
	}
}
