package com.calmetra.wmc.media.camera;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class FragmentCallback implements DialogCallback {

	final CameraPhotoFragment panel;

	FragmentCallback(CameraPhotoFragment panel) {
		this.panel = panel;
	}

	/**
	 * Removes the dialog first, then returns the screen to the live preview.
	 */
	@Override
	public void onDialogAction(android.support.v4.app.DialogFragment fragment) {
		DialogManager.removeDialog(fragment);
		panel.showLivePreview();
	}

}
