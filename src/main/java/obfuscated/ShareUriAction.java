package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Callback that starts a video share with the target URI
 */
class ShareUriAction implements ContentShareManager.Callback {
	final ContentShareFragment fragment;
	final URI uri;

	ShareUriAction(ContentShareFragment fragment, URI uri) {
		this.fragment = fragment;
		this.uri = uri;
	}

	/**
	 * @see ContentShareManager.Callback#onComplete()
	 */
	@Override
	public void onComplete() {
		// The video share starts only after the manager signals completion, using the stored URI.
		ContentShareManager.getInstance().startVideoShare(this.uri);
	}
}
