package com.dortatra.wcl;

import com.dortatra.wcl.NABDefinitions.NABError;
import com.dortatra.wcl.NABDefinitions.NABSyncState;
import com.dortatra.wcl.NABDefinitions.NABSyncStateReason;
import com.dortatra.wcl.NABDefinitions.NABTech;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.HashMap;
import java.util.List;

/**
 * NAB allows users of the SDK to sync the native address book to an
 * off-device address book.
 *
 */
public class NABAPI
{
    /**
     * @see #fetchContactPicture(FetchContactPictureCallback, int)
     */
    public interface FetchContactPictureCallback {
        /**
         * Callback for fetchContactPicture. Contains the contact picture path if
         * found.
         *
         * @param error NAB specific error if any
         * @param contactId The requested contact id.
         * @param filePath Location of the pic
         * @see NABAPI#fetchContactPicture(FetchContactPictureCallback, int)
         * @see NABDefinitions.NABError
         */
        void onFetchContactPicture(NABError error, int contactId, FileStorePath filePath);
    }

    /**
     * @see #loadSyncStatus(LoadSyncStatusCallback, NABTech)
     */
    public interface LoadSyncStatusCallback {
        /**
         * Callback for loadSyncStatus. Contains info related to the supplied
         * tech param.
         *
         * @param tech The tech this sync status corresponds to
         * @param errorCode Backend provided error code
         * @param syncState Sync state we are in
         * @param syncStateReason Reason for the state we are in
         * @see NABAPI#loadSyncStatus(LoadSyncStatusCallback, NABTech)
         * @see NABDefinitions.NABTech
         * @see NABDefinitions.NABSyncState
         * @see NABDefinitions.NABSyncStateReason
         */
        void onLoadSyncStatus(NABTech tech, int errorCode, NABSyncState syncState,
                              NABSyncStateReason syncStateReason);
    }

    /**
     * @see #retrieveContactList(GetContactsCallback)
     */
    public interface GetContactsCallback {
        /**
         * Callback for retrieveContactList or retrieveContactListFiltered.
         *
         * @param error NAB specific error if any
         * @param contactList List of NABContact objects
         * @see NABAPI#retrieveContactList(GetContactsCallback)
         * @see NABAPI#retrieveContactListFiltered(GetContactsCallback,
         *      NABFilter)
         * @see NABContact
         * @see NABDefinitions.NABError
         * @see NABFilter
         */
        void onGetContacts(NABError error, List<NABContact> contactList);
    }

    /**
     * @see #retrieveContact(GetContactCallback, int)
     */
    public interface GetContactCallback {
        /**
         * Callback for retrieveContact.
         *
         * @param error NAB specific error if any
         * @param contact NABContact object
         * @see NABAPI#retrieveContact(GetContactCallback, int)
         * @see NABContact
         * @see NABDefinitions.NABError
         */
        void onGetContact(NABError error, NABContact contact);
    }

    /**
     * @see #subscribeEventContactAdded(EventContactAddedCallback)
     */
    public interface EventContactAddedCallback {
        /**
         * Fires when a contact is added
         *
         * @param contact NABContact that was added
         * @see NABAPI#subscribeEventContactAdded(EventContactAddedCallback)
         * @see NABContact
         */
        void onEventContactAdded(NABContact contact);
    }

    /**
     * @see #subscribeEventContactListChanged(EventContactListChangedCallback)
     */
    public interface EventContactListChangedCallback {
        /**
         * Fires when a full list of contacts is available
         *
         * @param contactList full NABContact list
         * @see NABAPI#subscribeEventContactListChanged(EventContactListChangedCallback)
         * @see NABContact
         */
        void onEventContactListChanged(List<NABContact> contactList);
    }

    /**
     * @see #subscribeEventContactRemoved(EventContactRemovedCallback)
     */
    public interface EventContactRemovedCallback {
        /**
         * Fires when a contact is deleted
         *
         * @param contactId ID of deleted contact
         * @see NABAPI#subscribeEventContactRemoved(EventContactRemovedCallback)
         */
        void onEventContactRemoved(int contactId);
    }

    /**
     * @see #subscribeEventContactUpdated(EventContactUpdatedCallback)
     */
    public interface EventContactUpdatedCallback {
        /**
         * Fires when a contact is updated
         *
         * @param contact NABContact that was updated
         * @see NABAPI#subscribeEventContactUpdated(EventContactUpdatedCallback)
         * @see NABContact
         */
        void onEventContactUpdated(NABContact contact);
    }

    /**
     * @see #subscribeEventContactPictureChanged(EventContactPictureChangedCallback)
     */
    public interface EventContactPictureChangedCallback {
        /**
         * Fires when a contact picture is updated
         *
         * @param contactId ID of contact whose picture was updated
         * @param pictureUrl Path to the new contact picture
         * @see NABAPI#subscribeEventContactPictureChanged(EventContactPictureChangedCallback)
         */
        void onEventContactPictureChanged(int contactId, FileStorePath pictureUrl);
    }

    /**
     * @see #subscribeEventSyncStatusUpdate(EventSyncStatusUpdateCallback,
     *      NABTech)
     */
    public interface EventSyncStatusUpdateCallback {
        /**
         * Fires when a sync update occurs
         *
         * @param tech The tech this update corresponds to
         * @param errorCode Backend provided error code
         * @param syncState The current value of NABSyncState
         * @param syncStateReason The reason for current state
         * @see NABAPI#subscribeEventSyncStatusUpdate(EventSyncStatusUpdateCallback,
         *      NABTech)
         * @see NABDefinitions.NABTech
         * @see NABDefinitions.NABSyncState
         * @see NABDefinitions.NABSyncStateReason
         */
        void onEventSyncStatusUpdate(NABTech tech, int errorCode, NABSyncState syncState,
                                     NABSyncStateReason syncStateReason);
    }

    /**
     * Native query. Nothing in this class checks it before the other calls.
     */
    static public native boolean getNABAvailable();

    /**
     * Subscribes to onEventContactAdded for the specified callback
     *
     * @param callback Callback to be registered. This function has no effect if
     *            the callback is already registered
     * @see EventContactAddedCallback
     */
    public static void subscribeEventContactAdded(EventContactAddedCallback callback)
    {
        // Locking the map makes the check, the native subscribe and the put one step. Without it,
        // two threads could both subscribe natively and one handle would be lost.
        synchronized (subscriptionsEventContactAdded)
        {
            // Keyed by the callback's equals/hashCode, so subscribing an equal callback again does
            // nothing. The stored handle is the only way to release the native subscription later.
            if (!subscriptionsEventContactAdded.containsKey(callback))
                subscriptionsEventContactAdded.put(callback,
                                                   jniSubscribeEventContactAdded(callback));
        }
    }

    /**
     * Returns the native handle that the matching jniUnsubscribe call expects.
     */
    static private native long jniSubscribeEventContactAdded(EventContactAddedCallback callback);

    /**
     * @see #subscribeEventContactListChanged
     */
    public static void subscribeEventContactListChanged(
            EventContactListChangedCallback callback)
    {
        synchronized (subscriptionsEventContactListChanged)
        {
            if (!subscriptionsEventContactListChanged.containsKey(callback))
                subscriptionsEventContactListChanged.put(callback,
                                                         jniSubscribeEventContactListChanged(callback));
        }
    }

    static private native long jniSubscribeEventContactListChanged(EventContactListChangedCallback callback);

    /**
     * @see #subscribeEventContactPictureChanged
     */
    public static void subscribeEventContactPictureChanged(
            EventContactPictureChangedCallback callback)
    {
        synchronized (subscriptionsEventContactPictureChanged)
        {
            if (!subscriptionsEventContactPictureChanged.containsKey(callback))
                subscriptionsEventContactPictureChanged.put(callback,
                                                            jniSubscribeEventContactPictureChanged(callback));
        }
    }

    static private native long jniSubscribeEventContactPictureChanged(EventContactPictureChangedCallback callback);

    /**
     * @see #subscribeEventContactRemoved
     */
    public static void subscribeEventContactRemoved(EventContactRemovedCallback callback)
    {
        synchronized (subscriptionsEventContactRemoved)
        {
            if (!subscriptionsEventContactRemoved.containsKey(callback))
                subscriptionsEventContactRemoved.put(callback,
                                                     jniSubscribeEventContactRemoved(callback));
        }
    }

    static private native long jniSubscribeEventContactRemoved(EventContactRemovedCallback callback);

    /**
     * @see #subscribeEventContactUpdated
     */
    public static void subscribeEventContactUpdated(EventContactUpdatedCallback callback)
    {
        synchronized (subscriptionsEventContactUpdated)
        {
            if (!subscriptionsEventContactUpdated.containsKey(callback))
                subscriptionsEventContactUpdated.put(callback,
                                                     jniSubscribeEventContactUpdated(callback));
        }
    }

    static private native long jniSubscribeEventContactUpdated(EventContactUpdatedCallback callback);

    /**
     * @see #subscribeEventSyncStatusUpdate
     */
    public static void subscribeEventSyncStatusUpdate(
            EventSyncStatusUpdateCallback callback, NABTech tech)
    {
        // Same locking rule as the other subscribe methods; this collection is also only touched
        // under its own monitor.
        synchronized (subscriptionsEventSyncStatusUpdate)
        {
            // Registration is per callback and tech pair, so one callback may hold a separate
            // handle for each tech.
            if (!subscriptionsEventSyncStatusUpdate.contains(callback, tech))
                subscriptionsEventSyncStatusUpdate.put(callback, tech,
                                                       jniSubscribeEventSyncStatusUpdate(callback, tech));
        }
    }

    /**
     * Returns one handle per callback and tech pair.
     */
    static private native long jniSubscribeEventSyncStatusUpdate(EventSyncStatusUpdateCallback callback,
                                                                 NABTech tech);

    /**
     * @see #unSubscribeEventContactAdded
     */
    public static void unSubscribeEventContactAdded(EventContactAddedCallback callback)
    {
        synchronized (subscriptionsEventContactAdded)
        {
            // Removing first means a second unsubscribe finds nothing. A null handle means the
            // callback was never registered, and then no native call is made.
            Long handle = subscriptionsEventContactAdded.remove(callback);
            if (handle != null)
                jniUnsubscribeEventContactAdded(handle);
        }
    }

    static private native void jniUnsubscribeEventContactAdded(long handle);

    /**
     * @see #unSubscribeEventContactListChanged
     */
    public static void unSubscribeEventContactListChanged(
            EventContactListChangedCallback callback)
    {
        synchronized (subscriptionsEventContactListChanged)
        {
            Long handle = subscriptionsEventContactListChanged.remove(callback);
            if (handle != null)
                jniUnsubscribeEventContactListChanged(handle);
        }
    }

    static private native void jniUnsubscribeEventContactListChanged(long handle);

    /**
     * @see #unSubscribeEventContactPictureChanged
     */
    public static void unSubscribeEventContactPictureChanged(
            EventContactPictureChangedCallback callback)
    {
        synchronized (subscriptionsEventContactPictureChanged)
        {
            Long handle = subscriptionsEventContactPictureChanged.remove(callback);
            if (handle != null)
                jniUnsubscribeEventContactPictureChanged(handle);
        }
    }

    static private native void jniUnsubscribeEventContactPictureChanged(long handle);

    /**
     * @see #unSubscribeEventContactRemoved
     */
    public static void unSubscribeEventContactRemoved(EventContactRemovedCallback callback)
    {
        synchronized (subscriptionsEventContactRemoved)
        {
            Long handle = subscriptionsEventContactRemoved.remove(callback);
            if (handle != null)
                jniUnsubscribeEventContactRemoved(handle);
        }
    }

    static private native void jniUnsubscribeEventContactRemoved(long handle);

    /**
     * @see #unSubscribeEventContactUpdated
     */
    public static void unSubscribeEventContactUpdated(EventContactUpdatedCallback callback)
    {
        synchronized (subscriptionsEventContactUpdated)
        {
            Long handle = subscriptionsEventContactUpdated.remove(callback);
            if (handle != null)
                jniUnsubscribeEventContactUpdated(handle);
        }
    }

    static private native void jniUnsubscribeEventContactUpdated(long handle);

    /**
     * @see #unSubscribeEventSyncStatusUpdate
     */
    public static void unSubscribeEventSyncStatusUpdate(EventSyncStatusUpdateCallback callback)
    {
        synchronized (subscriptionsEventSyncStatusUpdate)
        {
            // Every handle that remove(callback) returns for this callback is released. There is
            // no tech argument, so no single tech can be dropped on its own.
            for (long handle : subscriptionsEventSyncStatusUpdate.remove(callback))
                jniUnsubscribeEventSyncStatusUpdate(handle);
        }
    }

    static private native void jniUnsubscribeEventSyncStatusUpdate(long handle);

    /**
     * Adds a contact to database
     * @param contact Contact to be added
     * @see NABContact
     */
	static public native void addContact(NABContact contact);

    /**
     * Adds multiple contacts to database at once
     * @param contacts Contacts to be added
     * @see NABContact
     */
    static public native void addContacts(List<NABContact> contacts);

    /**
     * Gets the picture path for contact id
     * @param callback Receives the path to contact pic if found
     * @param contact_id Contact ID whose picture is fetched
     * @see FetchContactPictureCallback
     */
    static public native void fetchContactPicture(FetchContactPictureCallback callback, int contact_id);

    /**
     * Fetches sync status for specified tech
     * @param callback Callback function to call
     * @param nabTech Tech to fetch sync status for
     * @see LoadSyncStatusCallback
     * @see NABTech
     */
    static public native void loadSyncStatus(LoadSyncStatusCallback callback, NABTech nabTech);

    /**
     * Removes a contact by id
     * @param contact_id ID to remove
     */
    static public native void removeContact(int contact_id);

    /**
     * Fills the current database with the supplied contact list
     * @param contacts The contacts to replace the list with
     * @see NABContact
     */
    static public native void replaceContactList(List<NABContact> contacts);

    /**
     * Fetches contact by ID
     * @param callback The callback to fire after fetching
     * @param contact_id Contact ID to fetch
     * @see GetContactCallback
     */
    static public native void retrieveContact(GetContactCallback callback, int contact_id);

    /**
     * Fetches list of all NABContacts
     * @param callback The callback to fire after fetching
     * @see GetContactsCallback
     */
    static public native void retrieveContactList(GetContactsCallback callback);

    /**
     * Fetches list of contacts with filter
     * @param callback The callback to fire after fetching
     * @param filter  Filter to apply
     * @see GetContactsCallback
     * @see NABFilter
     */
    static public native void retrieveContactListFiltered(GetContactsCallback callback, NABFilter filter);

    /**
     * Fires onEventContactListChanged with the current contact list
     * @param wipeContacts If true, the current database is wiped
     * @see NABAPI#subscribeEventContactListChanged(EventContactListChangedCallback)
     */
    static public native void syncContactList(boolean wipeContacts);

    /**
     * Replaces the contact specified with the new contact passed in
     * @param contact NABContact to be used to update database
     * @see NABContact
     */
    static public native void updateContact(NABContact contact);

    /**
     * Static maps shared by all callers. Each one holds its callbacks reachable until they are
     * unsubscribed and maps them to their native handles.
     */
    private static HashMap<EventContactAddedCallback, Long> subscriptionsEventContactAdded = new HashMap<EventContactAddedCallback, Long>();
    private static HashMap<EventContactListChangedCallback, Long> subscriptionsEventContactListChanged = new HashMap<EventContactListChangedCallback, Long>();
    private static HashMap<EventContactPictureChangedCallback, Long> subscriptionsEventContactPictureChanged = new HashMap<EventContactPictureChangedCallback, Long>();
    private static HashMap<EventContactRemovedCallback, Long> subscriptionsEventContactRemoved = new HashMap<EventContactRemovedCallback, Long>();
    private static HashMap<EventContactUpdatedCallback, Long> subscriptionsEventContactUpdated = new HashMap<EventContactUpdatedCallback, Long>();
    /**
     * The stored value type is Void; only the callback, the tech and the handle matter.
     */
    private static FilteredEventCallbackCollection<EventSyncStatusUpdateCallback, NABTech, Void> subscriptionsEventSyncStatusUpdate = new FilteredEventCallbackCollection<EventSyncStatusUpdateCallback, NABTech, Void>();
}
