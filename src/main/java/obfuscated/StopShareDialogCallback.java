package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback to stop a share
 */
class StopShareDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final ShareAction item;

	StopShareDialogCallback(ContentShareFragment fragment, ShareAction item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		// Every dialog callback here removes its dialog through DialogManager before
		// its own action.
		DialogManager.removeDialog(dialog);
		ContentShareManager.getInstance().stopShare(this.item);
	}
}
