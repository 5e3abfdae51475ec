/*
 * Configures the camera for a JPEG still, takes it, saves the resulting bytes through an
 * ImageCapture holder and reports the saved URI to listeners. captureImage sets size, format and
 * rotation on the camera parameters before calling takePicture. The JPEG callback, PhotoCallback,
 * either saves directly or hands large images to ResizePictureTask, which calls back into
 * savePicture. The rotation, stickerMode and pictureResolution fields are shared by the capture
 * call, the callback and the resize task, so they need to be set before capturing.
 */
package com.calmetra.wmc.media.camera;

import android.graphics.PixelFormat;
import android.hardware.Camera;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.filetransfer.FileTransferConfig;

import java.util.List;

public class PhotoCapture extends CameraController {

    final private PostviewCallback postviewCallback;
    final private RawCallback rawCallback;
    final private PhotoListener listener;
    private ImageCapture photoHolder;
    CameraEffects.Effect stickerMode;
    FileTransferConfig.ThumbnailSize pictureResolution;
    int rotation;

    /**
     * The raw and postview callbacks do nothing and are created once, then reused for every
     * capture; sticker mode starts as NONE, so the camera applies rotation unless the mode is
     * changed.
     */
    public PhotoCapture(PhotoListener listener) {
        rawCallback = new RawCallback();
        postviewCallback = new PostviewCallback();
        stickerMode = CameraEffects.Effect.NONE;

        logTag = "CameraPhoto";
        this.listener = listener;
        photoHolder = new ImageCapture();
    }

    public void takePicture(int displayOrientation) {
        captureImage(displayOrientation, null);
    }

    /**
     * The listener argument is a one-shot callback for this capture only: it receives null if the
     * camera is missing or setup throws, while the listener field is notified only from
     * savePicture.
     */
    public void captureImage(int displayOrientation, PhotoListener listener) {
        if (camera == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, "Unable to take picture. Camera was not correctly initialized.");
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        // A shutter callback is passed only while isCallIdle is true; otherwise takePicture
        // receives null for it.
        final boolean shutterEnabled = isCallIdle();
        ReportManagerAPI.debug(logTag, "is shutter enable: " + shutterEnabled);

        try {
            rotation = CameraUtils.getDisplayOrientation(state == CameraState.CAMERA_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, displayOrientation);
            Camera.Parameters parameters = camera.getParameters();

            Camera.Size size;
            // A non-original resolution picks a size matched to that target, while ORIGINAL falls
            // back to getPictureSize.
            if (pictureResolution != FileTransferConfig.ThumbnailSize.ORIGINAL) {
                size = getPictureSizeFor(pictureResolution);
            } else {
                size = getPictureSize();
            }

            ReportManagerAPI.debug(logTag, "Picture size | width=" + size.width + " | height=" + size.height);

            parameters.setPictureSize(size.width, size.height);
            parameters.setPictureFormat(PixelFormat.JPEG);
            // In selfie-sticker mode the camera writes an unrotated JPEG and savePicture rotates
            // the bytes itself, so the rotation is not applied twice.
            parameters.setRotation(stickerMode == CameraEffects.Effect.SELFIE_STICKER ? 0 : rotation);



            //...and finally take the picture
            final Camera.ShutterCallback shutterCallback = (shutterEnabled) ? new ShutterSoundCallback() : null;
            final Camera.PictureCallback jpegCallback = (listener == null) ? new PhotoCallback() : new PhotoCallback(listener);
            camera.setParameters(parameters);
            ReportManagerAPI.debug(logTag, "request system take picture");
            // Parameters are applied before this call because PhotoCallback reads the picture size
            // back from them.
            camera.takePicture(shutterCallback, rawCallback, postviewCallback, jpegCallback);
        } catch (Exception e) {
            ReportManagerAPI.warn(logTag, "Unable to takePicture | " + e.getMessage());
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    @Override
    public void onPreviewStarted() {
        // Switches to continuous-picture focus only when the device supports it and it is not
        // already active, which avoids a redundant setParameters call.
        if (hasAutofocus(WmcApplication.getContext())) {
            final List<String> autoFocuses = camera.getParameters().getSupportedFocusModes();
            if (autoFocuses == null || autoFocuses.isEmpty()) {
                return;
            }

            if (autoFocuses.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) && !camera.getParameters().getFocusMode().equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                final Camera.Parameters params = camera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
        }
    }

    @Override
    public Quality getQuality() {
        return null;
    }

    public void setStickerMode(CameraEffects.Effect stickerMode) {
        this.stickerMode = stickerMode;
    }

    @Override
    public int getCameraMode() {
        return 2;
    }

    public void setPictureResolution(FileTransferConfig.ThumbnailSize pictureResolution) {
        this.pictureResolution = pictureResolution;
    }

    private final class PostviewCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    private final class RawCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    private final class ShutterSoundCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            ReportManagerAPI.debug(logTag, "onShutterCallback triggered");
        }
    }

    final class PhotoCallback implements Camera.PictureCallback {

        // enclosing capture, used by the resize task
        final PhotoCapture outer = PhotoCapture.this;

        private PhotoListener callback;

        public PhotoCallback(PhotoListener callback) {
            this.callback = callback;
        }

        public PhotoCallback() {

        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            ReportManagerAPI.debug(logTag, "onJpegPictureCallback triggered");

            if (data != null) {
                ReportManagerAPI.debug(logTag, "onPictureTaken | length: " + data.length);
            }

            // Example: a 4000x3000 capture with a target width of 1280 exceeds the target and is
            // resized in the background, while a 1024x768 capture is saved unchanged.
            Camera.Size size = PhotoCapture.this.camera.getParameters().getPictureSize();
            if (pictureResolution != FileTransferConfig.ThumbnailSize.ORIGINAL && Math.max(size.width, size.height) > pictureResolution.getWidth()) {
                // The task calls savePicture with the compressed bytes once the background work
                // finishes, from onPostExecute.
                new ResizePictureTask(this, size, data).execute();
            } else {
                savePicture(data);
            }

        }

        final void savePicture(byte[] data) {
            if (stickerMode == CameraEffects.Effect.SELFIE_STICKER) {
                //only when apply sticker mode takes place, the image is rotated based on the current rotation.
                photoHolder.saveImage(CameraUtils.rotateImage(data, 1, rotation));
            } else {
                photoHolder.saveImage(data);
            }
            if (listener != null) {
                listener.onResult(photoHolder.getSavedUri());
            }
            if (callback != null) {
                callback.onResult(photoHolder.getSavedUri());
                // Cleared so that this per-capture callback fires at most once.
                callback = null;
            }
        }
    }

    public interface PhotoListener {
        void onResult(Object picturePath);
    }
}
