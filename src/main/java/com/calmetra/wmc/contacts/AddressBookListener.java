package com.calmetra.wmc.contacts;

import android.Manifest;
import android.util.SparseBooleanArray;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactReference;
import com.calmetra.wmc.contacts.photos.ContactPhotoExecutor;
import com.calmetra.wmc.contacts.photos.ContactPhotoManager;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.BaseCallback;
import obfuscated.ConfirmListener;
import obfuscated.ItemChangeListener;

/**
 * Class responsible for listening to address book changes and notify listeners
 */
public class AddressBookListener implements AddressBookObserver.AddressBookChangeCallback {

    private static final String TAG = "AddressBookListener";

    // Observer of address book changes
    private AddressBookObserver contactsObserver;

    // Collection of listeners that are notified on ALL contacts changes
    private List<ConfirmListener> listeners = new CopyOnWriteArrayList<>();
    // Collection of listeners that are notified on SPECIFIC contacts changes
    private Map<ContactReference, List<ItemChangeListener>> contactListeners = new ConcurrentHashMap<>();
    // Flags that indicate if a raw update (on the address book) has occurred since the last source update
    private SparseBooleanArray rawUpdateFlags = new SparseBooleanArray();

    // Keeps track of the hash codes of the contacts that are being listened
    Map<ContactReference, Integer> contactHashes = new ConcurrentHashMap<>();
    // Map that keeps track of the photos versions for every contact in the address book
    Map<Long, Long> photoVersions = new HashMap<>();
    /**
     * Set when a photo check was skipped because the executor was not ready. It is cleared as soon
     * as a check actually runs.
     */
    boolean photoPending = false;

    /**
     * Serves both the photo version map and the per-contact lookups used to detect deletions and
     * updates.
     */
    AndroidContactsDataSource photoTracker = new AndroidContactsDataSource();

    private ContactPhotoManager photoLoader;

    AddressBookCallbacks callbacks;

    /**
     * Without READ_CONTACTS no cache update task starts here. Subscriptions can still start the
     * observer through updateObserverState.
     */
    public AddressBookListener(ContactPhotoManager photoManager, AddressBookCallbacks callbacks) {
        this.photoLoader = photoManager;
        this.callbacks = callbacks;

        // Start observing only if read contacts permission is granted from the user
        if (PermissionUtils.hasPermission(WmcApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
            startObserving();
        }
    }

    /**
     * Triggers a contacts/photos cache update
     */
    private void startObserving() {
        new ContactsCacheUpdateTask(this).execute();
    }

    //region Contacts/photos update logic

    /**
     * Adds a generic listener that will be notified on any contact change.
     *
     * @param listener Listener to be notified
     * @return update flag is true if a raw-update occurred since last source update
     */
    public boolean subscribeGeneralListener(ConfirmListener listener) {
        boolean updateFlag = false;

        String className = listener.getClass().getName();
        // Flags are keyed by identity hash, so a listener that left and subscribes again finds its
        // own entry. Example: it unsubscribes, a raw change arrives, then it resubscribes and gets
        // true.
        int hashCode = System.identityHashCode(listener);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Subscribing module for general contact changes: " + className + " | id: " + hashCode);
        if (listeners.contains(listener)) {
            // Listener is already registered
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Module already subscribed. Modules listening for general contact changes: " + listeners);
        } else {
            listeners.add(listener);
            // The observer is started before the pending flag is read and cleared.
            updateObserverState();

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Module subscribed. Modules listening for general contact changes: " + listeners);

            // Get update flag and reset it in the map
            synchronized (rawUpdateFlags) {
                // Reading and deleting under the same lock keeps onAddressBookChanged from setting
                // the flag between the two steps. The flag is reported once, then dropped.
                int index = rawUpdateFlags.indexOfKey(hashCode);
                if (index >= 0) {
                    updateFlag = rawUpdateFlags.valueAt(index);
                    rawUpdateFlags.delete(hashCode);
                }
            }
        }

        return updateFlag;
    }

    /**
     * Removes a listener from all collections
     *
     * @param listener Listener to be removed
     */
    public void unsubscribeListener(BaseCallback listener) {

        String className = listener.getClass().getName();
        int hashCode = System.identityHashCode(listener);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Unsubscribing module for general contact changes: " + className + " | id: " + hashCode);
        // First search general listeners
        if (listeners.contains(listener)) {
            // Start tracking raw updates while this listener is unsubscribed
            synchronized (rawUpdateFlags) {
                // Tracking starts at false. Only a raw change arriving after this point sets it.
                rawUpdateFlags.put(hashCode, false);
            }

            // Remove every occurrence
            do {
                // CopyOnWriteArrayList.remove drops only the first occurrence, so the loop repeats
                // until none are left.
                listeners.remove(listener);
            } while (listeners.contains(listener));
        }

        // Now search for specific contacts subscriptions
        for (Map.Entry<ContactReference, List<ItemChangeListener>> element : contactListeners.entrySet()) {
            List<ItemChangeListener> specificListeners = element.getValue();
            // The same object is also removed from every specific-contact list it appears in.
            if (specificListeners != null && specificListeners.contains(listener)) {
                // Remove every occurrence
                do {
                    specificListeners.remove(listener);
                } while (specificListeners.contains(listener));
            }
        }

        // Now remove subscriptions left without listeners
        removeEmptySubscriptions();
        // updateObserverState only ever starts the observer. It keeps running after the last
        // listener leaves.
        updateObserverState();
    }

    /**
     * Adds a listener to be notified on a specific contact change
     *
     * @param listener Listener to be notified
     * @param contact  Contact being listened
     */
    public void subscribeContactListener(ItemChangeListener listener, ContactReference contact) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Subscribing module for specific contact changes: " + listener.getClass().getName() + "; Contact=" + contact);

        if (!contactListeners.containsKey(contact)) {
            // Create new collection for the given lookup
            contactListeners.put(contact, new CopyOnWriteArrayList<>());
        } else if (contactListeners.get(contact).contains(listener)) {
            // Listener was already in the list
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Module already subscribed. Modules listening for general contact changes: " + listeners);

            // A duplicate subscription returns here without re-adding the listener or recomputing
            // the hash.
            return;
        }

        // Add the listener
        contactListeners.get(contact).add(listener);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Module subscribed. Modules listening for specific contact changes: " + contactListeners);

        updateObserverState();

        // Compute hash of this new contact
        if (!contactHashes.containsKey(contact)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Subscribing for contact changes. Contact=" + contact);
            // The hash is computed on a background thread, and only for a contact not yet in
            // contactHashes. Until it is stored, checkContactsUpdated does not see the contact.
            ContactHashUpdater updater = new ContactHashUpdater(this, contact);
            Thread thread = new Thread(updater);
            thread.start();
        }
    }

    /**
     * Remove subscriptions from the collections that don't have any listeners
     */
    private void removeEmptySubscriptions() {
        // The ConcurrentHashMap key iterator supports remove() and tolerates concurrent changes
        // while looping.
        Iterator<ContactReference> it = contactListeners.keySet().iterator();

        while (it.hasNext()) {
            ContactReference contact = it.next();

            // Lists that are present and empty are dropped, together with the contact's stored
            // hash. Null lists are left in place.
            if (contactListeners.get(contact) != null && contactListeners.get(contact).isEmpty()) {
                it.remove();

                // Remove hash from Map
                if (contactHashes.containsKey(contact)) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Unsubscribing for contact changes. Contact=" + contact);
                    contactHashes.remove(contact);
                }
            }
        }
    }

    /**
     * Starts the observer, if there are subscriptions for contacts/photos changes.
     */
    private void updateObserverState() {
        // Enable logic if some listener requested it
        if (!contactListeners.isEmpty() || !listeners.isEmpty()) {
            // Created once and reused. Later subscriptions only restart it if it is not observing.
            if (contactsObserver == null) {
                contactsObserver = new AddressBookObserver(this);
            }
            if (!contactsObserver.isObservingState()) {
                contactsObserver.startObserving();
            }
        }
    }
    //endregion

    //region Update and Notify methods

    @Override
    public void onAddressBookChanged(boolean rawChange) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Address book update received. rawUpdate=" + rawChange);
        // A raw change only marks flags for currently unsubscribed general listeners and runs no
        // check. Any other change runs a full check.
        if (rawChange) {
            // Update flags
            synchronized (rawUpdateFlags) {
                // Putting existing keys does not change the size or key order of the
                // SparseBooleanArray, so the index loop stays valid.
                for (int i = 0; i < rawUpdateFlags.size(); i++) {
                    int key = rawUpdateFlags.keyAt(i);
                    rawUpdateFlags.put(key, true);
                }
            }
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Checking for changes on the Address book");
            checkForChanges();
        }
    }

    /**
     * Forces a check for contacts/photos changes
     */
    public void refresh() {
        // Does nothing until the observer exists, which happens only after the first subscription.
        if (contactsObserver != null) {
            contactsObserver.requestCheck();
        }
    }

    /**
     * Checks for photo and contact data changes
     */
    private void checkForChanges() {
        // Update cache
        ContactManager.getInstance().refreshContacts();
        // Process photo changes first
        notifyPhotoChanges();
        // Process contacts changes after photo changes are completed
        callbacks.cancelPending();
        // Cancelling before scheduling leaves only the latest contacts check pending. It runs
        // after the contacts cache refresh and the photo pass above.
        callbacks.schedule(new ContactsReadyListener(this));
    }

    /**
     * Checks contact photos and notifies all listeners if changes occurred
     */
    final void notifyPhotoChanges() {
        // Check if photo executor is ready
        ContactPhotoExecutor executor = ContactPhotoExecutor.getInstance();
        // When the executor is not ready, only photoPending is set. photoVersions is left
        // untouched, so the next run compares against the same baseline.
        if (executor.isIdle() && photoVersions != null) {
            photoPending = false;
            ReportManagerAPI.info(TAG, "Contacts photo executor is ready. Running...");
            Set<Long> changedContacts = collectPhotoChanges();
            if (!changedContacts.isEmpty()) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Photo changes occurred on " + changedContacts.size() + " contacts");
                Iterator<Long> it = changedContacts.iterator();
                while (it.hasNext()) {
                    // The cached photo is dropped before any reload task is created.
                    long changedContactId = it.next();
                    boolean contactFound = false;

                    // Invalidate photo
                    photoLoader.removeFromCache(changedContactId);
                    // Iterate all contacts in cache
                    Iterator<ContactReference> contacts = contactHashes.keySet().iterator();
                    while (contacts.hasNext()) {
                        ContactReference contact = contacts.next();
                        // Check the changed photo belongs to this contact
                        if (changedContactId == contact.getId()) {
                            // Create a new task to reload the contacts photo
                            photoLoader.getPhoto(changedContactId, true, new ContactUpdateListener(this, contact));
                            contactFound = true;
                            // Only the first listened lookup with this id gets a reload task
                            // carrying a listener.
                            break;
                        }
                    }
                    // Contacts that are not listened still get their cached photo cleaned
                    if (!contactFound && photoLoader.hasPhoto(changedContactId)) {
                        // A contact that is not listened to gets a clean task only if the loader
                        // holds a photo for it.
                        photoLoader.loadPhotoAsync(changedContactId, false, null);
                    }
                }
            }
        } else {
            photoPending = true;
        }
    }

    /**
     * Checks changed photos against current version map
     *
     * @return Set containing contacts whose photo changed
     */
    private Set<Long> collectPhotoChanges() {
        Set<Long> changedContacts = new HashSet<>();
        // Example: old {1→5, 2→7}, latest {1→6, 3→2} gives changed {1, 3, 2}. 1 changed version, 3
        // is new and 2 was removed. Objects.equals also handles null versions.
        Map<Long, Long> latestVersionMap = photoTracker.getPhotoVersions();
        // Check differences against current map
        for (long contactId : latestVersionMap.keySet()) {
            // Consider new contacts and changed photo versions
            if (!photoVersions.containsKey(contactId) ||
                    !Objects.equals(photoVersions.get(contactId), latestVersionMap.get(contactId))) {
                changedContacts.add(contactId);
            }
        }

        // Also consider photo deletions
        for (long previousContactId : photoVersions.keySet()) {
            if (!latestVersionMap.containsKey(previousContactId)) {
                changedContacts.add(previousContactId);
            }
        }

        // The baseline is replaced, so each change is reported only once.
        photoVersions = latestVersionMap;
        return changedContacts;
    }

    /**
     * Notifies the listeners of the given contact
     *
     * @param changedContact Changed contact
     */
    void notifyContactChanged(ContactReference changedContact) {
        // The notify helpers map to different callbacks. Changed calls onItemRemoved, deleted
        // calls onItemUpdated, and updated calls onItemAdded, each with the contact id.
        if (contactListeners.containsKey(changedContact)) {
            for (ItemChangeListener listener : contactListeners.get(changedContact)) {
                listener.onItemRemoved(changedContact.getId());
            }
        }
    }

    /**
     * Notify all listeners about any contact change
     */
    final void notifyGeneralListeners() {
        // Iteration works on a snapshot, so listeners added or removed during onConfirm do not
        // affect this pass.
        for (ConfirmListener listener : listeners) {
            listener.onConfirm();
        }
    }

    /**
     * Checks and notifies listeners over contacts changes
     */
    final void checkContactsUpdated() {
        // Check contact data changes on all listened contacts
        for (ContactReference contact : contactHashes.keySet()) {

            // A contact counts as deleted when it is not found or has no phone numbers.
            Contact contactData = photoTracker.getContactByLookup(contact.getId(), contact.getLookupKey());

            if (contactData == null || contactData.getPhoneNumbers() == null || contactData.getPhoneNumberCount() == 0) {
                // Contact was deleted
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Contact deleted. Contact=" + contact);
                notifyContactDeleted(contact);
            } else {
                // Check if data changed
                if (contactHashes.containsKey(contact) && contactData.hashCode() != contactHashes.get(contact)) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Contact updated. Contact=" + contact);
                    notifyContactUpdated(contact);
                }
            }
        }
    }

    /**
     * Notifies contact listeners when a contact is deleted
     *
     * @param deletedContact Deleted contact
     */
    private void notifyContactDeleted(ContactReference deletedContact) {
        if (contactListeners.containsKey(deletedContact)) {
            for (ItemChangeListener listener : contactListeners.get(deletedContact)) {
                listener.onItemUpdated(deletedContact.getId());
            }
        }
    }

    /**
     * Notifies contact listeners when a contact is updated
     *
     * @param updatedContact Updated contact
     */
    private void notifyContactUpdated(ContactReference updatedContact) {
        if (contactListeners.containsKey(updatedContact)) {
            for (ItemChangeListener listener : contactListeners.get(updatedContact)) {
                listener.onItemAdded(updatedContact.getId());
            }
        }
    }

    /**
     * Create an update handler to refresh photos/contacts
     */
    final TaskExecutor.IdleListener createUpdateHandler() {
        return new ReloadOnChangeListener(this);
    }
    //endregion
}
