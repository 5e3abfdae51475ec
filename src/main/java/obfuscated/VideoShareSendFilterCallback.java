package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Callback used after filtering the shares of the video share's peer
 */
class VideoShareSendFilterCallback implements ContentShareManager.Callback {
	final VideoShareSendDialogCallback parent;

	VideoShareSendFilterCallback(VideoShareSendDialogCallback parent) {
		this.parent = parent;
	}

	/**
	 * @see ContentShareManager.Callback#onComplete()
	 */
	@Override
	public void onComplete() {
		// Same order as the dialog path: accept the existing share, then start a video share to
		// its URI.
		ContentShareManager.getInstance().acceptShare(this.parent.videoShare);
		ContentShareManager.getInstance().startVideoShare(this.parent.videoShare.getUri());
	}
}
