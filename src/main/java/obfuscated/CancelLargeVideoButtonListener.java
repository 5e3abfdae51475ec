/*
 * Click handler that stops one share: it keeps the share passed in at construction and hands it to
 * the ContentShareManager singleton's stopShare.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Click listener used to cancel a share
 */
class CancelLargeVideoButtonListener implements View.OnClickListener {
	final ContentShareFragment fragment;
	final ShareAction share;

	CancelLargeVideoButtonListener(ContentShareFragment fragment, ShareAction share) {
		this.fragment = fragment;
		this.share = share;
	}

	@Override
	public void onClick(View view) {
		// The clicked view is ignored, so every view this listener is attached to stops the same
		// share.
		ContentShareManager.getInstance().stopShare(this.share);
	}
}
