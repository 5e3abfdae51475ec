/*
 * Runs one tick of the recording timer and reposts itself every waveform animation step until the
 * fragment's handler is cleared. Each tick adds the current peak amplitude to the waveform and
 * counts down the fragment's two intervals.
 */
package com.calmetra.wmc.media.ui;

import android.os.SystemClock;

import obfuscated.MediaManagerProvider;

class TimerUpdateRunnable implements Runnable {

    final AudioRecorderFragment fragment;

    TimerUpdateRunnable(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long duration = SystemClock.uptimeMillis() - fragment.startTime;

        // With a 50 ms animation step, for example, the timer text updates every 20 ticks and the
        // wheel every 5.
        fragment.timerInterval -= fragment.waveForm.getAnimationSpeed();
        if (fragment.timerInterval <= 0) {
            fragment.updateElapsed(duration);
            fragment.timerInterval = 1000;
        }

        fragment.waveInterval -= fragment.waveForm.getAnimationSpeed();
        if (fragment.waveInterval <= 0) {
            fragment.updateProgress(duration);
            fragment.waveInterval = 250;
        }

        fragment.waveForm.addAmplitude(MediaManagerProvider.getInstance().getMaxAmplitude());
        // The runnable reposts itself on every tick; the loop ends only when
        // removeCallbacksAndMessages clears the handler in startTimer or stopTimer.
        fragment.handler.postDelayed(this, fragment.waveForm.getAnimationSpeed());
    }
}
