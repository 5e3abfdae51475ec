package com.calmetra.wmc.components.rolloutbar;

import android.view.animation.Animation;

import com.calmetra.wmc.utils.AppUtils;

/**
 * Finishes a hide: parks the bar off-screen, empties it and shows the next queued bar.
 */
class HideAnimationListener implements Animation.AnimationListener
{

	final RolloutBar rolloutBar;

	HideAnimationListener(RolloutBar rolloutBar)
	{
		this.rolloutBar = rolloutBar;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(
			Animation animation)
	{
		// The margin set below now carries the off-screen position, replacing the fill.
		animation.setFillAfter(false);

		// Remove the 'show' margin of the current view
		if (rolloutBar.currentInfo.getView() != null) {
			// re-positionate the top of the current view to the top
			AppUtils.setTopMargin(rolloutBar.currentInfo.getView(), 0);
			rolloutBar.currentInfo.getView().requestLayout();
		}

		// Set the margin above the visible area
		AppUtils.setTopMargin(rolloutBar, -rolloutBar.getHeight());
		rolloutBar.requestLayout();
		rolloutBar.removeAllViews();
		// Set before scheduling, so show() calls from here on take the HIDDEN path.
		rolloutBar.state = RolloutBar.BarState.HIDDEN;

		rolloutBar.cancelHideTimer();

		// Infos queued by HIDE, or by REPLACE during HIDING, are shown 100 ms later.
		if (rolloutBar.queue.size() > 0) {
			rolloutBar.scheduleShowNext();
		}
	}
}
