package com.calmetra.wmc.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.NabContactMapper;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.photos.ContactPhotoLoader;
import com.calmetra.wmc.utils.ProgressStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.BaseCallback;
import obfuscated.ConfirmListener;
import obfuscated.ContactChangeListener;
import obfuscated.ContactSelectListener;
import obfuscated.FinishListener;
import obfuscated.IdListener;
import obfuscated.ItemChangeListener;
import obfuscated.SoundChangeCallback;
import obfuscated.StateListener;
import obfuscated.SyncResultListener;

/**
 * NAB contact manager, deals with contact querying, updating and adding operations for the NAB storage
 */
public class NabContactManager implements NABAPI.EventSyncStatusUpdateCallback, ContactsApi, NabContactsCacheManager.ContactLoadListener {

    /**
     * Reads the Android contacts provider. ContactListPublisher uses this field directly to build
     * the list it publishes.
     */
    AndroidContactsDataSource uriIndex;
    private NabContactsCacheManager cacheManager;
    private ContactPhotoLoader photoCache;
    private NABAddressBookListener contactsLoader;

    /**
     * ContactListPublisher sets this before publishing, and ContactListUnsubscriber reads it to
     * unsubscribe. A later publish overwrites it.
     */
    NABAPI.EventContactListChangedCallback contactListCallback = null;

    private ProgressStatus syncProgress;
    /**
     * The set is backed by a concurrent map, so sync events can iterate it while listeners are
     * added or removed on other threads.
     */
    private Set<SyncResultListener> syncListeners = Collections.newSetFromMap(new ConcurrentHashMap<SyncResultListener, Boolean>());

    /**
     * The order matters: the cache and photo loader must exist before the address book listener
     * that is given both of them.
     */
    protected NabContactManager() {
        syncProgress = new ProgressStatus();
        uriIndex = new AndroidContactsDataSource();
        cacheManager = new NabContactsCacheManager();
        photoCache = new ContactPhotoLoader();
        contactsLoader = new NABAddressBookListener(cacheManager, photoCache);

        // Registered so that every contact loaded into the cache also updates its photo entry (see
        // onContactLoaded).
        cacheManager.addListener(this);

        // Sync status events for this technology drive syncProgress and the sync listeners.
        NABAPI.subscribeEventSyncStatusUpdate(this, NABDefinitions.NABTech.TECH_OMACAB);
    }

    /**
     * Requests a sync of the NAB contact list
     */
    @Override
    public void refreshContacts() {
        // This only requests the sync. Progress arrives through onEventSyncStatusUpdate.
        NABAPI.syncContactList(true);
    }

    /**
     * Capabilities are not tracked by this storage, so the call does nothing.
     */
    @Override
    public void updateCapabilities(Collection<Capabilities> updateConfigValues) {
    }

    /**
     * Content URIs are not provided for the NAB storage
     *
     * @param rawContactId The raw contact Id
     * @param number The number
     * @return Always null
     */
    @Override
    public Uri getContactUri(long rawContactId, String number) {
        return null;
    }

    /**
     * Contacts are not looked up by number here. -1 is returned for every input.
     */
    @Override
    public long getContactIdByNumber(final long rawContactId, final String number) {
        return -1;
    }

    /**
     * Retrieves a contact from the NAB and notifies the given listener with it
     *
     * @param rawId The raw contact Id
     * @param number The number
     * @param callback The change listener
     */
    @Override
    public void registerContactUpdate(long rawId, String number, ContactChangeListener callback) {
        // The id is narrowed to int for the NAB call. The full long is kept in the callback and
        // passed on to onContactLoaded.
        NABAPI.retrieveContact(new ContactRetrieveCallback(this, callback, rawId), (int) rawId);
    }

    /**
     * Checks if a {@link Contact} is indeed saved in the contacts storage
     *
     * @param contact The contact to be checked
     * @return Always false for the NAB storage
     */
    @Override
    public boolean isContactSaved(Contact contact) {
        return false;
    }

    /**
     * Returns the address associated to a Uri, i.e., a phone number or an email address
     *
     * @param uri The content Uri from which we want the address
     * @return String The address contained in the Uri
     */
    @Override
    public String getAddressFromUri(Uri uri) {
        return uriIndex.getData1FromUri(uri);
    }

    /**
     * Returns the number associated to a Uri
     *
     * @param uri The content Uri from which we want the address
     * @return String The address contained in the Uri
     */
    @Override
    public String getNumberFromUri(Uri uri) {
        return uriIndex.getMimeTypeFromUri(uri);
    }

    /**
     * A -1 from the Android data source means the Uri matched no contact. That maps to null and
     * the cache is not queried.
     */
    @Override
    public Contact getContactFromUri(Uri uri) {
        long id = uriIndex.getContactIdFromDataUri(uri);
        return id == -1 ? null : getContact(id);
    }

    /**
     * Starts listening for contacts change events
     *
     * @param listener The listener to register
     */
    @Override
    public void addChangeListener(FinishListener listener) {
        cacheManager.addListener(listener);
    }

    /**
     * Removes a listener that was previously registered
     *
     * @param listener The listener to unregister
     */
    @Override
    public void removeChangeListener(FinishListener listener) {
        cacheManager.removeListener(listener);
    }

    /**
     * Retrieves all contacts from the storage
     *
     * @return A {@link Set} with all the contacts from storage
     */
    @Override
    public Set<Contact> getAllContacts() {
        // The cast picks the String overload of search for the null query.
        return cacheManager.search(null);
    }

    /**
     * Returns a collection of contacts associated with a phone number
     *
     * @param number The phone number to use
     * @return A {@link Set} of contacts with the given number
     */
    @Override
    public Set<Contact> getContactsByNumber(String number) {
        return cacheManager.getContactsByNumber(number);
    }

    /**
     * Returns a contact with a given {@link Contact}'s ID
     *
     * @param rawContactId The {@link Contact}'s ID on the local storage
     * @return The {@link Contact} with the provided ID
     */
    @Override
    public Contact getContact(long rawContactId) {
        return cacheManager.getContact(rawContactId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Contact getContactById(long contactId) {
        return cacheManager.getContact(contactId);
    }

    /**
     * Returns all phone numbers registered in the address book
     *
     * @return Set with all phone numbers
     */
    @Override
    public Set<PhoneNumber> getAllPhoneNumbers() {
        return cacheManager.getPhoneNumbers();
    }

    /**
     * Reloads the contacts cache
     */
    @Override
    public void clearCache() {
        // The cache manager coalesces reloads: if a load is in flight, it only marks another one
        // as pending.
        cacheManager.reloadData();
    }

    @Override
    public ContactPhoto loadPhoto(long contactId, boolean thumbnail, IdListener listener) {
        return photoCache.getPhoto(contactId, thumbnail, listener);
    }

    @Override
    public void requestContactPhoto(long contactId, boolean thumbnail, ContactSelectListener listener) {
        photoCache.loadPhoto(contactId, thumbnail, listener);
    }

    /**
     * Sets the starred flag of the cached contact and pushes the contact to the NAB. The listener
     * gets (favorite, true) on success and (!favorite, false) when the id is not cached. A null
     * listener is skipped.
     */
    @Override
    public void updateStarred(boolean favorite, long contactId, String number, StateListener listener) {
        Contact contact = cacheManager.getContact(contactId);
        if (contact != null) {
            contact.setStarred(favorite);
            pushContactUpdate(contact);
            if (listener != null) {
                listener.onStateChanged(favorite, true);
            }
        } else if (listener != null){
            listener.onStateChanged(!favorite, false);
        }
    }

    /**
     * Afterwards every cached contact is starred exactly when its id is in contactIds, and only
     * contacts whose flag changes are pushed. An empty list unstars all of them. Example: ids [3]
     * with contacts 3 and 5 starred pushes only 5.
     */
    @Override
    public void addToFavorites(List<Long> contactIds) {
        for (Contact contact : cacheManager.search(null)) {
            boolean favorite = contactIds.contains(contact.getContactId());
            if (contact.isStarred() == favorite) {
                continue;
            }
            contact.setStarred(favorite);
            pushContactUpdate(contact);
        }
    }

    /**
     * Sets the ringtone on the cached contact (its photo Uri field holds the ringtone) and pushes
     * the contact. A NABContact has no ringtone field, so the push does not carry it and the next
     * load from the NAB drops it. The listener is called whether or not the contact was found.
     */
    @Override
    public void setRingtone(Uri uri, long contactId, String number, SoundChangeCallback listener) {
        Contact contact = cacheManager.getContact(contactId);
        if (contact != null) {
            contact.setPhotoUri(uri);
            pushContactUpdate(contact);
            if (listener != null) {
                listener.onSoundChanged();
            }
        } else if (listener != null){
            listener.onSoundChanged();
        }
    }

    /**
     * The contact is sent with the photo path the loader currently holds for its id.
     */
    private void pushContactUpdate(Contact contact) {
        NABAPI.updateContact(NabContactMapper.toNabContactWithPath(contact, photoCache.getPhotoPath(contact.getContactId())));
    }

    /**
     * Updates the existing NAB entry with the contact and the given bitmap.
     */
    @Override
    public void updateContact(Contact contact, Bitmap photo) {
        NABAPI.updateContact(NabContactMapper.toNabContactWithPicture(contact, photo));
    }

    /**
     * Adds a new NAB entry built from the contact and the given bitmap.
     */
    @Override
    public void addContact(Contact contact, Bitmap photo) {
        NABAPI.addContact(NabContactMapper.toNabContactWithPicture(contact, photo));
    }

    /**
     * Removes the contact from the NAB by its id, narrowed to int. The result is always true and
     * does not wait for the NAB.
     */
    @Override
    public boolean deleteContact(final Contact contact) {
        NABAPI.removeContact((int) contact.getContactId());
        return true;
    }

    /**
     * Publishes the contacts list to the NAB
     **/
    @Override
    public void checkNumberUpdates() {
        // Publishing reads the whole Android address book, so it runs on its own thread instead of
        // the caller's.
        final Thread pubThread = new Thread(new ContactListPublisher(this));
        pubThread.start();
    }

    /**
     * Gets the contacts sync progress status from the OmaCab
     *
     * @return The current contacts sync progress status
     */
    @Override
    public ProgressStatus getSyncStatus() {
        // Returns the latest snapshot. onEventSyncStatusUpdate replaces this object and never
        // mutates it.
        return syncProgress;
    }

    @Override
    public boolean subscribeGeneralListener(ConfirmListener listener) {
        return contactsLoader.subscribeGeneralListener(listener);
    }

    @Override
    public void removeGeneralListener(BaseCallback listener) {
        contactsLoader.unsubscribeGeneralListener(listener);
    }

    @Override
    public void subscribeContact(ItemChangeListener listener, Contact contact) {
        contactsLoader.subscribeContactListener(listener, (int) contact.getContactId());
    }

    @Override
    public void addSyncListener(SyncResultListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    @Override
    public void removeSyncListener(SyncResultListener listener) {
        if (listener != null && syncListeners.contains(listener)) {
            syncListeners.remove(listener);
        }
    }

    @Override
    public boolean isContactsLoaded() {
        return !cacheManager.isReady();
    }

    @Override
    public void onContactLoaded(long contactId, NABContact contact) {
        // Runs for each contact during a cache load and records that contact's NAB picture path in
        // the photo loader.
        photoCache.updatePhoto(contactId, false, contact.getPicturePath(), null);
    }

    @Override
    public void onEventSyncStatusUpdate(NABDefinitions.NABTech nabTech, int numberOfResults,
                                        NABDefinitions.NABSyncState nabSyncState, NABDefinitions.NABSyncStateReason nabSyncStateReason) {
        ReportManagerAPI.debug("NABContactManagerImpl", "onEventSyncStatusUpdate. i=" + numberOfResults + "; nabSyncState" +
                nabSyncState + "; nabSyncStateReason=" + nabSyncStateReason);
        // DONE and FAILED both reset progress to 0/0. While ONGOING the total only grows: a count
        // above the known total becomes both values, otherwise the count is paired with the old
        // total. Example: total 100, then 40 gives (100, 40), then 120 gives (120, 120).
        switch (nabSyncState) {
            case STATE_DONE:
                syncProgress = new ProgressStatus(0, 0);
                break;
            case STATE_ONGOING:
                if (numberOfResults > syncProgress.getTotal()) {
                    syncProgress = new ProgressStatus(numberOfResults, numberOfResults);
                } else {
                    syncProgress = new ProgressStatus(syncProgress.getTotal(), numberOfResults);
                }
                break;
            case STATE_FAILED:
                syncProgress = new ProgressStatus(0, 0);
                break;
        }
        // Listeners are notified for every state, including ones the switch leaves unchanged.
        for (SyncResultListener listener : syncListeners) {
            listener.onResult(syncProgress);
        }
    }
}
