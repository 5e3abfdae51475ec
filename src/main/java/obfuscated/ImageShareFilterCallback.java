package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Callback used after the other incoming shares of the same peer were handled,
 * to start the incoming image share
 */
class ImageShareFilterCallback implements ContentShareManager.Callback {
	final ImageShareStartDialogCallback parent;

	ImageShareFilterCallback(ImageShareStartDialogCallback parent) {
		this.parent = parent;
	}

	/**
	 * @see ContentShareManager.Callback#onComplete()
	 */
	@Override
	public void onComplete() {
		// Reads the image share from the parent dialog callback, the same item the dialog was
		// created for.
		ContentShareManager.getInstance().acceptShare(this.parent.imageShare);
	}
}
