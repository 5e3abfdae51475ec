/*
 * Dialog action that accepts an incoming video share after the peer's other incoming shares are
 * stopped.
 */
package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback used to start an incoming video share
 */
class VideoShareStartDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final VideoShareItem videoShare;

	VideoShareStartDialogCallback(ContentShareFragment fragment, VideoShareItem videoShare) {
		this.fragment = fragment;
		this.videoShare = videoShare;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// The filter selects incoming shares of the same peer except this one, which is left out
		// by its id.
		ContentShareFilter filter = new ContentShareFilter().addIdToExclude(this.videoShare.getCode()).setPeer(this.videoShare.getVideoShare().getPeer()).setIncoming(true);
		// When stopShares returns false the share is accepted at once. Otherwise acceptance is
		// left to VideoShareFilterCallback.onComplete.
		if (!ContentShareManager.getInstance().stopShares(filter, new VideoShareFilterCallback(this))) {
			ContentShareManager.getInstance().acceptShare(this.videoShare);
		}
	}
}
