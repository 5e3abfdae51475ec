/*
 * Drives the press-and-hold video gesture of QuickShareFragment. MOVE events update the shared
 * stopPending flag and the cancelAction state. While recording is false, they can also switch to
 * the front or back camera when secondaryAction.a or primaryAction.a returns true for the raw
 * coordinates. UP or CANCEL resets all gesture views and labels and stops the timer, then either
 * cancels the capture or asks the fragment to stop recording.
 */
package obfuscated;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.quickshare.components.QuickShareItem;
import com.calmetra.wmc.utils.AppUtils;

class RecordTouchListener implements View.OnTouchListener {

    final QuickShareFragment fragment;

    RecordTouchListener(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (fragment.cancelAction.a(event.getRawX(), event.getRawY())) {
                    fragment.stopPending = true;
                    fragment.cancelAction.setState(QuickShareItem.ItemState.HOVER);
                } else {
                    fragment.stopPending = false;
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);
                }

                // switch when no video recording in progress
                if (!fragment.recording && fragment.captureMode.getCameraCapable() && fragment.secondaryAction.a
                        (event.getRawX(), event.getRawY())) {
                    // The flag keeps repeated MOVE events inside the same item from switching
                    // again. It is cleared whenever the test fails, so leaving and re-entering the
                    // item switches once more; this listener never sets it to true itself.
                    if (!fragment.frontCameraSelected) {
                        fragment.selectVideoFrontCamera();
                    }
                } else {
                    fragment.frontCameraSelected = false;
                }

                // switch when no video recording in progress
                if (!fragment.recording && fragment.captureMode.getCameraCapable() && fragment.primaryAction.a
                        (event.getRawX(), event.getRawY
                                ())) {
                    // Same scheme as the front camera, using backCameraSelected and primaryAction.
                    if (!fragment.backCameraSelected) {
                        fragment.selectVideoBackCamera();
                    }
                } else {
                    fragment.backCameraSelected = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // hide possible views
                fragment.cancelPlaceholder.setVisibility(View.INVISIBLE);
                fragment.cancelAction.setVisibility(View.INVISIBLE);
                fragment.primaryPlaceholder.setVisibility(View.INVISIBLE);
                fragment.primaryAction.setVisibility(View.INVISIBLE);
                fragment.primaryAction.setState(QuickShareItem.ItemState.NORMAL);
                fragment.secondaryPlaceholder.setVisibility(View.INVISIBLE);
                fragment.secondaryAction.setVisibility(View.INVISIBLE);
                fragment.secondaryAction.setState(QuickShareItem.ItemState.NORMAL);

                // hide possible labels
                fragment.recordTimerLabel.setText("");
                fragment.recordTimerLabel.setVisibility(View.INVISIBLE);
                fragment.countdownLabel.setText("");
                fragment.countdownLabel.setVisibility(View.INVISIBLE);

                // remove swipe listener over preview area
                fragment.primaryPlaceholder.setOnTouchListener(null);
                // VideoTimerRunnable reposts itself on countdownHandler every second, so the next
                // line, which clears all its pending callbacks, is what stops the countdown and
                // elapsed ticks. Without it, the countdown could still reach zero and call
                // requestStartRecording after the release.
                fragment.touchTarget.setOnTouchListener(null);

                // clean callbacks and stop updating the timer
                fragment.countdownHandler.removeCallbacksAndMessages(null);

                // not recording yet or released over the trash item: treat as a cancel event
                if (!fragment.recording || fragment.cancelAction.a(event.getRawX(), event.getRawY())) {
                    // Reached whenever recording is false, so a release during the countdown
                    // cancels wherever the finger is.
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);

                    // remove camera fragment
                    fragment.requestCancelStop();
                    fragment.removeCameraFragment();

                    // send cancel action to listeners
                    for (ActivityResultHandler handler : fragment.resultHandlers) {
                        if (handler != null) {
                            ReportManagerAPI.debug(fragment.TAG, "Send cancel action to: " + handler);
                            handler.cancel();
                        }
                    }
                } else {
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);
                    fragment.requestStopRecording();
                }

                // Orientation is unlocked on every UP or CANCEL, on both branches.
                AppUtils.unlockOrientation((Activity) fragment.getActivity());
                break;
        }
        return true;
    }
}
