package com.calmetra.wmc.media.camera;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.TextureView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.PermissionUtils;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

/**
 * View used to display the camera preview
 */
public class CameraPreview
        extends TextureView
        implements TextureView.SurfaceTextureListener {

    private final String logTag = "CameraPreview";
    private CameraController cameraController;
    /**
     * Variable used to detect faces
     */
    FaceDetectionListener faceDetectorListener;
    /**
     * Variable used to know if face detection is enabled
     */
    private boolean faceDetectionEnabled;
    /**
     * Container view
     */
    private CameraPreviewContainer container;
    /**
     * Camera facing used when the preview was last restarted
     */
    private int previewRotation;
    /**
     * Listener notified when the camera is ready
     */
    private CameraStateListener cameraReadyCallback;
    /**
     * Variable used to know if camera preview has started
     */
    private boolean previewStarted = false;

    /**
     * Current camera preview width
     */
    private int previewWidth = -1;

    /**
     * Current camera preview height
     */
    private int previewHeight = -1;

    /**
     * Default constructor
     */
    public CameraPreview(Context context, CameraController cameraController, CameraPreviewContainer container,
                            boolean faceDetectionEnabled) {
        super(context);
        this.cameraController = cameraController;
        this.container = container;
        this.faceDetectionEnabled = faceDetectionEnabled;

        // The listener is set before the view is added to the container, so the surface-available
        // callback that opens the camera reaches this view.
        this.setSurfaceTextureListener(this);

        // The container lays out only its first child, so this preview is expected to be the first
        // or only view in it.
        container.addView(this);
    }

    /**
     * Set the face detector listener that is used to recognize a face inside the camera preview
     *
     * @param faceDetectorListener The FaceDetectionListener.
     */
    public void setFaceDetectorListener(FaceDetectionListener faceDetectorListener) {
        this.faceDetectorListener = faceDetectorListener;
    }

    /**
     * Set the listener that will be called when the preview is started
     *
     * @param listener the CameraReadyCallback
     */
    public void setCameraReadyCallback(CameraStateListener listener) {
        this.cameraReadyCallback = listener;
    }

    /**
     * Reported the current preview width
     */
    public int getPreviewWidth() {
        return this.getWidth();
    }

    /**
     * Reported the current preview height
     */
    public int getPreviewHeight() {
        return this.getHeight();
    }

    /**
     * Reported the current preview left position
     */
    public int getPreviewLeft() {
        return this.getLeft();
    }

    /**
     * Reported the current preview top position
     */
    public int getPreviewTop() {
        return this.getTop();
    }

    /**
     * Start face detection operation if Face detection is enabled
     */
    public void startFaceDetectionIfEnabled() {
        try {
            // Exceptions are logged and not rethrown, so a failed start leaves the preview running
            // without face detection.
            if (cameraController.camera != null && faceDetectionEnabled && cameraController.hasDetectedFaces()) {
                cameraController.camera.startFaceDetection();
            }
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, "Unable to start camera preview " + e);
        }
    }

    /**
     * Store in current GlobalVisibleRect object the position of the preview
     */
    public void fillGlobalVisibleRect(Rect rect) {
        getGlobalVisibleRect(rect);
    }

    /**
     * Restart the preview
     */
    public void restartPreview() {
        // Here the camera facing value itself is passed as the preview mode. The same facing is
        // then kept in previewRotation, and face detection is later forced on when it equals the
        // front facing.
        startCameraPreview(this.getSurfaceTexture(), cameraController.getCameraFacing());
        previewRotation = cameraController.getCameraFacing();
    }

    /**
     * Listener value used to start the preview operation
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openPreviewWithDefaultMode(surface);
        // Runs even when the camera failed to open, because startCameraPreview only shows a toast
        // on failure. previewStarted makes the callback fire at most once.
        notifyCameraReady();
    }

    /**
     * Listener value used to check if size was changed with the surface
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // do nothing
    }

    /**
     * Listener value used to stop the preview operation
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopFaceDetectionIfEnabled();

        cameraController.releaseCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * Listener value used to check if he surface is updated
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // do nothing
    }

    /**
     * release current camera surface
     */
    void releaseSurface() {
        // Runs the same teardown as the system callback, and the returned value is ignored here.
        onSurfaceTextureDestroyed(getSurfaceTexture());
    }

    /**
     * Try to switch the current camera
     */
    void switchCamera() {
        // The facing is read after openCamera() returns: 101 when it is the front facing, 100
        // otherwise.
        cameraController.openCamera();
        startCameraPreview(getSurfaceTexture(), cameraController.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? 101
                : 100);
    }

    /**
     * Start the preview display with the default mode
     */
    private void openPreviewWithDefaultMode(SurfaceTexture surface) {
        // Face detection is sticky: once it is switched on here, it stays on for this view.
        faceDetectionEnabled = faceDetectionEnabled
                || previewRotation == Camera.CameraInfo.CAMERA_FACING_FRONT;

        // The result is 101 when a front camera exists and face detection is on, or when there is
        // no back camera and face detection is off. It is 100 in every other case.
        int mode = 100;
        if (cameraController.hasFrontCamera(this.getContext())
                || !cameraController.hasBackCamera(this.getContext())) {
            if (faceDetectionEnabled) {
                mode = cameraController.hasFrontCamera(this.getContext())
                        ? 101
                        : 100;
            } else {
                if (!cameraController.hasBackCamera(this.getContext())) {
                    mode = 101;
                }
            }
        }

        startCameraPreview(surface, mode);

    }

    /**
     * Start the camera preview operation
     */
    private void startCameraPreview(SurfaceTexture surface, int previewMode) {
        cameraController.openCameraTexture(previewMode, surface);
        // If Camera object is null, something went wrong
        if (cameraController.camera == null) {
            // On failure nothing below runs: no parameters are applied, no preview starts and no
            // face listener is registered.
            ReportManagerAPI.error(logTag, "invalid camera object, impossile to use camera service");
            // show message to alert user in case scenarios where we have permission problems
            if (PermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                Toast.makeText(getContext(), getContext().getString(R.string.camera_service_not_available),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                PermissionUtils.showPermissionDeniedToast(getContext(), Manifest.permission.CAMERA);
                return;
            }
        }
        resumePreview();
    }

    /**
     * Configures and starts the preview of the camera the controller holds open, for example
     * after a lens switch, which opens the new lens without starting its preview.
     */
    void resumePreview() {
        if (cameraController.camera == null) {
            ReportManagerAPI.error(logTag, "no open camera, preview not resumed");
            return;
        }
        // set camera display to default position and it's parameters
        Camera.Parameters params =
                applyPreviewParameters(cameraController.getParameters());
        // Parameters and display orientation are set before startPreview(). The face listener is
        // registered before face detection starts, and face detection needs a running preview.
        cameraController.applyParameters(params, 0);
        cameraController.setDisplayOrientation(
                CameraUtils.getCaptureRotation(cameraController.getCameraFacing(), true));

        // start camera preview
        cameraController.startPreview();

        // Register face detection
        registerFaceDetectionListener();

        // start face detection if enabled
        startFaceDetectionIfEnabled();
    }

    /**
     * Apply preview changes
     */
    private Camera.Parameters applyPreviewParameters(Camera.Parameters params) {
        int rotation = CameraUtils.getCaptureRotation(cameraController.getCameraFacing(), false);
        CameraController.Quality quality = cameraController.getQuality();
        // The target size defaults to the view size. It is replaced by the camcorder profile frame
        // size when a quality and a matching profile both exist.
        int cameraWidth = getWidth();
        int cameraHeight = getHeight();
        if (quality != null) {
            CamcorderProfile profile =
                    CameraUtils.getCamcorderProfile(quality, cameraController.getCameraFacing());
            if (profile != null) {
                cameraWidth = profile.videoFrameWidth;
                cameraHeight = profile.videoFrameHeight;
                ReportManagerAPI.debug(logTag,
                        "profile: " + quality + " profile width: " + profile.videoFrameWidth + " height: " + profile.videoFrameHeight);
            }
        }

        // set the preview size
        List<Camera.Size> supportedPreviewSizes = cameraController.getParameters().getSupportedPreviewSizes();
        List<Camera.Size> supportedVideoSizes = cameraController.getParameters().getSupportedVideoSizes();

	    /*
         * keep only the preview sizes that are also supported video sizes
	     */
        if (supportedVideoSizes != null && !supportedVideoSizes.isEmpty()) {
            // This keeps the chosen preview size among the supported video sizes. A null or empty
            // video list means there are no separate video sizes, so all preview sizes are kept.
            supportedPreviewSizes.retainAll(supportedVideoSizes);
        }

        Camera.Size previewSize = CameraUtils.findPreviewSize(supportedPreviewSizes, cameraWidth, cameraHeight, true);

        ReportManagerAPI.debug(logTag,
                "use preview size, width " + previewSize.width + " height: " + previewSize.height);
        params.setPreviewSize(previewSize.width, previewSize.height);
        params.setRotation(rotation);

        int mode = cameraController.getCameraMode();
        ReportManagerAPI.debug(logTag, "use preview container mode: " + mode);
        // The container receives the camera frame size and rotation, not the view size, so it can
        // scale this view to the frame's aspect ratio.
        container.setPreviewConfiguration(previewSize, rotation, mode);

        // These hold the camera frame size and stay -1 until the first successful configuration.
        // getPreviewWidth() returns the view size instead.
        this.previewWidth = previewSize.width;
        this.previewHeight = previewSize.height;

        return params;
    }

    /**
     * Notify camera preview
     */
    private void notifyCameraReady() {
        // previewStarted is never reset, so the ready callback fires once per view, even when the
        // surface is recreated.
        if (!previewStarted) {
            previewStarted = true;
            if (cameraReadyCallback != null) {
                cameraReadyCallback.onCameraReady();
            }
        }
    }

    /**
     * Register Face detection if it is enabled and it has detected faces
     */
    private void registerFaceDetectionListener() {
        if (faceDetectionEnabled && cameraController.hasDetectedFaces()) {
            // The listener is registered under the same condition that start and stop use, so all
            // three stay consistent.
            cameraController.camera.setFaceDetectionListener(new FaceDetectionRelay(this));
        }
    }

    /**
     * Stop Face detection if it is enabled and it has detected faces
     */
    private void stopFaceDetectionIfEnabled() {
        if (cameraController.camera != null && faceDetectionEnabled && cameraController.hasDetectedFaces()) {
            cameraController.camera.stopFaceDetection();
        }
    }

    /**
     * Returns the chosen camera frame width, or -1 before any preview was configured.
     */
    public int getCameraPreviewWidth() {
        ReportManagerAPI.debug(logTag, "current camera preview width: " + previewWidth);
        return previewWidth;
    }

    public int getCameraPreviewHeight() {
        ReportManagerAPI.debug(logTag, "current camera preview height: " + previewHeight);
        return previewHeight;
    }
}
