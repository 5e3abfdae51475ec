/*
 * Holds the single process-wide SettingsStore, which is created lazily as a SettingsManagerImpl on
 * the first getInstance call.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.annotation.KeepProguard;

@KeepProguard
public class SettingsManager {

    public interface SettingsListener {
        void onSettingsStateChanged(boolean success);
    }

    private static volatile SettingsStore sInstance;

    public static SettingsStore getInstance() {
        // Double-checked locking: the volatile field publishes the built instance to other
        // threads, and the inner check stops a second construction.
        if (sInstance == null) {
            synchronized (SettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingsManagerImpl();
                }
            }
        }
        return sInstance;
    }
}
