/*
 * Dialog action that accepts a video share and starts an outgoing video share to its peer URI,
 * after the peer's other shares are stopped.
 */
package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback used to start a new outgoing video share and to filter active
 * shares for that contact
 */
class VideoShareSendDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final VideoShareItem videoShare;

	VideoShareSendDialogCallback(ContentShareFragment fragment, VideoShareItem videoShare) {
		this.fragment = fragment;
		this.videoShare = videoShare;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// This filter excludes this share's id and the peer but sets no direction, whereas the
		// incoming start callbacks restrict theirs to incoming.
		ContentShareFilter filter = new ContentShareFilter().addIdToExclude(this.videoShare.getCode()).setPeer(this.videoShare.getVideoShare().getPeer());
		// When stopShares returns false, both steps run here in order. Otherwise
		// VideoShareSendFilterCallback runs the same accept-then-start pair on completion.
		if (!ContentShareManager.getInstance().stopShares(filter, new VideoShareSendFilterCallback(this))) {
			ContentShareManager.getInstance().acceptShare(this.videoShare);
			ContentShareManager.getInstance().startVideoShare(this.videoShare.getUri());
		}
	}
}
