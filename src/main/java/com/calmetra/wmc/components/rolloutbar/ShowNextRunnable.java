/*
 * Posted by scheduleShowNext with a 100 ms delay to display the next queued bar.
 */
package com.calmetra.wmc.components.rolloutbar;

class ShowNextRunnable implements Runnable
{

	final RolloutBar rolloutBar;

	ShowNextRunnable(RolloutBar rolloutBar)
	{
		this.rolloutBar = rolloutBar;
	}

	@Override
	public void run()
	{
		rolloutBar.showNext();
	}

}
