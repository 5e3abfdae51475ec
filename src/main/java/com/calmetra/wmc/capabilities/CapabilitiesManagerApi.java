package com.calmetra.wmc.capabilities;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.ProgressStatus;

import obfuscated.CapabilitiesListListener;
import obfuscated.CapabilitiesListener;
import obfuscated.CapabilitiesObserver;
import obfuscated.PrimaryContentCallback;
import obfuscated.SecondaryContentCallback;

/**
 * Defines the methods of a class that manages the capabilities of contacts.
 */
public interface CapabilitiesManagerApi {

    /**
     * Obtains the capabilities for the given contact.
     *
     * @param contact the contact to be searched
     * @param force Indicates if the request should be forced
     * @param callback The observer to receive the results
     * @return the capabilities of the contact
     */
    Capabilities getCapabilities(URI contact, boolean force, CapabilitiesObserver callback);

    /**
     * Obtains capabilities from a PhoneNumber.
     *
     * @param c Phone Number
     * @param forced Forced request.
     * @param callback Observer to receive capabilities.
     * @return the capabilities of the phone number
     */
    Capabilities getPhoneCapabilities(PhoneNumber c, boolean forced, CapabilitiesObserver callback);

    /**
     * Marks polling as started and refreshes the polling list once the contacts are loaded.
     */
    void startPolling();

    /**
     * Adds an observer.
     *
     * @param observer Observer to be added.
     */
    void addCapabilityObserver(PrimaryContentCallback observer);

    /**
     * Requests the capabilities of the given contact.
     *
     * @param contact the contact to get the capabilities from
     * @param observer the observer to receive the results
     */
    void requestCapabilities(URI contact, CapabilitiesObserver observer);

    /**
     * Removes an observer.
     *
     * @param observer Observer to be removed.
     */
    void removeCapabilityObserver(PrimaryContentCallback observer);

    /**
     * Updates the capabilities of the given contact.
     *
     * @param contact the contact to get the capabilities from
     * @param observer the observer to receive the results
     */
    void updateCapabilities(URI contact, CapabilitiesObserver observer);

    /**
     * Refreshes a capability in the cache.
     *
     * @param contact The id of the contact.
     * @param requestOnly request only flag.
     */
    void refreshCapabilities(URI contact, boolean requestOnly);

    /**
     * Adds a listener that receives notifications about capabilities.
     *
     * @param listener the listener to add
     */
    void addCapabilityListener(CapabilitiesListener listener);

    /**
     * Adds a callback.
     *
     * @param listener the callback to add
     */
    void addCapabilityCallback(SecondaryContentCallback listener);

    /**
     * Method to remove a callback.
     *
     * @param listener Callback to remove.
     */
    void removeCapabilityCallback(SecondaryContentCallback listener);

    /**
     * Refreshes the capabilities of a contact without forcing the request.
     *
     * @param uri The id of the contact.
     */
    void refreshCapabilities(URI uri);

    /**
     * Checks for pending request.
     *
     * @param callback Listener to receiver notification.
     * @return true if pending request is processing.
     */
    boolean hasPendingRequest(CapabilitiesListListener callback);

    /**
     * Queues a request capability.
     *
     * @param c contact to request.
     * @param callback Callback for notifications of requests.
     */
    void queueRequest(URI c, CapabilitiesObserver callback);

    /**
     * Request specific contact's capability.
     *
     * @param contact the contact to get the capabilities from
     * @param callback Callback for notifications of requests.
     * @param force force request capabilities
     */
    void requestCapabilitiesForced(URI contact, CapabilitiesObserver callback, boolean force);

    /**
     * Gets pending status of requests.
     *
     * @return Pending status of requests.
     */
    ProgressStatus getPendingStatus();

    /**
     * Gets overall status of requests.
     *
     * @return Overall status of requests.
     */
    ProgressStatus getStatus();

    /**
     * Restarts the OPTIONS polling and runs the FCD polling.
     */
    void restartPolling();
}
