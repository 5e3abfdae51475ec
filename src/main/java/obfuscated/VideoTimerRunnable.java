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
                fragment.countdown);
        // countdown sets the phase: above 0 is the countdown, 0 starts recording, and below 0
        // shows elapsed time. For example, 3 shows 3, 2, 1, then starts recording on the fourth
        // tick.
        if (fragment.countdown == 0) {
            // start recording
            fragment.recordTimerLabel.setText("");
            fragment.recordTimerLabel.setVisibility(View.INVISIBLE);
            fragment.countdownLabel.setText("");
            fragment.countdownLabel.setVisibility(View.INVISIBLE);
            fragment.requestStartRecording();
            fragment.videoStartTime = SystemClock.uptimeMillis();
            fragment.showElapsed(0L);

        } else if (fragment.countdown < 0) {
            fragment.showElapsed(SystemClock.uptimeMillis() - fragment.videoStartTime);

        } else {
            fragment.showCountdown(fragment.countdown);
        }

        // Decrements on every tick and reposts every 1000 ms until countdownHandler callbacks are
        // removed.
        fragment.countdown--;
        fragment.countdownHandler.postDelayed(this, 1000L);
    }
}
