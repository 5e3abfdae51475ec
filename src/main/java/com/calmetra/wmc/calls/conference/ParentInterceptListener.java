package com.calmetra.wmc.calls.conference;

import android.support.v4.view.ViewPager;

/**
 * Listener that keeps the pager's parent from intercepting touch events
 * while the pager is scrolling.
 */
class ParentInterceptListener extends ViewPager.SimpleOnPageChangeListener {

    final ParticipantPagerFragment fragment;

    /**
     * Constructor
     *
     * @param fragment
     *         Fragment
     */
    ParentInterceptListener(ParticipantPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The disallow request lasts only for the current touch gesture, so it is repeated on
        // every scroll callback.
        fragment.pager.getParent().requestDisallowInterceptTouchEvent(true);
    }
}
