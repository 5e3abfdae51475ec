/*
 * Keeps a static map for each event kind, from each subscribed callback to the id that native code
 * returns. A callback is registered natively at most once and is later unregistered by that id.
 * Each subscribe and unsubscribe holds the lock on its own map, so the check and the native call
 * happen together. loadConfig hands its callback straight to native code with no bookkeeping.
 */
package com.dortatra.wcl;

import java.util.HashMap;

public class ConfigAPI
{
    /**
     * The key is the callback, matched by its equals and hashCode. The value is the native
     * subscription id needed to unsubscribe.
     */
    private static HashMap<ConfigChangedEventCallback, Long> configChangedEventSubscriptions = new HashMap<ConfigChangedEventCallback, Long>();
    private static HashMap<UtilsConfigurationChangedEventCallback, Long> utilsConfigurationChangedEventSubscriptions = new HashMap<UtilsConfigurationChangedEventCallback, Long>();

    public interface ConfigChangedEventCallback
    {
        void onConfigChangedEvent(Configuration configuration, boolean isFileLoad);
    }

    /**
     * Subscribe for configuration changed notifications
     *
     * @param callback Callback which will handle the event
     */
    public static void subscribeConfigChangedEvent(ConfigChangedEventCallback callback)
    {
        synchronized (configChangedEventSubscriptions)
        {
            // A repeated subscribe of the same callback returns here, so native code sees one
            // registration until it is unsubscribed.
            if (configChangedEventSubscriptions.containsKey(callback))
                return;
            // The native call runs inside the lock, so two threads subscribing the same callback
            // cannot both register it.
            configChangedEventSubscriptions.put(callback, jniSubscribeConfigChangedEvent(callback));
        }
    }

    /**
     * Unsubscribe from configuration changed notifications
     *
     * @param callback Callback associated with the event which we want to unsubscribe
     */
    public static void unsubscribeConfigChangedEvent(ConfigChangedEventCallback callback)
    {
        Long subscriptionId;
        synchronized (configChangedEventSubscriptions)
        {
            // remove returns null for a callback that was never subscribed or was already removed.
            // In that case no native call is made.
            subscriptionId = configChangedEventSubscriptions.remove(callback);
            if (subscriptionId == null)
                return;
            // The Long is unboxed to long, which is safe because null has already returned.
            jniUnsubscribeConfigChangedEvent(subscriptionId);
        }
    }

    public interface ConfigLoadedCallback
    {
        void onConfigLoaded(Configuration configuration);
    }

    /**
     * Load the configuration
     *
     * @param callback Callback which will handle the event
     */
    public native static void loadConfig(ConfigLoadedCallback callback);

    public interface UtilsConfigurationChangedEventCallback
    {
        void onUtilsConfigurationChangedEvent(UtilsConfiguration utilsConfiguration);
    }

    public static void subscribeUtilsConfigurationChangedEvent(UtilsConfigurationChangedEventCallback callback)
    {
        synchronized (utilsConfigurationChangedEventSubscriptions)
        {
            if (utilsConfigurationChangedEventSubscriptions.containsKey(callback))
                return;
            // This follows the same once-per-callback rule as the configuration-changed map, using
            // a separate map and lock.
            utilsConfigurationChangedEventSubscriptions.put(callback, jniSubscribeUtilsConfigurationChangedEvent(callback));
        }
    }

    public static void unsubscribeUtilsConfigurationChangedEvent(UtilsConfigurationChangedEventCallback callback)
    {
        Long subscriptionId;
        synchronized (utilsConfigurationChangedEventSubscriptions)
        {
            // As above, an unknown callback leaves native state untouched.
            subscriptionId = utilsConfigurationChangedEventSubscriptions.remove(callback);
            if (subscriptionId == null)
                return;
            jniUnsubscribeUtilsConfigurationChangedEvent(subscriptionId);
        }
    }

    public native static long jniSubscribeConfigChangedEvent(ConfigChangedEventCallback callback);

    public native static void jniUnsubscribeConfigChangedEvent(long callbackId);

    public native static long jniSubscribeUtilsConfigurationChangedEvent(UtilsConfigurationChangedEventCallback callback);

    public native static void jniUnsubscribeUtilsConfigurationChangedEvent(long callbackId);
}
