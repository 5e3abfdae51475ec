package obfuscated;

import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;

/**
 * Provides facilities to hold a single CameraFacing value.
 */
public class CameraFacingHolder
{
	/** Holds the current camera facing value */
	private VideoCaptureAPI.CameraFacing cameraFacing = VideoCaptureAPI.CameraFacing.FrontCamera;

	/**
	 * Sets the camera facing.
	 * 
	 * @param cameraFacing Camera facing
	 */
	public void setCameraFacing(VideoCaptureAPI.CameraFacing cameraFacing)
	{
		// Stores the value as given, including null; until the first call, the front camera is
		// reported.
		this.cameraFacing = cameraFacing;
	}

	/**
	 * Gets the camera facing, i.e. which camera orientation to use.
	 * 
	 * @return the camera facing
	 */
	public VideoCaptureAPI.CameraFacing getCameraFacing()
	{
		return cameraFacing;
	}
}
