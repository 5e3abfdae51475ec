package com.dortatra.wcl;

import java.util.HashSet;

/**
 * Used to handle application generic events
 */
public final class AppEventsHandler
{
	/**
	 * Generic event
	 */
	public interface IEventTrigger
	{
		/**
		 * Triggered when an event is invoked on the other side of the API
		 * @param eventName The event name
		 * @param eventData The optional data given to this event
		 */
		public void onEventTriggered(String eventName, String eventData);
	}

	/**
	 * Subscriber set shared by the JNI thread and app threads, so every access locks on this set.
	 * Being a HashSet, a trigger subscribed twice is stored once, and delivery order follows hash
	 * order, not subscription order.
	 */
	private static HashSet<IEventTrigger> m_subscriptionsEventTrigger = new HashSet<IEventTrigger>();

	/**
	 * Invoked by JNI
	 * Notifies subscribers about a generic event
	 * @param eventName The event name
	 * @param eventData The optional data given to this event
	 */
    public static void jniEventInvoked(String eventName, String eventData)
    {
		synchronized (m_subscriptionsEventTrigger)
		{
	    	// Callbacks run while the lock is held. Iteration runs over a copy of the set, so a
	    	// trigger may subscribe or unsubscribe from inside onEventTriggered.
	    	for(IEventTrigger trigger : new HashSet<IEventTrigger>(m_subscriptionsEventTrigger))
	    	{
	    		trigger.onEventTriggered(eventName, eventData);
	    	}
		}
    }

    /** 
     * Triggers a generic event on the other side of the API
	  * @param eventName The event name
	  * @param eventData The optional data given to this event
     */
    public static native void invokeEvent(String eventName, String eventData);

    /**
	  * Subscribe events about a triggered generic event
	  * @param trigger An implementation of the IEventTrigger interface to be notified about the triggered event
	  */
	public static void subscribeEventTriggered(IEventTrigger trigger)
	{
		synchronized(m_subscriptionsEventTrigger)
		{
			m_subscriptionsEventTrigger.add(trigger);
		}
	}
    
    /**
	  * Unsubscribe events about a triggered generic event
	  * @param trigger An implementation of the IEventTrigger interface to be notified about the triggered event
	  */
	public static void unsubscribeEventTriggered(IEventTrigger trigger)
	{
		synchronized(m_subscriptionsEventTrigger)
		{
			m_subscriptionsEventTrigger.remove(trigger);
		}
	}
}
