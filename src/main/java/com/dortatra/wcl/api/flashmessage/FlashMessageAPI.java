/*
 * Keeps one native subscription per message-added callback, keyed in a map to the id that native
 * code returns. The map is locked on itself for subscribe and unsubscribe, and native code later
 * delivers each new ChatMessage to the callback.
 */
package com.dortatra.wcl.api.flashmessage;

import com.dortatra.wcl.ChatMessage;

import java.util.HashMap;

public class FlashMessageAPI
{
    private static HashMap<EventMessageAddedCallback, Long> eventMessageAddedSubscriptions = new HashMap<EventMessageAddedCallback, Long>();

    public static void subscribeEventMessageAdded(EventMessageAddedCallback callback)
    {
        synchronized (eventMessageAddedSubscriptions)
        {
            // Repeated subscribes of an equal callback are ignored, so native code receives only
            // one registration.
            if (!eventMessageAddedSubscriptions.containsKey(callback))
                eventMessageAddedSubscriptions.put(callback, jniSubscribeEventMessageAdded(callback));
        }
    }

    public static void unsubscribeEventMessageAdded(EventMessageAddedCallback callback)
    {
        synchronized (eventMessageAddedSubscriptions)
        {
            // remove returns null for an unknown callback, which skips the native call.
            Long sid = eventMessageAddedSubscriptions.remove(callback);
            if (sid != null)
                jniUnsubscribeEventMessageAdded(sid);
        }
    }
    
    private static native long jniSubscribeEventMessageAdded(EventMessageAddedCallback callback);
    private static native void jniUnsubscribeEventMessageAdded(long cid);
    
    public interface EventMessageAddedCallback
    {
        public void onEventMessageAdded(ChatMessage data);
    }
}
