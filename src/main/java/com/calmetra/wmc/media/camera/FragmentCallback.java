/*
 * Dialog action that removes the given dialog through DialogManager and then returns the photo
 * camera panel to its live preview.
 */
package com.calmetra.wmc.media.camera;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class FragmentCallback implements DialogAction {

	final PhotoCameraFragment panel;

	FragmentCallback(PhotoCameraFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment fragment) {
		DialogManager.removeDialog(fragment);
		panel.showLivePreview();
	}

}
