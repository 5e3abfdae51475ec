package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Callback used after filtering the outgoing shares of a contact, to start the
 * new share
 */
class UriShareFilterCallback implements ContentShareManager.Callback {
	final UriShareDialogCallback parent;

	UriShareFilterCallback(UriShareDialogCallback parent) {
		this.parent = parent;
	}

	/**
	 * @see ContentShareManager.Callback#onComplete()
	 */
	@Override
	public void onComplete() {
		// Starts the share with the peer URI held by the parent dialog callback.
		this.parent.fragment.onManageImageShareRequest(this.parent.uri);
	}
}
