/*
 * An ImageView that spins a rotation animation while its loading flag is set and reports an extra
 * drawable state during that time. setLoading starts or clears the animation only when the flag
 * actually changes. onCreateDrawableState reads the flag through isLoading, so both share one
 * lock. Each constructor attaches an animation listener that holds this view, and the view also
 * keeps a list of views and a flag for selection after animation.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.List;

public class LoadingImageView extends ImageView
{
    /**
     * Merged into the drawable state only while loading, so state selectors can style the loading
     * look.
     */
    private static final int[] LOADING_STATE_SET = { R.attr.state_loading };

    /**
     * Static, so one lock is shared by every instance, not one per view.
     */
    private static final Object LOCK = new Object();
    boolean selectedAfterAnimation;
    private boolean loading      = false;
    Animation rotateAnimation = null;
    List<View> delayedViews = new ArrayList<View>();

    public LoadingImageView(Context context)
    {
        super(context);
        // All three constructors load the same looping rotation and attach a listener built around
        // this view.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
        rotateAnimation.setAnimationListener(getAnimationListener());
    }

    public LoadingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
        rotateAnimation.setAnimationListener(getAnimationListener());
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
        rotateAnimation.setAnimationListener(getAnimationListener());
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        final int[] drawableState;
        // While loading, one extra slot is reserved. For example, extraSpace 0 asks super for 1,
        // and mergeDrawableStates fills it with state_loading.
        if(isLoading())
        {
            drawableState = super.onCreateDrawableState(extraSpace + LOADING_STATE_SET.length);
            mergeDrawableStates(drawableState, LOADING_STATE_SET);
        }
        else
        {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The running rotation is cleared on a configuration change. A layout listener then gets
        // both this view and the observer it is registered on.
        clearAnimation();
        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LoadingImageLayoutListener(this,vto));

    }

    public void setLoading(boolean newLoadingValue)
    {
        synchronized(LOCK)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "LoadingImageView", "setLoading. currentLoadingValue=" + loading + "; newLoadingValue=" + newLoadingValue);
            // Only a real change acts. Passing the current value again is just logged and does not
            // restart the animation.
            if(loading != newLoadingValue)
            {
                this.loading = newLoadingValue;
                if(loading)
                {
                    this.startAnimation(rotateAnimation);
                }
                else
                {
                    this.clearAnimation();
                }
            }
        }
    }

    public boolean isLoading()
    {
        synchronized(LOCK)
        {
            return loading;
        }
    }

    public void setSelectedAfterAnimation(boolean selected)
    {
        selectedAfterAnimation = selected;
    }

    public void setDelayedViewVisibility(View view)
    {
        // Appended as given. Duplicates and null are not checked, and nothing here removes
        // entries.
        delayedViews.add(view);
    }

    private Animation.AnimationListener getAnimationListener()
    {
        return new LoadingImageAnimationListener(this);
    }

}
