package com.calmetra.wmc.calls.conference;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that keeps the pager's parent from intercepting the touch events that start on
 * the pager, so a horizontal swipe turns the page.
 */
class TouchInterceptListener implements View.OnTouchListener {

    final ParticipantPagerFragment fragment;

    TouchInterceptListener(ParticipantPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        fragment.pager.getParent().requestDisallowInterceptTouchEvent(true);
        // The event is not consumed, so the pager still handles it.
        return false;
    }
}
