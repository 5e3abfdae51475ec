/*
 * Dialog action that accepts an incoming image share after the peer's other incoming shares are
 * stopped.
 */
package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback used to start an incoming image share
 */
class ImageShareStartDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final ImageShareItem imageShare;

	ImageShareStartDialogCallback(ContentShareFragment fragment, ImageShareItem imageShare) {
		this.fragment = fragment;
		this.imageShare = imageShare;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// The filter selects incoming shares of the same peer except this one, which is left out
		// by its id.
		ContentShareFilter filter = new ContentShareFilter().addIdToExclude(this.imageShare.getCode()).setPeer(this.imageShare.getFileTransferInfo().getPeer()).setIncoming(true);
		// When stopShares returns false the share is accepted at once. Otherwise acceptance is
		// left to ImageShareFilterCallback.onComplete.
		if (!ContentShareManager.getInstance().stopShares(filter, new ImageShareFilterCallback(this))) {
			ContentShareManager.getInstance().acceptShare(this.imageShare);
		}
	}
}
