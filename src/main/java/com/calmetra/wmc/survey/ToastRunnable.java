/*
 * Runnable that, whenever it is run, shows a toast with the given text and duration, using the
 * survey activity as context.
 */
package com.calmetra.wmc.survey;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final SurveyActivity activity;
    final String text;
    final int duration;

    ToastRunnable(SurveyActivity activity, String text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, text, duration).show();
    }
}
