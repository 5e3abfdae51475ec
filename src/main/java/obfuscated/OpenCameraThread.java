package obfuscated;

import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;

/**
 * Thread that switches the camera and applies the current one to the fragment
 */
class OpenCameraThread extends Thread {
	final OpenCameraClickListener parent;

	OpenCameraThread(OpenCameraClickListener parent) {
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
