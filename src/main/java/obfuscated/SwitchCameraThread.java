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
		// The current camera is read after the toggle, so the call controller receives the new one.
		this.parent.fragment.contentShareSession.setCameraFacing(VideoCaptureAPI.getCurrentCamera());
	}
}
