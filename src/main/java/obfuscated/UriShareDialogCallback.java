package obfuscated;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback used to start a new share. The outgoing shares with the
 * same contact are handled first
 */
class UriShareDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final URI uri;

	UriShareDialogCallback(ContentShareFragment fragment, URI uri) {
		this.fragment = fragment;
		this.uri = uri;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// Only outgoing shares with this peer are matched; none is excluded.
		ContentShareFilter filter = new ContentShareFilter().setPeer(this.uri).setIncoming(false);
		// If nothing needs stopping the share starts now; otherwise UriShareFilterCallback starts
		// it.
		if (!ContentShareManager.getInstance().stopShares(filter, new UriShareFilterCallback(this))) {
			this.fragment.onManageImageShareRequest(this.uri);
		}
	}
}
