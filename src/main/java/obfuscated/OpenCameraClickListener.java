package obfuscated;

import android.view.View;

/**
 * Click listener used to switch the camera on a background thread
 */
class OpenCameraClickListener implements View.OnClickListener {
	final ContentShareFragment fragment;

	OpenCameraClickListener(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Each click starts a new thread, so the camera toggle runs off the UI thread.
		new OpenCameraThread(this).start();
	}
}
