package com.calmetra.wmc.components.rolloutbar;

import android.view.View;

/**
 * Describes one bar; the setters return this for chaining.
 */
public class RolloutBarInfo
{

	/**
	 * Just a few bar categories to help you keep bars organized.
	 */
	public enum BarCategory
	{
		NEW_MESSAGE, NOT_CONNECTED, NO_DISPLAY_NOTIFICATIONS, KITKAT_SMS_INFO
	}

	/**
	 * Defines the multiple bars behavior
	 */
	public enum MultiBarMode
	{
		/** Discards the new bar */
		DISCARD,
		/** Replaces the current bar with the new one */
		REPLACE,
		/** Hides the current bar and displays the new one next */
		HIDE,
		/** Adds the bar to the end of the queue and it's processed normally */
		QUEUE
	}

	/**
	 * Possible show durations.
	 */
	public enum Duration
	{
		/**
		 * PERMANENT's -1 is never posted as a delay, because startHideTimer skips it.
		 */
		SHORT(5000), LONG(20000), PERMANENT(-1);

		private int durationMs;

		private Duration(int durationMs)
		{
			this.durationMs = durationMs;
		}

		public int getMillis()
		{
			return durationMs;
		}
	}

	/**
	 * -1 means no id: show() matches only ids above 0, and dismiss(-1) removes all such infos.
	 */
	private int barId = -1;

	/**
	 * Must be set through setLayout before show(), which rejects negative ids.
	 */
	private int layoutResId = -1;
	private ViewCallback listener = null;
	private View view = null;

	/**
	 * Milliseconds, used for both the slide-in and the slide-out.
	 */
	private int animationDuration = 500;
	private Duration rolloutDuration = Duration.SHORT;
	/**
	 * Consulted only when another bar is already up; from HIDDEN every info is simply queued.
	 */
	private MultiBarMode multiBarMode = MultiBarMode.QUEUE;

	public int getBarId()
	{
		return barId;
	}
	
	public int getLayoutResId()
	{
		return layoutResId;
	}

	public ViewCallback getListener()
	{
		return listener;
	}

	public RolloutBarInfo setBarId(int barId)
	{
		this.barId = barId;
		return this;
	}

	public RolloutBarInfo setLayout(int layoutResId, ViewCallback listener)
	{
		this.layoutResId = layoutResId;
		this.listener = listener;
		return this;
	}

	public View getView()
	{
		return view;
	}

	public RolloutBarInfo setView(View view)
	{
		this.view = view;
		return this;
	}

	public int getAnimationDuration()
	{
		return animationDuration;
	}

	public Duration getRolloutDuration()
	{
		return rolloutDuration;
	}

	public RolloutBarInfo setRolloutDuration(Duration rolloutDuration)
	{
		this.rolloutDuration = rolloutDuration;
		return this;
	}

	public MultiBarMode getMultiBarMode()
	{
		return multiBarMode;
	}

	public RolloutBarInfo setMultiBarMode(MultiBarMode multiBarMode)
	{
		this.multiBarMode = multiBarMode;
		return this;
	}

	@Override
	public String toString()
	{
		return "RolloutBarInfo [mId=" + barId + ", mRolloutDuration=" + rolloutDuration
				+ ", mMultiBarMode=" + multiBarMode + "]";
	}

	/**
	 * Called with the freshly inflated view, and again with the reused view on REPLACE, so it must
	 * set everything it displays.
	 */
	public static interface ViewCallback
	{
		void onLayoutInflated(View v);
	}
}
