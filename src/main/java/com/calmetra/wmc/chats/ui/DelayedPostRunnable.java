/*
 * Runnable that, when run, schedules a ChatHostRefreshRunnable 100 ms later on a Handler bound to
 * the calling thread's Looper.
 */
package com.calmetra.wmc.chats.ui;

import android.os.Handler;

class DelayedPostRunnable implements Runnable {

    final FlingGestureListener owner;

    DelayedPostRunnable(FlingGestureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new ChatHostRefreshRunnable(this), 100);
    }
}
