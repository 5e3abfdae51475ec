package com.calmetra.wmc.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Class that implements the Map Fragment to apply in the components
 */
public class CustomSupportMapFragment
        extends com.google.android.gms.maps.SupportMapFragment
{
    /**
     * Variable used for view
     */
    private View mView;

    /**
     * Variable used for the touch listener
     */
    private View.OnTouchListener mTouchListener = null;

    /**
     * Variables used for the touching
     */
    private boolean mIsTouching = false;

    /**
     * Variable used to interceptor layout
     */
    private TouchInterceptLayout mInterceptorLayout;

    @Override
    public View onCreateView( LayoutInflater inflater,
            ViewGroup parent, Bundle savedInstanceState )
    {
        // The map's own view is kept so getView returns it rather than the wrapper.
        mView = super.onCreateView(inflater, parent, savedInstanceState);
        // calls our custom layout
        mInterceptorLayout = new TouchInterceptLayout(getActivity(), this);
        // adds the map view to the layout
        mInterceptorLayout.addView(mView);
        // and now returns the interceptor layout
        return mInterceptorLayout;
    }

    @Override
    public View getView()
    {
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the back reference and the listener so the wrapper stops calling into this
        // fragment. This relies on onCreateView having run.
        mInterceptorLayout.mFragmentRef = null;
        mInterceptorLayout = null;
        mTouchListener = null;
    }

    /**
     * Sets the listener to touch events
     * 
     * @param t
     *            the touch interface
     */
    public void setTouchListener( View.OnTouchListener t )
    {
        mTouchListener = t;
    }

    /**
     * Custom layout to interceptor touch events
     */
    private static class TouchInterceptLayout
            extends FrameLayout
    {
        /**
         * A weak reference to the map fragment
         */
        private WeakReference<CustomSupportMapFragment> mFragmentRef;

        public TouchInterceptLayout( Context context, CustomSupportMapFragment ref )
        {
            super(context);
            // Held weakly so the layout does not keep the fragment reachable.
            mFragmentRef = new WeakReference<CustomSupportMapFragment>(ref);
        }

        @Override
        public boolean dispatchTouchEvent( MotionEvent ev )
        {
            // If the fragment has been collected, events pass through untouched.
            CustomSupportMapFragment hold = mFragmentRef.get();
            if (hold != null)
            {
                // Only move events reach the listener, and each sets the touching flag; an up
                // event clears the flag. Down events are not forwarded.
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                    {
                        hold.mIsTouching = true;
                        if (hold.mTouchListener != null)
                        {
                            hold.mTouchListener.onTouch(this, ev);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        hold.mIsTouching = false;
                        break;
                    }
                }
            }
            // Events always continue to the map, whatever the listener's onTouch returns.
            return super.dispatchTouchEvent(ev);
        }
    }
}
