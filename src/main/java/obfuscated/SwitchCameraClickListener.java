package obfuscated;

import android.view.View;

/**
 * Click listener used to switch between front/back camera
 */
class SwitchCameraClickListener implements View.OnClickListener {
	final ContentShareFragment fragment;

	SwitchCameraClickListener(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Each click starts a new thread, so the camera toggle runs off the UI thread.
		new SwitchCameraThread(this).start();
	}
}
