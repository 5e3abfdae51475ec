package com.calmetra.wmc.components.rolloutbar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calmetra.wmc.utils.AppUtils;

/**
 * Posted after showNext has laid out the bar; needs currentInfo to be non-null.
 */
class ShowAnimationRunnable implements Runnable
{

	final RolloutBar rolloutBar;
	final View view;

	ShowAnimationRunnable(RolloutBar rolloutBar, View view)
	{
		this.rolloutBar = rolloutBar;
		this.view = view;
	}

	@Override
	public void run()
	{
		// Hide the view above the top of the screen
		AppUtils.setTopMargin(rolloutBar, -rolloutBar.getHeight());
		if (rolloutBar.currentInfo.getView() != null) {
			// The info's view starts at its normal top and slides down by the same 48 px.
			AppUtils.setTopMargin(rolloutBar.currentInfo.getView(), 0);
		}

		// Animate to show the bar/object by compensating the hided margin by its height
		final Animation anim = new TranslateAnimation(0, 0, 0, rolloutBar.getHeight());
		anim.setDuration(rolloutBar.currentInfo.getAnimationDuration());
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setAnimationListener(new ShowAnimationListener(this));

		rolloutBar.startAnimation(anim);
		if (rolloutBar.currentInfo.getView() != null) {
			rolloutBar.currentInfo.getView().startAnimation(anim);
		}
	}

}
