package com.calmetra.wmc.components.rolloutbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo.Duration;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo.MultiBarMode;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Shows one RolloutBarInfo at a time. The bar slides down from above its own top edge and pushes
 * the info's optional view down by the bar height; further bars wait in queue. State goes HIDDEN,
 * SHOWING, SHOWN, HIDING and back to HIDDEN.
 */
public class RolloutBar extends FrameLayout
{
	enum BarState
	{
		/** The bar is not visible */
		HIDDEN,
		/** The bar is in the process of being shown */
		SHOWING,
		/** The bar is visible */
		SHOWN,
		/** The bar is on the process of being hidden */
		HIDING
	}

	/** The current state of the bar */
	BarState state = BarState.HIDDEN;

	/** The queue of pending bars to show */
	Queue<RolloutBarInfo> queue = new ConcurrentLinkedQueue<RolloutBarInfo>();

	/** The current info of the bar being displayed */
	RolloutBarInfo currentInfo = null;

	/** The running hide timeout */
	Runnable pendingHide;

	public RolloutBar(Context context)
	{
		super(context);
		// Starts GONE; showNext switches to INVISIBLE and the show animation switches to VISIBLE.
		setVisibility(View.GONE);
	}

	public RolloutBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public RolloutBar(
			Context context,
			AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		setVisibility(View.GONE);
	}

	/**
	 * Add a new bar to the pending queue
	 */
	public void show(RolloutBarInfo info)
	{
		// -1 is the RolloutBarInfo default, so this rejects infos whose setLayout was never
		// called.
		if (info.getLayoutResId() < 0) {
			throw new IllegalArgumentException("A valid layout must be provided");
		}

		ReportManagerAPI.debug("RolloutBar", "show. info=" + info);

		// If the bar is hidden just add the new bar to the queue and start showing it
		if (state == BarState.HIDDEN) {
			// From HIDDEN the multi-bar mode is ignored; the info is shown after the 100 ms delay
			// of scheduleShowNext.
			queue.add(info);
			scheduleShowNext();
			return;
		}

		// Switch to replace in case there is a bar being shown with the same id
		if (currentInfo.getBarId() > 0 && currentInfo.getBarId() == info.getBarId()) {
			info.setMultiBarMode(MultiBarMode.REPLACE);
		}

		// DISCARD has no case, so a discarded info is dropped while a bar is up.
		switch (info.getMultiBarMode()) {
			case REPLACE:
				// Every pending bar is dropped, not only those sharing the id.
				queue.clear();
				if (state == BarState.HIDING) {
					// Replace will be executed when the bar as hidden itself
					queue.add(info);
				}
				else if (getChildCount() > 0) {
					// If the bar is currently being displayed we reuse the current
					// view and override the old content. We will keep the state as SHOWN
					currentInfo = info;
					// The new info's layout id is not inflated; its listener must redraw the view
					// inflated for the previous bar.
					View v = getChildAt(0);
					if (info.getListener() != null) {
						info.getListener().onLayoutInflated(v);
					}
					// Restarts the countdown from the new info's duration.
					startHideTimer(info.getRolloutDuration());
				}
				break;

			case HIDE:
				// While SHOWING, hide() waits for the slide-in to end; the info stays queued until
				// the current bar hides.
				hide();
				queue.clear();
				queue.add(info);
				break;

			case QUEUE:
				queue.add(info);
				break;
		}
	}

	/**
	 * Enqueue a show next call after a short delay.
	 */
    final void scheduleShowNext()
	{
		// Runs on the view's message queue 100 ms later.
		postDelayed(new ShowNextRunnable(this), 100);
	}

	/**
	 * Inflate a view and show the bar
	 */
    final void showNext()
	{
		// An empty queue leaves the state untouched.
		if (!queue.isEmpty()) {
			currentInfo = queue.poll();

			ReportManagerAPI.debug("RolloutBar", "doShowNext. info=" + currentInfo);

			// Inflate the bar layout
			final View view = LayoutInflater.from(getContext()).inflate(
					currentInfo.getLayoutResId(), this, false);
			if (currentInfo.getListener() != null) {
				currentInfo.getListener().onLayoutInflated(view);
			}
			// Add the view to our layout
			removeAllViews();
			addView(view);

			// Set the state and show the bar
			state = BarState.SHOWING;
			// INVISIBLE rather than GONE, so the bar is laid out and has a height when
			// ShowAnimationRunnable reads getHeight().
			setVisibility(View.INVISIBLE);
			post(new ShowAnimationRunnable(this, view));

			// Start hide timer
			startHideTimer(currentInfo.getRolloutDuration());
		}
	}

	/**
	 * Start hide timer
	 *
	 * @param duration		Duration required to start the timer
	 */
	private void startHideTimer(Duration duration)
	{
		cancelHideTimer();
		if (duration != Duration.PERMANENT) {
			// At most one hide timer is pending; PERMANENT posts none.
			pendingHide = new HideTimeoutRunnable(this);
			postDelayed(pendingHide, duration.getMillis());
		}
	}

	/**
	 * Dismiss the bar with specified bar id. The current bar being shown will also
	 * be dismissed if it matches the specified id.
	 * @param id The bar id to be dismissed.
	 */
	public void dismiss(int id)
	{
		// If the bar currently being shown is the one being dismissed, hide it
		if (currentInfo != null && currentInfo.getBarId() == id) {
			// A bar still sliding in is hidden once the slide-in has ended.
			hide();
		}

		// With id -1 this also removes every queued info that never got an id.
		removeFromQueue(id);
	}

	/**
	 * Cancel hide timer
	 */
	final void cancelHideTimer()
	{
		if (pendingHide != null) {
			// Removing a runnable that already ran has no effect.
			removeCallbacks(pendingHide);
		}
	}

	/**
	 * Hide the rollout bar
	 */
	public void hide()
	{
		// If we are on the hiding or hidden state do nothing
		if (state == BarState.HIDING || state == BarState.HIDDEN) {
			return;
		}
		// If there is no current info set this should never occur, but just in case...
		if (currentInfo == null) {
			return;
		}
		// If we are in the showing process we must wait for it to end before hiding
		if (state == BarState.SHOWING) {
			// Hide requests during the slide-in are run again once it has had time to end.
			cancelHideTimer();
			pendingHide = new HideTimeoutRunnable(this);
			postDelayed(pendingHide, currentInfo.getAnimationDuration());
			return;
		}

		ReportManagerAPI.debug("RolloutBar", "hide. info=" + currentInfo);

		// Set before animating, so a repeated hide() or a later timeout returns early.
		state = BarState.HIDING;

		// Slide the bar out by translating it up by its height
		Animation animation = new TranslateAnimation(0, 0, 0, -getHeight());
		// The same Animation instance drives the bar and the info's view, so both move by the same
		// height in step.
		animation.setDuration(currentInfo.getAnimationDuration());
		animation.setFillEnabled(true);
		// Holds the end position until HideAnimationListener moves the margin there.
		animation.setFillAfter(true);
		animation.setAnimationListener(new HideAnimationListener(this));

		startAnimation(animation);
		if (currentInfo.getView() != null) {
			currentInfo.getView().startAnimation(animation);
		}
	}

	/**
	 * Remove a bar with the specified id from the pending queue
	 */
	public int removeFromQueue(int id)
	{
		ReportManagerAPI.debug("RolloutBar", "removeFromQueue. id=" + id);

		// Remove the specific bar from the queue
		int removed = 0;
		// ConcurrentLinkedQueue iterators support remove and tolerate concurrent adds.
		for (Iterator<RolloutBarInfo> i = queue.iterator(); i.hasNext();) {
			if (i.next().getBarId() == id) {
				i.remove();
				removed++;
			}
		}

		// Number of queued infos removed; the displayed bar is not counted.
		return removed;
	}
	
	/**
	 * Get current displayed bar id
	 * 
	 * @return current displayed bar id, -1 if no bar is displayed
	 */
	public int getCurrentBarId() {
		if (currentInfo != null) {
			return currentInfo.getBarId();
		}
		// An info without setBarId also yields -1, the RolloutBarInfo default.
		return -1;
	}
}
