package obfuscated;

import android.os.SystemClock;

// updates audio recording elapsed timer
class ElapsedTimeRunnable implements Runnable {

    final QuickShareFragment fragment;

    ElapsedTimeRunnable(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // update time timer
        long startTime = fragment.audioStartTime;
        // While the finger is over the trash the label freezes, but the runnable still reposts
        // itself every 1000 ms until removed from audioTimerHandler.
        if (!fragment.stopPending) {
            fragment.updateAudioTimer(SystemClock.uptimeMillis() - startTime);
        }
        fragment.audioTimerHandler.postDelayed(this, 1000L);
    }
}
