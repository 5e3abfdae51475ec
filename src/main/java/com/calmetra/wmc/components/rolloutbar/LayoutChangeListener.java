/*
 * Keeps a shown bar's margins in step with later layout passes. Whenever the bar view's bottom
 * edge moves while the bar is SHOWN, the bar's top margin is reset to zero and the linked content
 * view is pushed down by the bar's current height. It reaches the bar through the show listener
 * and runnable that registered it.
 */
package com.calmetra.wmc.components.rolloutbar;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;

class LayoutChangeListener implements View.OnLayoutChangeListener
{

	final ShowAnimationListener animListener;

	LayoutChangeListener(ShowAnimationListener animListener)
	{
		this.animListener = animListener;
	}

	@Override
	public void onLayoutChange(
			View view,
			int left,
			int top,
			int right,
			int bottom,
			int oldLeft,
			int oldTop,
			int oldRight,
			int oldBottom)
	{
		// verify if the rolloutbar is set and showing
		if (animListener.showRunnable.rolloutBar.currentInfo != null
				&& animListener.showRunnable.rolloutBar.state == RolloutBar.BarState.SHOWN
				&& bottom != oldBottom) {
			ReportManagerAPI.debug("RolloutBar", "onLayoutChange: left: " + left + " oldleft: "
					+ oldLeft + " | top: " + top + " oldtop: " + oldTop + " | right: " + right
					+ " oldright: " + oldRight + " | bottom: " + bottom + " oldbottom: " + oldBottom);

			// reset the top margin of the rolloutbar
			AppUtils.setTopMargin(animListener.showRunnable.rolloutBar, 0);
			animListener.showRunnable.rolloutBar.invalidate();
			// Uses the bar's height after this layout, so a taller or shorter bar shifts the
			// content by the new amount.
			if (animListener.showRunnable.rolloutBar.currentInfo.getView() != null) {
				// re-positionate the top of the current view below the rolloutbar
				AppUtils.setTopMargin(
						animListener.showRunnable.rolloutBar.currentInfo.getView(),
						animListener.showRunnable.rolloutBar.getHeight());
				animListener.showRunnable.rolloutBar.currentInfo.getView().invalidate();
			}
		}
	}
}
