/*
 * Finishes the slide-in started by ShowAnimationRunnable. The bar becomes visible when the
 * animation begins. At its end the translation is replaced by real margins, the state becomes
 * SHOWN, and a layout listener is attached to keep those margins current.
 */
package com.calmetra.wmc.components.rolloutbar;

import android.view.View;
import android.view.animation.Animation;

import com.calmetra.wmc.utils.AppUtils;

class ShowAnimationListener implements Animation.AnimationListener
{

	final ShowAnimationRunnable showRunnable;

	ShowAnimationListener(ShowAnimationRunnable showRunnable)
	{
		this.showRunnable = showRunnable;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		showRunnable.rolloutBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Drops the held translation so the bar is placed by the margins set below, not by the
		// margins plus the offset.
		animation.setFillAfter(false);

		// Remove the 'hide' margin and add the new content below
		AppUtils.setTopMargin(showRunnable.rolloutBar, 0);
		showRunnable.rolloutBar.requestLayout();
		if (showRunnable.rolloutBar.currentInfo.getView() != null) {
			AppUtils.setTopMargin(showRunnable.rolloutBar.currentInfo.getView(),
					showRunnable.rolloutBar.getHeight());
			showRunnable.rolloutBar.currentInfo.getView().requestLayout();
		}

		showRunnable.rolloutBar.state = RolloutBar.BarState.SHOWN;

		// Every time the view changes its layout the margins are applied again
		showRunnable.view.addOnLayoutChangeListener(new LayoutChangeListener(this));
	}
}
