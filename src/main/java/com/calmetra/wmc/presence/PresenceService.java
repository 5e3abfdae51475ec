package com.calmetra.wmc.presence;

import android.graphics.Bitmap;

import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.URI;

import java.util.ArrayList;

/**
 * Contract for presence and avatar access. loadPresenceForUris returns true when every URI is
 * null, already known to the avatar cache, or has an invalid number. In that case the completion
 * callback is never registered or called. Otherwise it returns false, and the callback runs after
 * a batched fetch finishes, whether or not that fetch succeeds.
 */
public interface PresenceService {
    /**
     * Fetch the data from own presence
     *
     * @return presence data
     */
    PresenceData getOwnPresenceData();

    /**
     * Fetch the data from the presence of a contact
     *
     * @param peer contact URI
     * @return presence data
     */
    PresenceData getPresenceData(URI peer);

    /**
     * Set the data from own presence
     *
     * @param presenceData to be set in own presence data
     */
    void setOwnPresenceData(PresenceData presenceData);

    /**
     * Update the data from own presence
     *
     * @param presenceData         to be set in own presence data
     * @param presenceDataCallback callback as response on save
     */
    void updateOwnPresenceData(PresenceData presenceData, PresenceAPI.PresenceDataCallback presenceDataCallback);

    /**
     * Loads the contact avatar bitmap to the designated callback
     *
     * @param uri                 contact
     * @param avatarCallbackImpl callback in which onAvatarLoaded will be call
     */
    void loadAvatar(URI uri, PresenceManagerImpl.AvatarCallback avatarCallbackImpl);

    /**
     * Remove listener for contact presence events
     *
     * @param contactListener contact listener to be removed
     */
    void removeContactListener(PresenceManagerImpl.ContactListener contactListener);

    /**
     * Register a listener for contact presence events
     *
     * @param contactListener contact listener to be added
     * @param contacts        list of contacts to listen the changes
     */
    void addContactListener(PresenceManagerImpl.ContactListener contactListener, ArrayList<URI> contacts);

    /**
     * Load contact presence data and avatars
     *
     * @param contacts           to be loaded
     * @param completionCallback will be notified on complete
     */
    boolean loadPresenceForUris(ArrayList<URI> contacts, PresenceManagerImpl.CompletionCallback completionCallback);

    /**
     * Fetch the avatar bitmap for a specified URI
     *
     * @param peer to fetch the bitmap avatar
     * @return contact avatar bitmap
     */
    Bitmap getAvatar(URI peer);

}
