package com.calmetra.wmc.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom ViewPager to allow swipes to be disabled/enabled
 */
public class CustomViewPager extends ViewPager
{

    /**
     * When false, touches are neither intercepted nor handled, so drags never turn pages.
     * setCurrentItem still changes pages.
     */
    private boolean allowSwipe = true;
    /**
     * Page listeners are collected here instead of being registered with the superclass one by
     * one.
     */
    List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<ViewPager.OnPageChangeListener>();

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context con, AttributeSet attrs)
    {
        super(con, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        // Short-circuiting skips the superclass entirely, so it never starts tracking a drag while
        // swipes are off.
        return allowSwipe && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        return allowSwipe && super.onTouchEvent(e);
    }

    /**
     * Sets the swipe enable/disable value
     * 
     * @param value True if the swipe is allowed. False otherwise
     */
    public void setAllowSwipe(boolean value)
    {
        allowSwipe = value;
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        // Each call installs a new single dispatcher through setOnPageChangeListener. Adding the
        // same listener twice keeps both entries.
        pageChangeListeners.add(listener);

        // Changes the {@link OnPageChangeListener} implementation that will take care of sending
        // updates to the custom listeners.
        setOnPageChangeListener(new PagerListenerDispatcher(this));
    }
}
