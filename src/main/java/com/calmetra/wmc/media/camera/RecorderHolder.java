/*
 * Handles the record button as a toggle. The first tap starts a capture with the fragment's size
 * limit, swaps in the stop icon, hides the switch and quality buttons and starts the timer. The
 * next tap stops through VideoRecordFragment.stopRecording. Checks run in a fixed order before
 * either action: storage first, then a camera, then the audio permission.
 */
package com.calmetra.wmc.media.camera;

import android.Manifest;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.PermissionUtils;

/**
 * OnClickListener used to start or stop the video recording.
 */
class RecorderHolder implements View.OnClickListener {

    final VideoRecordFragment fragment;
    final RelativeLayout switchButton;
    final RelativeLayout qualityButton;
    final RelativeLayout recordButton;

    RecorderHolder(VideoRecordFragment fragment, RelativeLayout switchButton, RelativeLayout qualityButton, RelativeLayout recordButton) {
        this.fragment = fragment;
        this.switchButton = switchButton;
        this.qualityButton = qualityButton;
        this.recordButton = recordButton;
    }

    public void onClick(View v) {
        // Without available storage only a toast is shown, and the camera and permission are not
        // checked.
        if (!StorageManager.getInstance().isStorageAvailable()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.camera_record_failed), Toast.LENGTH_SHORT).show();
        } else {
            // No controller or no open camera means there is nothing to record into, so the tap is
            // ignored after a warning.
            if (fragment.cameraController == null || fragment.cameraController.camera == null) {
                ReportManagerAPI.warn(fragment.TAG, "Unable to get a compatible camera profile");
                return;
            }

            if (!PermissionUtils.hasPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO)) {
                PermissionUtils.showPermissionDeniedToast(fragment.getContext(), Manifest.permission.RECORD_AUDIO);
                return;
            }

            if (!fragment.recording) {
                TypedValue typedValue = new TypedValue();
                fragment.getActivity().getTheme().resolveAttribute(R.attr.iconCameraRecordStop, typedValue, true);
                ((ImageView) fragment.getView().findViewById(R.id.iv_camera_take_picture)).setImageResource(typedValue.resourceId);
                switchButton.setVisibility(View.GONE);
                qualityButton.setVisibility(View.GONE);

                // The sign of the rotation is dropped, and 90 is added for a front-facing tablet
                // in any orientation; for example, -90 becomes 90 and then 180.
                int rotation = Math.abs(fragment.getLastRotation());
                if (fragment.isFrontFacing && DeviceUtils.isTabletDevice()) {
                    rotation = rotation + 90;
                }
                fragment.cameraController.startRecording(fragment.preview, rotation, fragment.sizeLimit);
                fragment.startTimer();

                // The size-limit listener is attached only when the recorder exposes a
                // MediaRecorder.
                if (((VideoRecorder) fragment.cameraController).mediaRecorder != null) {

                    ((VideoRecorder) fragment.cameraController).mediaRecorder.setOnInfoListener(new MaxFileSizeListener(this));
                }

                fragment.recording = true;
            } else {
                // The animation is cleared before stopping; the fragment then switches to preview
                // mode and resets the timer views.
                recordButton.clearAnimation();
                fragment.stopRecording();
            }
        }

    }

}
