package com.calmetra.wmc.components;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A class that extends SlidingPaneLayout and disable the drawer pane behavior for the
 * respective view
 */
public class CustomSlidingPaneLayout
        extends SlidingPaneLayout
{
    /**
     * When false, this layout never intercepts, so children get every touch and the pane cannot be
     * dragged.
     */
    private boolean mInterceptEnabled;

    private float mLastTouchX;

    public CustomSlidingPaneLayout( Context context )
    {
        super(context);

        initState();
    }

    public CustomSlidingPaneLayout( Context context, AttributeSet attrs )
    {
        super(context, attrs);

        initState();
    }

    public CustomSlidingPaneLayout( Context context, AttributeSet attrs,
            int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);

        initState();
    }

    private void initState()
    {
        mInterceptEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev )
    {
        if (!mInterceptEnabled)
        {
            return false;
        }

        // The child-scroll check only runs when isSlideable() is true; otherwise default interception
        // applies.
        if (isSlideable())
        {
            int action = ev.getAction();
            switch (action)
            {

                case MotionEvent.ACTION_DOWN:
                {
                    mLastTouchX = ev.getX();
                    ev.getY();
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {

                    final float x = ev.getRawX();
                    final float y = ev.getRawY();

                    final float dx = x - mLastTouchX;

                    // Check if there are any views that should be scrolled
                    if (canChildScroll(this, false, Math.round(dx), Math.round(x), Math.round(y)))
                    {
                        return false;
                    }

                    break;
                }
            }
        }

        // Other actions, and moves with no scrollable pager under the touch, fall back to the
        // SlidingPaneLayout handling.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Detect if is possible scroll the current view
     * 
     * @param v
     *            the current view
     * @param checkV
     *            the flag to check if the verification should be made
     * @param dx
     *            the scroll x delta
     * @param x
     *            the x position
     * @param y
     *            the y position
     * @return true if it is possible to scroll, false otherwise
     */
    private boolean canChildScroll( View v, boolean checkV, int dx, int x, int y )
    {
        // Searches depth-first. With checkV false, as passed from onInterceptTouchEvent, the final
        // expression is always false, so only a matching ViewPager returns true.
        if (v instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) v;

            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--)
            {
                final View child = group.getChildAt(i);
                if (child instanceof ViewPager)
                {
                    if (canPagerScroll((ViewPager) child, x, y))
                    {
                        return true;
                    }
                }
                else if (canChildScroll(child, checkV, dx, x, y))
                {
                    return true;
                }
            }
        }

        return checkV && android.support.v4.view.ViewCompat.canScrollHorizontally(v, -dx);
    }

    /**
     * Verify if the view pager is scrolling
     * 
     * @param vp
     *            the view pager
     * @param x
     *            the x position
     * @param y
     *            the y position
     * @return true if is scrolling, false otherwise
     */
    private boolean canPagerScroll( ViewPager vp, int x, int y )
    {
        int[] loc = new int[2];
        vp.getLocationOnScreen(loc);

        // x and y are raw screen coordinates, so the pager bounds are built on screen too.
        // Example: location (0,200) with size 1080x600 gives (0,200)-(1080,800).
        Rect rect = new Rect(loc[0], loc[1], loc[0] + vp.getWidth(), loc[1] + vp.getHeight());
        // Requires the pager to have an adapter. Hidden pagers, and pagers whose adapter reports
        // getCount() of 1 or less, do not block interception.
        if (rect.contains(x, y) && vp.isShown() && vp.getAdapter().getCount() > 1)
        {
            return true;
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Enable the detection of the intercept touch event
     */
    public void enableIntercept()
    {
        mInterceptEnabled = true;
    }

    /**
     * Disable the detection of the intercept touch event
     */
    public void disableIntercept()
    {
        mInterceptEnabled = false;
    }
}
