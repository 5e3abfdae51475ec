/*
 * Dialog action that removes its dialog through DialogManager and then has the ContentShareManager
 * singleton reject the video share it was created with.
 */
package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback used to delete a video share
 */
class RejectVideoShareDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final VideoShareItem videoShare;

	RejectVideoShareDialogCallback(ContentShareFragment fragment, VideoShareItem videoShare) {
		this.fragment = fragment;
		this.videoShare = videoShare;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// The share rejected is always the one fixed at construction.
		ContentShareManager.getInstance().rejectShare(this.videoShare);
	}
}
