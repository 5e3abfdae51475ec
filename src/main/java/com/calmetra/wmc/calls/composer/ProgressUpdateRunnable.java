/*
 * Applies an upload progress value to the fragment's photo progress bar, logging a warning instead
 * when the bar is null.
 */
package com.calmetra.wmc.calls.composer;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

class ProgressUpdateRunnable implements Runnable {

  final CallComposerFragment fragment;
  final long progress;

    ProgressUpdateRunnable(CallComposerFragment fragment, long progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (fragment.photoProgressBar != null) {
            // Values below 100 show the bar at that value, e.g. 42 shows it at 42; 100 or more
            // hides it and resets it to 0.
            if (progress < 100) {
                fragment.photoProgressBar.setVisibility(View.VISIBLE);
                fragment.photoProgressBar.setProgress((int) progress);
            }
            else {
                fragment.photoProgressBar.setVisibility(View.GONE);
                fragment.photoProgressBar.setProgress(0);
            }
        }
        else {
            ReportManagerAPI.warn(fragment.TAG, "null progress bar");
        }
    }
}
