/*
 * Holds an activity, a message and a duration and shows them as a toast when run; the thread that
 * runs it must be able to show a toast.
 */
package com.calmetra.wmc.utils;

import android.app.Activity;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final Activity activity;
    final String message;
    final int duration;

    ToastTask(final Activity activity, final String message, final int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
