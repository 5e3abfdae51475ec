/*
 * Dialog action that first removes its dialog through DialogManager and then asks the
 * ContentShareManager singleton to stop the share given at construction.
 */
package obfuscated;

import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Dialog callback to cancel a share
 */
class CancelShareDialogCallback implements DialogAction {
	final ContentShareFragment fragment;
	final ShareAction item;

	CancelShareDialogCallback(ContentShareFragment fragment, ShareAction item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog) {
		DialogManager.removeDialog(dialog);
		// The dialog argument is used only for removal, so the share stopped is always the one
		// fixed at construction.
		ContentShareManager.getInstance().stopShare(this.item);
	}
}
