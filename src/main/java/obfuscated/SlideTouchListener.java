/*
 * Drives the hold-and-release photo gesture of QuickShareFragment. UP or CANCEL hides the gesture
 * items and detaches the preview touch listeners. It then cancels when cancelAction.a returns true
 * for the raw coordinates, and otherwise asks the fragment to take the photo. MOVE mirrors
 * RecordTouchListener but uses the photo camera selectors, and its camera switching is not gated
 * on a recording flag.
 */
package obfuscated;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.quickshare.components.QuickShareItem;
import com.calmetra.wmc.utils.AppUtils;

class SlideTouchListener implements View.OnTouchListener {

    final QuickShareFragment fragment;

    SlideTouchListener(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            // Unlike RecordTouchListener, this path leaves the labels and countdownHandler
            // untouched and has no case that cancels regardless of the release position.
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

                // remove swipe listener over preview area
                fragment.primaryPlaceholder.setOnTouchListener(null);
                fragment.touchTarget.setOnTouchListener(null);

                //user cancelled photo taking
                if (fragment.cancelAction.a(event.getRawX(), event.getRawY())) {
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);

                    //remove camera fragment
                    fragment.removeCameraFragment();
                    for (ActivityResultHandler handler : fragment.resultHandlers) {
                        if (handler != null) {
                            ReportManagerAPI.debug(fragment.TAG, "Send cancel action to: " + handler);
                            handler.cancel();
                        }
                    }

                } else {
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);
                    // Any release outside the cancel item takes the photo.
                    fragment.requestTakePhoto();
                }

                AppUtils.unlockOrientation((Activity) fragment.getActivity());

                break;
            case MotionEvent.ACTION_MOVE:
                if (fragment.cancelAction.a(event.getRawX(), event.getRawY())) {
                    // This is the same shared flag that the audio and video listeners set.
                    fragment.stopPending = true;
                    fragment.cancelAction.setState(QuickShareItem.ItemState.HOVER);
                } else {
                    fragment.stopPending = false;
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);
                }

                if (fragment.captureMode.getCameraCapable() && fragment.secondaryAction.a(event.getRawX(),
                        event.getRawY())) {
                    // frontCameraSelected keeps repeated MOVE events in the same item from
                    // switching again. It is reset once the test fails, and this listener never
                    // sets it to true.
                    if (!fragment.frontCameraSelected) {
                        fragment.selectPhotoFrontCamera();
                    }
                } else {
                    fragment.frontCameraSelected = false;
                }

                if (fragment.captureMode.getCameraCapable() && fragment.primaryAction.a(event.getRawX(), event.getRawY())) {
                    if (!fragment.backCameraSelected) {
                        fragment.selectPhotoBackCamera();
                    }
                } else {
                    fragment.backCameraSelected = false;
                }
                break;
        }
        // Returning true consumes the whole gesture, so this view keeps receiving its MOVE and UP
        // events.
        return true;
    }
}
