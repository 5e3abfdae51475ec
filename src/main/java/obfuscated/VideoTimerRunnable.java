package obfuscated;

import android.os.SystemClock;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

// updates video recording countdown and elapsed timer
class VideoTimerRunnable implements Runnable {

    final QuickShareFragment fragment;

    VideoTimerRunnable(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug(fragment.TAG, "video recorder start time: " +
                fragment.countdownValue);
        // countdownValue sets the phase: above 0 is the countdown, 0 starts recording, and below 0
        // shows elapsed time. For example, 3 shows 3, 2, 1, then starts recording on the fourth
        // tick.
        if (fragment.countdownValue == 0) {
            // start recording
            fragment.recordTimerLabel.setText("");
            fragment.recordTimerLabel.setVisibility(View.INVISIBLE);
            fragment.startRecordTimer.setText("");
            fragment.startRecordTimer.setVisibility(View.INVISIBLE);
            fragment.requestStartRecording();
            fragment.elapsedTime = SystemClock.uptimeMillis();
            fragment.showElapsed(0L);

        } else if (fragment.countdownValue < 0) {
            fragment.showElapsed(SystemClock.uptimeMillis() - fragment.elapsedTime);

        } else {
            fragment.showCountdown(fragment.countdownValue);
        }

        // Decrements on every tick and reposts every 1000 ms until countdownHandler callbacks are
        // removed.
        fragment.countdownValue--;
        fragment.countdownHandler.postDelayed(this, 1000L);
    }
}
