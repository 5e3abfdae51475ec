/*
 * Drives the hold-to-record audio gesture of QuickShareFragment. Each MOVE sets the fragment's
 * shared stopPending flag and the cancelAction state from what cancelAction.a returns for the raw
 * screen coordinates, and ElapsedTimeRunnable reads stopPending to freeze the elapsed label. On UP
 * or CANCEL the same test chooses between two outcomes: tearing the recording down and telling
 * every non-null result handler to cancel, or letting stopAudioRecorder end it normally.
 */
package obfuscated;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.quickshare.components.QuickShareItem;
import com.calmetra.wmc.utils.AppUtils;

class AudioTouchListener implements View.OnTouchListener {

    final QuickShareFragment fragment;

    AudioTouchListener(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Other actions, ACTION_DOWN included, match no case and pass through untouched, but still
        // return true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                if (fragment.cancelAction.a(event.getRawX(), event.getRawY())) {
                    fragment.stopPending = true;
                    fragment.cancelAction.setState(QuickShareItem.ItemState.HOVER);
                    fragment.showMessage(fragment.getString(R.string.quick_share_alert_label_release_to_cancel_audio));
                } else {
                    fragment.stopPending = false;
                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // released over the trash item: treat as a cancel event
                if (fragment.cancelAction.a(event.getRawX(), event.getRawY())) {

                    fragment.cancelAction.setState(QuickShareItem.ItemState.NORMAL);

                    // cancel timers used during the recording
                    fragment.cancelTimer();

                    // reset ui
                    fragment.hideAllButtons();

                    // The fragment is unregistered as record listener first, so it is no longer
                    // registered when the media manager is released.
                    MediaManagerProvider.getInstance().removeRecordListener(fragment);
                    MediaManagerProvider.getInstance().release();

                    // send cancel action to listeners
                    for (ActivityResultHandler handler : fragment.resultHandlers) {
                        if (handler != null) {
                            ReportManagerAPI.debug(fragment.TAG, "Send cancel action to: " + handler);
                            handler.cancel();
                        }
                    }
                    AppUtils.unlockOrientation((Activity) fragment.getActivity());
                } else {
                    // A release anywhere else ends the recording through the fragment instead of
                    // discarding it.
                    fragment.stopAudioRecorder();
                }
                break;
        }
        // Returning true consumes every event, which Android requires on ACTION_DOWN for this view
        // to keep receiving the later MOVE and UP events of the gesture.
        return true;
    }
}
