/*
 * Holds the event type constants that message callbacks receive.
 */
package com.dortatra.wcl;

@SuppressWarnings("unused")
public class GenericMessageDefinitions {
	public static enum EventType {
        EVENT_MESSAGE_ADDED,
        EVENT_MESSAGE_UPDATED;

        /**
         * Code 0 gives EVENT_MESSAGE_ADDED and 1 gives EVENT_MESSAGE_UPDATED. Any other code
         * silently returns null.
         */
        private static EventType fromInt(int value)
        {
            EventType ret = null;
            switch (value)
            {
                case 0:
                    ret = EVENT_MESSAGE_ADDED;
                    break;
                case 1:
                    ret = EVENT_MESSAGE_UPDATED;
                    break;
                default:
                    break;
            }
            return ret;
        }
    }
}
