/*
 * Click handler that passes the share given at construction to the ContentShareManager singleton's
 * stopShare on each click.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Click listener used to stop a share
 */
class StopShareClickListener implements View.OnClickListener {
	final ContentShareFragment fragment;
	final ShareAction item;

	StopShareClickListener(ContentShareFragment fragment, ShareAction item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The view argument plays no part in choosing the share.
		ContentShareManager.getInstance().stopShare(this.item);
	}
}
