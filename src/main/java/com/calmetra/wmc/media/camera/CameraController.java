/*
 * Abstract base that holds at most one android.hardware.Camera and moves it between the back and
 * front lenses, with the preview on either a SurfaceHolder or a SurfaceTexture. Every open goes
 * through openBackCamera or openFrontCamera, which release the current camera first and record
 * cameraId (100 back, 101 front) and state. The start methods keep the surface they were given, so
 * restartPreview, toggleCamera and the switch methods can reopen on that same surface later.
 * Subclasses supply quality, camera mode and the onPreviewStarted hook, which the start methods
 * call once a surface is attached. The other helpers read or change focus, flash, zoom and picture
 * size through Camera.Parameters, and track the saved photo file.
 */
package com.calmetra.wmc.media.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.filetransfer.FileTransferConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CameraController {

	public enum CameraState {
		CAMERA_CLOSED,
		CAMERA_FRONT,
		CAMERA_BACK
	};

	public abstract Quality getQuality();

	public abstract int getCameraMode();

	public abstract void onPreviewStarted();

	/**
	 * Null whenever no camera is open; releaseCamera sets it back to null and state to
	 * CAMERA_CLOSED together.
	 */
	protected Camera camera;
	protected String logTag = "Camera";
	protected File photoFile;
	protected CameraState state = CameraState.CAMERA_CLOSED;
	protected Quality quality = Quality.MEDIUM;
	protected int previewContainerMode = 2;

	/**
	 * The last holder or texture passed to a start method. When previewHolder is non-null, the
	 * restart and switch methods prefer it over previewTexture, and neither field is cleared here.
	 */
	private SurfaceHolder previewHolder;
	private SurfaceTexture previewTexture;
	/**
	 * Set to 100 by openBackCamera and 101 by openFrontCamera, the same codes openCameraTexture
	 * accepts. It starts at 0 and releaseCamera does not reset it, so openCamera reopens whichever
	 * lens was opened last, and the back lens before any open.
	 */
	private int cameraId;

	public CameraController() {
	}

	public void openCameraTexture(int cameraId, SurfaceTexture surfaceTexture) {
		// Any code other than 100 or 101 only logs a warning and leaves the current camera as it
		// is.
		switch (cameraId) {
			case 100:
				// onPreviewStarted is triggered here
				startBackTexturePreview(surfaceTexture);
				break;
			case 101:
				// onPreviewStarted is triggered here
				startFrontTexturePreview(surfaceTexture);
				break;
			default:
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, logTag, "Camera Id not found");
		}
	}

	public void applyParameters(Camera.Parameters params, int displayOrientation) {
		// displayOrientation is not applied; it appears only in the error message. A
		// RuntimeException from setParameters, thrown for values the driver rejects, is logged and
		// not rethrown.
		if(camera != null && params != null) {
			try {
				camera.setParameters(params);
			} catch (RuntimeException re) {
				ReportManagerAPI.error(logTag, "error setting camera params");
			}
		} else {
			ReportManagerAPI.error(logTag, "Unable to set camera params. Camera="+camera+" | params="+ params
					+" | displayOrientation="+displayOrientation);
		}
	}

	public void startPreview() {
		if(camera == null) {
			ReportManagerAPI.error(logTag, "Unable to start camera preview. Object is null");
		} else {
			camera.startPreview();
		}
	}

	public synchronized void restartPreview(Context context) {
		// State is read before releaseCamera because the release resets it to CAMERA_CLOSED. A
		// previous state of CLOSED or BACK reopens the back camera; only FRONT reopens the front
		// one.
		CameraState previous = state;

		releaseCamera();

		if(previous == CameraState.CAMERA_FRONT) {

			if(previewHolder == null) {
				startFrontTexturePreview(previewTexture);
			} else {
				startFrontHolderPreview(previewHolder);
			}
		} else {
			if(previewHolder == null) {
				startBackTexturePreview(previewTexture);
			} else {
				startBackHolderPreview(previewHolder);
			}
		}
	}

	public synchronized boolean toggleCamera(Context context) {
		// Nothing happens on devices without the front camera feature. Any state other than
		// CAMERA_FRONT, including CAMERA_CLOSED, moves to the front camera.
		CameraState previous = state;
		if(hasFrontCamera(context)) {
			releaseCamera();
			if(previous == CameraState.CAMERA_FRONT) {
				if(previewHolder == null) {
					startBackTexturePreview(previewTexture);
				} else {
					startBackHolderPreview(previewHolder);
				}
			} else {
				if(previewHolder == null) {
					startFrontTexturePreview(previewTexture);
				} else {
					startFrontHolderPreview(previewHolder);
				}
			}
		}

        return false;
	}

	public boolean switchToBackCamera() {
		// Acts only when the front camera is current; from CAMERA_CLOSED or CAMERA_BACK nothing is
		// opened.
		CameraState previous = state;
		if(previous == CameraState.CAMERA_FRONT) {
			releaseCamera();
			if(previewHolder == null) {
				startBackTexturePreview(previewTexture);
			} else {
				startBackHolderPreview(previewHolder);
			}
		}

		return false;
	}

	public boolean switchToFrontCamera() {
		// Acts only from CAMERA_BACK and only if the device reports a front camera, so a closed
		// camera stays closed.
		CameraState previous = state;
		Context context = WmcApplication.getContext();
		if(hasFrontCamera(context) && previous == CameraState.CAMERA_BACK) {
			releaseCamera();
			if(previewHolder == null) {
				startFrontTexturePreview(previewTexture);
			} else {
				startFrontHolderPreview(previewHolder);
			}
		}

		return false;
	}

	public void openCamera() {
		if(cameraId == 101) {
			openFrontCamera();
		} else {
			openBackCamera();
		}
	}

	public void releaseCamera() {
		// With no camera open this does nothing, and state keeps its current value.
		if(camera != null) {
			camera.release();
			camera = null;
			state = CameraState.CAMERA_CLOSED;
		}
	}

	public int getCameraFacing() {
		// CAMERA_CLOSED reports back facing, the same as CAMERA_BACK.
		return (state == CameraState.CAMERA_FRONT) ? Camera.CameraInfo.CAMERA_FACING_FRONT
			: Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public Camera.Parameters getParameters() {
		Camera.Parameters params = null;
		// With no camera open, the call throws NullPointerException, which is a RuntimeException
		// and is caught here, so callers get null in that case as well as on a driver failure.
		try {
			params = camera.getParameters();
		} catch (RuntimeException re) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, re.toString());
		}

		return params;
	}

	public void setDisplayOrientation(int degrees) {
		camera.setDisplayOrientation(degrees);
	}

	private void startBackHolderPreview(SurfaceHolder holder) {
		Camera cam = openBackCamera();
		if(cam != null) {
			try {
				// previewHolder is stored before the calls that can throw, so a later restart
				// reuses it even if this attempt fails. The holder path fixes the orientation at
				// 90 degrees and starts the preview itself.
				previewHolder = holder;

				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				camera.startPreview();

				state = CameraState.CAMERA_BACK;

				onPreviewStarted();
			} catch (IOException e) {
				ReportManagerAPI.warn(logTag, e.getMessage());
			}
		}
	}

	private void startBackTexturePreview(SurfaceTexture texture) {
		Camera cam = openBackCamera();
		if(cam != null) {
			try {
				// Unlike the holder path, the texture path only attaches the texture: it neither
				// rotates the display nor calls startPreview before onPreviewStarted.
				previewTexture = texture;

				camera.setPreviewTexture(texture);
				state = CameraState.CAMERA_BACK;

				onPreviewStarted();
			} catch (IOException e) {
				ReportManagerAPI.warn(logTag, "error set camera back preview: "+e.getMessage());
			}
		}
	}

	private void startFrontHolderPreview(SurfaceHolder holder) {
		final Camera cam = openFrontCamera();
		if(cam != null) {
			try {
				previewHolder = holder;

				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				camera.startPreview();

				state = CameraState.CAMERA_FRONT;

				onPreviewStarted();
			} catch (IOException e) {
				ReportManagerAPI.warn(logTag, "error display camera front preview: "+e.getMessage());
			}
		}
	}

	private void startFrontTexturePreview(SurfaceTexture texture) {
		final Camera cam = openFrontCamera();
		if(cam != null) {
			try {
				previewTexture = texture;

				camera.setPreviewTexture(texture);

				state = CameraState.CAMERA_FRONT;

				onPreviewStarted();
			} catch (IOException e) {
				ReportManagerAPI.warn(logTag, "error set camera front preview: "+e.getMessage());
			}
		}
	}

	private Camera openBackCamera() {
		try {
			// Releasing first means a second camera is never opened while one is held. If that
			// open then fails, camera stays null after the release and null is returned, which the
			// start methods check.
			releaseCamera();
			Context context = WmcApplication.getContext();
			// With FEATURE_CAMERA reported, Camera.open() takes the first back-facing camera;
			// otherwise index 0 is opened.
			if(hasBackCamera(context)) {
				camera = Camera.open();
			} else {
				camera = Camera.open(0);
			}
			cameraId = 100;
			state = CameraState.CAMERA_BACK;
		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, "error opening back camera: "+e.getMessage());
		}

		return camera;
	}

	private Camera openFrontCamera() {
		try {
			releaseCamera();

			Context context = WmcApplication.getContext();
			// The front lens is taken as index 1 when a back camera is reported and index 0
			// otherwise; a phone with both lenses opens index 1.
			camera = Camera.open(hasBackCamera(context) ? 1 : 0);
			state = CameraState.CAMERA_FRONT;
			cameraId = 101;
		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, "error opening front camera: "+e.getMessage());
		}

		return camera;
	}

	// Focus related methods

	public void autoFocus(AutoFocusCallback callback) {
		// Without the autofocus feature, the callback is never called. onPreviewStarted runs
		// before each focus request, and any exception, including one from a null camera, is
		// logged rather than thrown.
		Context context = WmcApplication.getContext();
		if(hasAutofocus(context)) {
			try {
				onPreviewStarted();
				camera.autoFocus(callback);
			} catch (Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, e.getMessage());
			}
		}
	}

	public int getMaxFocusAreas() {
		// Returns 0 when the device lacks autofocus, -1 when it has autofocus but the parameters
		// cannot be read, and otherwise the driver's maximum.
		int max = 0;
		Context context = WmcApplication.getContext();
		if(hasAutofocus(context)) {
			max = -1;
			Camera.Parameters params = getParameters();
			if(params != null) {
				max = params.getMaxNumFocusAreas();
			}
		}

		return max;
	}

	public void addFocusArea(Camera.Area area) {
		final int size = getMaxFocusAreas();
		// Any non-zero result, including -1, lets the attempt go ahead.
		if(size != 0) {
			try {
				// Replaces any existing focus areas with this single one, and failures are
				// swallowed.
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
				focusAreas.add(area);

				Camera.Parameters parameters = camera.getParameters();
				parameters.setFocusAreas(focusAreas);
				camera.setParameters(parameters);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	public boolean isCallIdle() {
		return !CallsManager.getInstance().isVoipCallActive();
	}

	// Helpers methods

	public String getFlashMode() {
		if(camera != null) {
			return camera.getParameters().getFlashMode();
		}
		return null;
	}

	public void setFlashMode(String mode) {
		Context context = WmcApplication.getContext();
		if (hasFlash(context)) {
			// The mode is applied only if the device reports a flash and the open camera lists
			// that mode as supported; otherwise nothing changes.
			List<String> modes = camera.getParameters().getSupportedFlashModes();
            if (modes != null && !modes.isEmpty() && modes.contains(mode)) {
				Camera.Parameters params = camera.getParameters();
				params.setFlashMode(mode);
				camera.setParameters(params);
			}
		}
	}

	public Boolean isZoomSupported() {
		// A null camera or a driver error gives false instead of throwing; getMaxZoom and setZoom
		// check this first.
		try {
			return camera.getParameters().isZoomSupported();
		} catch (Exception e) {
			e.getStackTrace();
		}
		return false;
	}

	public int getMaxZoom() {
		return !isZoomSupported() ? 0 : camera.getParameters().getMaxZoom();
	}

	public void setZoom(int value) {
		// Values above getMaxZoom are ignored without notice. The bound is inclusive, so the
		// maximum itself is accepted.
		if (isZoomSupported() && (value <= getMaxZoom())) {
			Camera.Parameters params = camera.getParameters();
			params.setZoom(value);
			camera.setParameters(params);
		}
	}

	public boolean hasBackCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public boolean hasFrontCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	public boolean hasAutofocus(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	public boolean hasDetectedFaces() {
		// False when no camera is open; otherwise true if the driver can detect at least one face.
		final Camera.Parameters params = camera != null ? camera.getParameters() : null;
		return params != null ? (params.getMaxNumDetectedFaces() > 0) : false;
	}

	public boolean hasFlash(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public Size getPictureSize() {
		// Starts from the current preview size and keeps the largest supported picture size with a
		// bigger area and exactly the preview's width-to-height ratio. Float division is correctly
		// rounded, so equal fractions compare equal: a 1280x720 preview and a 1920x1080 picture
		// both give 16/9, and 1920x1080 wins over a larger 4000x3000 at 4/3.
		Size cameraSize = camera.getParameters().getPreviewSize();
		Size bestSize = cameraSize;
		float previewRatio = (float) cameraSize.width / cameraSize.height;

		ReportManagerAPI.debug(logTag, "preview size: "+cameraSize.width+":"+cameraSize.height);
		List<Size> sizes = camera.getParameters().getSupportedPictureSizes();

		boolean foundValidSize = false;
		for(Size size : sizes) {
			ReportManagerAPI.debug(logTag, "size: "+size.width+":"+size.height);

			final int sizeBetter = bestSize.width * bestSize.height;
			final int sizeNew = size.width * size.height;

			float sizeRatio = (float) size.width / size.height;
			if(sizeNew > sizeBetter && sizeRatio == previewRatio) {
 				bestSize = size;
				foundValidSize = true;
			}
		}

		if(!foundValidSize) {
			// No larger picture size matches preview ratio, use the preview size if supported or else the largest one
			Size cameraPreview = camera.getParameters().getPreviewSize();
			for (Size size : sizes) {

				// The preview size is returned as soon as it is found in the list, even if larger
				// sizes follow. For a 1280x720 preview and the list 640x480, 1280x720, 4000x3000,
				// the result is 1280x720. Without such a match, bestSize ends as the largest area
				// seen, or stays the preview size if none is larger.
				if(size.width == cameraPreview.width && size.height == cameraPreview.height) {
					return size;
				}

				int prevSize = bestSize.width * bestSize.height;
				int sizeNew = size.width * size.height;
				if (sizeNew > prevSize) {
					bestSize = size;
				}
			}
		}

		ReportManagerAPI.debug(logTag, "picture size: "+bestSize.width+":"+bestSize.height);

		return bestSize;
	}

	public Size getPictureSizeFor(FileTransferConfig.ThumbnailSize type) {
		// Sorts with CameraSizeComparator and walks the list until the first size whose longer
		// side exceeds type.getWidth(). An empty list throws at sizes.get(0). For a 1024 limit, a
		// 4:3 preview and the sorted list 640x480, 800x600, 1024x576, 1280x960, bestSize ends at
		// 800x600, fallback at 1024x576, the loop stops at 1280x960, and 800x600 is returned.
		List<Size> sizes = camera.getParameters().getSupportedPictureSizes();
		Collections.sort(sizes, new CameraSizeComparator(this));
		Size fallback = null;
		// If this first size is already over the limit, the loop breaks at once and the first size
		// is returned.
		Size bestSize = sizes.get(0);
		float previewRatio = (float) camera.getParameters().getPreviewSize().width / camera.getParameters().getPreviewSize().height;
		ReportManagerAPI.debug(logTag, "preview size: "+bestSize.width+":"+bestSize.height);

		for(Size size : sizes) {
			float sizeRatio = (float) size.width / size.height;
			ReportManagerAPI.debug(logTag, "size: "+size.width+":"+size.height);

			int largeDimen = Math.max(size.width, size.height);
			if( (largeDimen <= type.getWidth()) && sizeRatio == previewRatio ) {
				bestSize = size;
			} else if(largeDimen <= type.getWidth() && sizeRatio != previewRatio ) {
				fallback = size;
			} else {
				// The first size above the limit ends the search
				break;
			}
		}

		// A fitting size with a different ratio, if any was seen, is used only without a ratio match.
		if(fallback != null && (float) bestSize.width / bestSize.height != previewRatio) {
			bestSize = fallback;
		}

		return bestSize;
	}

	public long getFileSize() {
		// File.length also gives 0 for a file that does not exist.
		return (photoFile != null) ? photoFile.length() : 0;
	}

	public String getFilePath() {
		return (photoFile != null) ? photoFile.getAbsolutePath() : null;
	}

	public Uri getFileUri() {
		return (photoFile != null) ? Uri.fromFile(photoFile) : null;
	}

	public void setPhotoUri(Uri photoUri) {
		// A null URI keeps the previous file, and only the path part of the URI is used.
		if(photoUri != null) {
			photoFile = new File(photoUri.getPath());
		}
	}

	public enum Quality {
		HIGH,
		MEDIUM,
		LOW
	}

	protected int mapOrientationBack(int orientation) {
		// Back camera: 0 or -360 gives 90, -90 gives 180, -180 gives 270, and any other value,
		// including positive ones and -270, gives 0.
		int dr;
		switch (orientation) {
			case 0:
			case -360:
				dr = 90;
				break;
			case -90:
				dr = 180;
				break;
			case -180:
				dr = 270;
				break;
			default:
				dr = 0;
				break;
		}
		return dr;
	}

	protected int mapOrientationFront(int orientation) {
		// Like mapOrientationBack with 90 and 270 swapped: 0 or -360 gives 270, -90 gives 180,
		// -180 gives 90, anything else 0.
		int dr;
		switch (orientation) {
			case 0:
			case -360:
				dr = 270;
				break;
			case -90:
				dr = 180;
				break;
			case -180:
				dr = 90;
				break;
			default:
				dr = 0;
				break;
		}
		return dr;
	}

}
