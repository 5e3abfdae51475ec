package com.calmetra.wmc.components;

import android.support.v4.view.ViewPager;

/**
 * Listener for events in a {@link ViewPager}.
 */
public interface PagerListener extends ViewPager.OnPageChangeListener {
}
