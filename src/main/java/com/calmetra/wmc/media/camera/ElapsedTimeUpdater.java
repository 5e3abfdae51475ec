package com.calmetra.wmc.media.camera;

import android.os.SystemClock;

/**
 * Pushes the recording time to the fragment and reschedules itself every 200 ms until it is
 * removed from timerHandler.
 */
class ElapsedTimeUpdater implements Runnable {

    final VideoRecordFragment fragment;

    ElapsedTimeUpdater(final VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final long startTime = fragment.recordingStartTime;
        final long time = SystemClock.uptimeMillis() - startTime;

        fragment.updateElapsedTime(time);

        // Views refresh only once elapsedTime is positive.
        if (fragment.elapsedTime > 0) {
            fragment.refreshRecordingViews();
        }

        fragment.timerHandler.postDelayed(this, 200L);
    }
}
