/*
 * ContentShareManager callback that, once the manager reports completion, starts an image share
 * that sends the stored file path to the stored URI.
 */
package obfuscated;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Callback that informs the required data to send an image
 */
class ShareImageAction implements ContentShareManager.Callback {
	final ContentShareFragment fragment;
	final URI uri;
	/**
	 * The image file that is sent when onComplete runs.
	 */
	final FileStorePath path;

	ShareImageAction(ContentShareFragment fragment, URI uri, FileStorePath path) {
		this.fragment = fragment;
		this.uri = uri;
		this.path = path;
	}

	/**
	 * @see ContentShareManager.Callback#onComplete()
	 */
	@Override
	public void onComplete() {
		ContentShareManager.getInstance().startImageShare(this.uri, this.path);
	}
}
