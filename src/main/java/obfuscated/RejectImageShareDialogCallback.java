/*
 * Dialog action that removes its dialog through DialogManager and then has the ContentShareManager
 * singleton reject the image share it was created with.
 */
package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback used to delete an image share
 */
class RejectImageShareDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final ImageShareItem imageShare;

	RejectImageShareDialogCallback(ContentShareFragment fragment, ImageShareItem imageShare) {
		this.fragment = fragment;
		this.imageShare = imageShare;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// The share rejected is always the one fixed at construction.
		ContentShareManager.getInstance().rejectShare(this.imageShare);
	}
}
