/*
 * Records camera video into a new mp4 file through MediaRecorder, using the camera, state,
 * quality, photoFile, previewContainerMode and logTag fields inherited from CameraController.
 * startRecording unlocks the controller's camera, hands it to a fresh MediaRecorder, lets
 * configureRecorder set sources, format, encoders and orientation, then prepares and starts it.
 * releaseRecorderAndCamera undoes this by resetting and releasing the recorder, reconnecting the
 * camera and releasing it. startRecording does nothing unless the camera is already open, and the
 * preview it stores supplies the video size when it reports positive dimensions.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;

import java.io.IOException;
import java.util.List;

import obfuscated.CallInfo;
import obfuscated.CallUtils;

/**
 * Records video through MediaRecorder using the controller's camera. releaseRecorderAndCamera
 * tears the recorder down.
 */
public class VideoRecorder extends CameraController {

    /**
     * Non-null from startRecording until releaseRecorderAndCamera; the camera reconnect in
     * releaseRecorderAndCamera runs only while it is set.
     */
    protected MediaRecorder mediaRecorder;

    /**
     * Assigned in startRecording before configureRecorder reads its preview dimensions, so
     * configureRecorder relies on that order.
     */
    private CameraPreview preview;

    public VideoRecorder() {
        logTag = "CameraVideo";
    }

    /**
     * Start the recorder
     *
     * @param preview     Camera preview
     * @param orientation current orientation required for mediarecorder
     * @return  if is recording
     */
    public boolean startRecording(CameraPreview preview, int orientation, long maxFileSize) {
        // Stays false on every early exit. Apart from the null-camera exit, the recorder already
        // exists and the camera is unlocked, and releaseRecorderAndCamera is what reconnects the
        // camera.
        boolean isRecording = false;

        if (camera == null) {
            ReportManagerAPI.warn(logTag, "Unable to get a compatible camera profile");
            return isRecording;
        }
        this.preview = preview;

        mediaRecorder = new MediaRecorder();
        // The camera is unlocked before setCamera so that MediaRecorder can take it over.
        camera.unlock();

        mediaRecorder.setCamera(camera);

        int cameraId;
        // CAMERA_FRONT maps to id 1 and any other state to 0; the id selects both the camcorder
        // profile and the orientation hint.
        if (state == CameraState.CAMERA_FRONT) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }

        // A false result, returned during an incoming call, skips file creation and returns false.
        if (configureRecorder(quality, cameraId, orientation)) {

            // 2 = video file
            photoFile = CameraUtils.createMediaFile(2);
            // createMediaFile returns null when the storage state is empty or the folder cannot be
            // created; the user then gets a short toast.
            if (photoFile == null) {
                // Show error message
                CallUtils.CallNetworkHelper.postToast(
                    WmcApplication.getContext().getString(R.string.camera_record_failed), Toast.LENGTH_SHORT);
                return isRecording;
            }
            mediaRecorder.setOutputFile(photoFile.getPath());

            // Zero or a negative value leaves the recorder without a size limit.
            if (maxFileSize > 0) {
                mediaRecorder.setMaxFileSize(maxFileSize);
            }

            // prepare must come after every setter and setOutputFile; any exception is logged and
            // leaves isRecording false.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                isRecording = true;
            } catch (Exception ex) {
                ReportManagerAPI.log(
                    ReportManagerAPI.LogLevel.LL_ERROR, logTag, "Failed starting the record: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return isRecording;
    }

    private boolean configureRecorder(Quality quality, int cameraId, int orientation) {
        CamcorderProfile camcorderProfile = CameraUtils.getCamcorderProfile(quality, cameraId);

        // An incoming current call blocks recording before any source is set on the recorder.
        if (CallsManager.getInstance().getCurrentCall() != null && CallsManager.getInstance().getCurrentCall().getDirection() == CallInfo.CallDirection.INCOMING) {
            return false;
        }
        // With a VoIP call active, no audio source is set, so only video is recorded, using the
        // profile's own frame size.
        if (CallsManager.getInstance().isVoipCallActive()) {
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
            mediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);
            mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
            mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        } else {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // The setters follow MediaRecorder's required order: sources first, then output
            // format, then encoders and sizes.
            try {
                // Force native audio codec
                mediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
                mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);

                // Set the video size that fits with the surface rectangle
                int previewWidth = preview.getCameraPreviewWidth();
                int previewHeight = preview.getCameraPreviewHeight();
                if (previewWidth > 0 && previewHeight > 0) {
                    mediaRecorder.setVideoSize(previewWidth, previewHeight);
                } else {
                    mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                }

                mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
                mediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);

                // Force native audio codec
                mediaRecorder.setAudioEncodingBitRate(camcorderProfile.audioBitRate);
                mediaRecorder.setAudioChannels(camcorderProfile.audioChannels);
                mediaRecorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } catch (Exception ex) {
                // reset clears the camera and the sources, so they are set again before setProfile
                // applies every profile field, including its own audio encoder.
                ReportManagerAPI.error(logTag, "unable to force AAC audio codec");
                // Return the recorder to its initial state so the sources and profile can be set again.
                mediaRecorder.reset();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setProfile(camcorderProfile);
            }
        }

        try {
            // getDisplayOrientation rounds to the nearest 90 degrees. For a back camera with
            // sensor 90 and orientation 100, the rounded value is 90 and the hint is 180. A
            // failure is only printed, so recording goes on without a hint.
            int rotation = CameraUtils.getDisplayOrientation(cameraId, orientation);
            mediaRecorder.setOrientationHint(rotation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Setup auto focus
     */
    @Override
    public void onPreviewStarted() {
        // Continuous video focus is applied only when autofocus exists, the mode is supported and
        // it is not already active, which avoids a needless setParameters call.
        if (!hasAutofocus(WmcApplication.getContext())) {
            return;
        }

        // Video is recorded. Make sure we fix the focus
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();

        if (focusModes == null || focusModes.isEmpty() || !focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return;
        }

        if (camera.getParameters().getFocusMode().equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return;
        }

        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(params);
    }

    @Override
    public Quality getQuality() {
        return quality;
    }

    /**
     * Read by configureRecorder on the next startRecording to choose the camcorder profile.
     */
    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    /**
     * The mode is stored in previewContainerMode, and getCameraMode returns that same value.
     */
    public void setCameraMode(int cameraMode) {
        previewContainerMode = cameraMode;
    }

    @Override
    public int getCameraMode() {
        return previewContainerMode;
    }

    /**
     * Stops and releases the MediaRecorder, reconnects the camera and then releases it.
     */
    public void releaseRecorderAndCamera() {
        // The camera is reconnected only when a recorder existed, meaning startRecording had
        // unlocked the camera. releaseCamera runs in every case.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            if (camera != null) {
                try {
                    camera.reconnect();
                } catch (IOException e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag, "Unable to reconnect " + e);
                }
            }
        }
        releaseCamera();
    }
}
