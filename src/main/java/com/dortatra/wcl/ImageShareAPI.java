/*
 * Provides static entry points for image sharing: commands that start, accept, reject, terminate
 * or mark a share displayed, plus subscriptions to state-change and progress events. Each
 * subscribe method registers a callback natively and stores the returned long subscription id
 * under that callback. Each unsubscribe method removes the stored id and hands it back to native
 * code. Plain subscriptions use one HashMap per event, while filtered ones use a
 * FilteredEventCallbackCollection keyed by callback and filter value, a URI or a share id. Each
 * collection serves as its own lock.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.HashMap;

public class ImageShareAPI
{
    /**
     * Maps each callback to the native subscription id it was given. The native unsubscribe call
     * needs the id, not the callback.
     */
    static private HashMap<EventImageShareStateChangedCallback, Long> imageShareStateChangedEventSubscriptions = new HashMap<EventImageShareStateChangedCallback, Long>();
    static private HashMap<EventImageShareProgressCallback, Long> imageShareProgressEventSubscriptions = new HashMap<EventImageShareProgressCallback, Long>();
    /**
     * Keyed by callback and filter value, so one callback can hold several ids, one per URI or
     * share id.
     */
    static private FilteredEventCallbackCollection<EventImageShareStateChangedCallback, URI, Void> filteredImageShareStateChangedEventSubscriptions = new FilteredEventCallbackCollection<EventImageShareStateChangedCallback, URI, Void>();
    static private FilteredEventCallbackCollection<EventImageShareProgressCallback, Integer, Void> filteredImageShareProgressEventSubscriptions = new FilteredEventCallbackCollection<EventImageShareProgressCallback, Integer, Void>();

    public static void subscribeImageShareStateChangedEvent(EventImageShareStateChangedCallback cb)
    {
        // The containsKey check and the put run under the map's lock. Without it, two threads
        // subscribing the same callback could create two native subscriptions, and the second put
        // would overwrite the first id, leaving it impossible to unsubscribe.
        synchronized(imageShareStateChangedEventSubscriptions)
        {
            if (!imageShareStateChangedEventSubscriptions.containsKey(cb))
            {
                imageShareStateChangedEventSubscriptions.put(cb, jniSubscribeImageShareStateChangedEvent(cb));
            }
        }
    }

    public static void subscribeImageShareProgressEvent(EventImageShareProgressCallback cb)
    {
        synchronized(imageShareProgressEventSubscriptions)
        {
            if (!imageShareProgressEventSubscriptions.containsKey(cb))
            {
                imageShareProgressEventSubscriptions.put(cb, jniSubscribeImageShareProgressEvent(cb));
            }
        }
    }

    public static void subscribeFilteredImageShareStateChangedEvent(EventImageShareStateChangedCallback cb, URI uri)
    {
        synchronized(filteredImageShareStateChangedEventSubscriptions)
        {
            // Subscribing the same callback with the same URI twice does nothing. The same
            // callback with a different URI gets a second native subscription.
            if (!filteredImageShareStateChangedEventSubscriptions.contains(cb, uri))
            {
                filteredImageShareStateChangedEventSubscriptions.put(cb, uri, jniSubscribeFilteredImageShareStateChangedEvent(cb, uri));
            }
        }
    }

    public static void subscribeFilteredImageShareProgressEvent(EventImageShareProgressCallback cb, int shareId)
    {
        synchronized(filteredImageShareProgressEventSubscriptions)
        {
            if (!filteredImageShareProgressEventSubscriptions.contains(cb, shareId))
            {
                filteredImageShareProgressEventSubscriptions.put(cb, shareId, jniSubscribeFilteredImageShareProgressEvent(cb, shareId));
            }
        }
    }

    public static void unsubscribeImageShareStateChangedEvent(EventImageShareStateChangedCallback cb)
    {
        synchronized(imageShareStateChangedEventSubscriptions)
        {
            // remove returns null when the callback was never subscribed or was already removed,
            // and then no native call is made, so repeated unsubscribes do nothing.
            Long subscriptionId = imageShareStateChangedEventSubscriptions.remove(cb);
            if (subscriptionId != null)
                jniUnsubscribeImageShareStateChangedEvent(subscriptionId);
        }
    }

    public static void unsubscribeImageShareProgressEvent(EventImageShareProgressCallback cb)
    {
        synchronized(imageShareProgressEventSubscriptions)
        {
            Long subscriptionId = imageShareProgressEventSubscriptions.remove(cb);
            if (subscriptionId != null)
                jniUnsubscribeImageShareProgressEvent(subscriptionId);
        }
    }

    public static void unsubscribeFilteredImageShareStateChangedEvent(EventImageShareStateChangedCallback cb)
    {
        synchronized(filteredImageShareStateChangedEventSubscriptions)
        {
            // remove(cb) yields the ids stored for this callback under its filters, and each one
            // is released in turn, so one call drops every filtered subscription of that callback.
            for (Long subscriptionId : filteredImageShareStateChangedEventSubscriptions.remove(cb))
                jniUnsubscribeFilteredImageShareStateChangedEvent(subscriptionId);
        }
    }

    public static void unsubscribeFilteredImageShareProgressEvent(EventImageShareProgressCallback cb)
    {
        synchronized(filteredImageShareProgressEventSubscriptions)
        {
            for (Long subscriptionId : filteredImageShareProgressEventSubscriptions.remove(cb))
                jniUnsubscribeFilteredImageShareProgressEvent(subscriptionId);
        }
    }

    private static native long jniSubscribeImageShareStateChangedEvent(EventImageShareStateChangedCallback cb);
    private static native void jniUnsubscribeImageShareStateChangedEvent(long cb);
    private static native long jniSubscribeImageShareProgressEvent(EventImageShareProgressCallback cb);
    private static native void jniUnsubscribeImageShareProgressEvent(long cb);
    private static native long jniSubscribeFilteredImageShareStateChangedEvent(EventImageShareStateChangedCallback cb, URI uri);
    private static native void jniUnsubscribeFilteredImageShareStateChangedEvent(long cb);
    private static native long jniSubscribeFilteredImageShareProgressEvent(EventImageShareProgressCallback cb, int shareId);
    private static native void jniUnsubscribeFilteredImageShareProgressEvent(long cb);

    /**
     * These share commands take the integer share id. startImageShare instead takes a buddy URI
     * and two FileStorePath arguments.
     */
    public static native void acceptImageShare(int shareId);
    public static native void startImageShare(URI buddyUri, FileStorePath xmlPath, FileStorePath thumbPath);
    public static native void rejectImageShare(int shareId);
    public static native void terminateImageShare(int shareId);
    public static native void setImageShareDisplayed(int shareId);

    public interface EventImageShareStateChangedCallback
    {
        public void onEventImageShareStateChanged(FileTransferInfo fileTransferInfo);
    }

    public interface EventImageShareProgressCallback
    {
        /**
         * processed and imageSize are both longs, so compute a fraction in floating point. For
         * example, 512 / 2048 as integers gives 0, but as doubles gives 0.25.
         */
        public void onEventImageShareProgress(int shareId, long processed, long imageSize);
    }
}
