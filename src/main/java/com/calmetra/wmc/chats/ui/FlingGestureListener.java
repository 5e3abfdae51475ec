/*
 * Accepts down, scroll and single-tap events so that the detector goes on tracking the gesture. On
 * a qualifying fling it posts DelayedPostRunnable to the UI thread. Long press and show press do
 * nothing.
 */
package com.calmetra.wmc.chats.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reacts to a downward fling on the chat.
 */
class FlingGestureListener implements GestureDetector.OnGestureListener {
    final ChatFragment fragment;

    FlingGestureListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean flag = false;
        // A fling counts only when an activity is attached, the last event is more than 10 pixels
        // below the first, and the horizontal speed is above 10 in either direction. For example,
        // y going from 100 to 130 with velocityX -50 qualifies.
        if (fragment.getActivity() != null && e2.getY() - e1.getY() > 10F &&
                Math.abs(velocityX) > 10F && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new DelayedPostRunnable(this));
            flag = true;
        }
        // true marks the fling as consumed, and false lets it pass on.
        return flag;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
}
