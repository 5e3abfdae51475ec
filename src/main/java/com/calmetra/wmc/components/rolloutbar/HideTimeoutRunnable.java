/*
 * Runs RolloutBar's delayed hide, clearing pendingHide first because hide() may post a fresh
 * timer.
 */
package com.calmetra.wmc.components.rolloutbar;

class HideTimeoutRunnable implements Runnable
{

	final RolloutBar rolloutBar;

	HideTimeoutRunnable(RolloutBar rolloutBar)
	{
		this.rolloutBar = rolloutBar;
	}

	@Override
	public void run()
	{
		rolloutBar.pendingHide = null;
		rolloutBar.hide();
	}

}
