package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Callback used after the other incoming shares of the same peer were handled,
 * to start the incoming video share
 */
class VideoShareFilterCallback implements ContentShareManager.Callback {
	final VideoShareStartDialogCallback parent;

	VideoShareFilterCallback(VideoShareStartDialogCallback parent) {
		this.parent = parent;
	}

	/**
	 * @see ContentShareManager.Callback#onComplete()
	 */
	@Override
	public void onComplete() {
		// Reads the video share from the parent dialog callback, the same item the dialog was
		// created for.
		ContentShareManager.getInstance().acceptShare(this.parent.videoShare);
	}
}
