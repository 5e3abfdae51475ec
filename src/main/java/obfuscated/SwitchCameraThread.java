package obfuscated;

import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;

/**
 * Thread used to switch between available cameras
 */
class SwitchCameraThread extends Thread {
	final SwitchCameraClickListener parent;

	SwitchCameraThread(SwitchCameraClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		ShareHelpers.CameraSwitcher.toggleCamera();
		// The current camera is read after the toggle, so the fragment receives the new one.
		this.parent.fragment.setCamera(VideoCaptureAPI.getCurrentCamera());
	}
}
