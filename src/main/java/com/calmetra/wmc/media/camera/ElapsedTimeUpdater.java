package com.calmetra.wmc.media.camera;

import android.os.SystemClock;

/**
 * Pushes the recording time to the fragment and reschedules itself every 200 ms until it is
 * removed from the fragment's handler.
 */
class ElapsedTimeUpdater implements Runnable {

    final VideoRecordFragment fragment;

    ElapsedTimeUpdater(final VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final long startTime = fragment.recordStartTime;
        final long time = SystemClock.uptimeMillis() - startTime;

        fragment.updateTimerText(time);

        // The size views refresh only when a size limit is set.
        if (fragment.sizeLimit > 0) {
            fragment.updateSizeProgress();
        }

        fragment.handler.postDelayed(this, 200L);
    }
}
