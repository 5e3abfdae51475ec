/*
 * Fans the single page change callback of a CustomViewPager out to every entry in the owner's
 * pageChangeListeners collection, in iteration order. Each of the three callbacks walks that
 * collection with an explicit iterator so that null entries can be dropped in place while the
 * others are notified.
 */
package com.calmetra.wmc.components;

import android.support.v4.view.ViewPager;

import java.util.Iterator;

/**
 * Listener for page change events, that will distribute the notifications through all the list of listeners.
 */
class PagerListenerDispatcher implements ViewPager.OnPageChangeListener {

    /**
     * Victim object.
     */
    final CustomViewPager owner;

    /**
     * Constructor.
     *
     * @param owner Instance of {@link CustomViewPager} that owns this object.
     */
    PagerListenerDispatcher(CustomViewPager owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        // Removing through the iterator rather than the collection avoids a concurrent
        // modification failure, but the collection's iterator must support remove.
        Iterator iterator = owner.pageChangeListeners.iterator();
        while (iterator.hasNext()) {
            ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) iterator.next();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Same walk as onPageSelected, forwarding the position, fraction and pixel offset
        // unchanged.
        Iterator iterator = owner.pageChangeListeners.iterator();
        while (iterator.hasNext()) {
            ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) iterator.next();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Same walk again, passing the state through unchanged.
        Iterator iterator = owner.pageChangeListeners.iterator();
        while (iterator.hasNext()) {
            ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) iterator.next();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
