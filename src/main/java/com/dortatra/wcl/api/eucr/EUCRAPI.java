/*
 * Routes system requests from native code to Java callbacks. Each subscription is keyed by a
 * callback together with a string filter and stored with the native id returned for it. All access
 * goes through the collection's own lock.
 */
package com.dortatra.wcl.api.eucr;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

public class EUCRAPI
{
    private static FilteredEventCallbackCollection<SystemRequestCallback, String, Void> eventSystemRequestCallback =
        new FilteredEventCallbackCollection<SystemRequestCallback, String, Void>();
    
    public interface SystemRequestCallback
    {
        public void onSystemRequest(String action, String data);
    }
    
    public static void subscribeSystemRequest(SystemRequestCallback callback, String filter)
    {
        synchronized (eventSystemRequestCallback)
        {
            // The check is per callback and filter pair: one callback with two filters gets two
            // native subscriptions, while repeating the same pair adds nothing.
            if (!eventSystemRequestCallback.contains(callback, filter))
                eventSystemRequestCallback.put(callback, filter, jniSubscribeSystemRequest(callback, filter));
        }
    }
    
    public static void unsubscribeSystemRequest(SystemRequestCallback callback)
    {
        synchronized (eventSystemRequestCallback)
        {
            // Each id that remove returns for this callback is unsubscribed natively, so one call
            // can end several filtered subscriptions.
            for (Long nSubCollectionId : eventSystemRequestCallback.remove(callback))
                jniUnsubscribeSystemRequest(nSubCollectionId);
        }
    }
    
    private static native long jniSubscribeSystemRequest(SystemRequestCallback callback, String filter);
    private static native void jniUnsubscribeSystemRequest(long nSubCollectionId);
}
