/*
 * Lazily creates the one PresenceManagerImpl shared by all callers, and exposes the edge length
 * used when avatars are circle-cropped.
 */
package com.calmetra.wmc.presence;

import com.calmetra.wmc.annotation.KeepProguard;

@KeepProguard
public class PresenceManager {

    public static final int AVATAR_SIZE = 140;
    private static volatile PresenceService sInstance;

    /**
     * Get PresenceManager instance
     */
    public static PresenceService getInstance() {
        // The first null check avoids locking once the instance exists. The second, inside the
        // lock, stops two racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (PresenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PresenceManagerImpl();
                }
            }
        }
        return sInstance;
    }

}
