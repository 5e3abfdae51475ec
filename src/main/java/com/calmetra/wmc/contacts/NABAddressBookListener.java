package com.calmetra.wmc.contacts;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.contacts.photos.ContactPhotoLoader;
import com.calmetra.wmc.utils.ToStringHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.BaseCallback;
import obfuscated.ConfirmListener;
import obfuscated.ItemChangeListener;

/**
 * Class that handles all the listeners related to the Address Book state, including: - Contact changes - Address book contents changed Every time the address book changes, this class notifies all listeners that are registered for each type of event. The following
 * types of event are supported: - Listeners registered for all address book contents changes - Listeners registered for specific contacts changes.
 */
public class NABAddressBookListener
    implements NABAPI.EventContactAddedCallback, NABAPI.EventContactPictureChangedCallback, NABAPI.EventContactRemovedCallback, NABAPI.EventContactUpdatedCallback {

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// INTERNAL VARIABLES ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    private List<ConfirmListener> contactListeners = new CopyOnWriteArrayList<ConfirmListener>();

    /**
     * Listeners per contact uid. Each list is created on first subscribe and removed once
     * unsubscribes leave it empty. A listener subscribed twice for one uid is notified twice.
     */
    private Map<Integer, List<ItemChangeListener>> specificContactListeners = new ConcurrentHashMap<Integer, List<ItemChangeListener>>();
    /**
     * Keyed by listener class name, not instance. An entry is set false on unsubscribe, set true
     * by any later address-book event, and read and removed on resubscribe.
     */
    private Map<String, Boolean> pendingChangeFlags = new ConcurrentHashMap<String, Boolean>();

    /**
     * Sets, so repeated events for one uid are delivered once per reload.
     */
    private Set<Integer> removedContactIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private Set<Integer> updatedContactIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    private ContactPhotoLoader photoManager;

    NabContactsCacheManager contactsApi;

    private ChangesCheckerHandler changesHandler;

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// PUBLIC METHODS ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Class constructor
     */
    public NABAddressBookListener(NabContactsCacheManager contactsApi, ContactPhotoLoader contactPhotoManager) {
        this.contactsApi = contactsApi;
        this.photoManager = contactPhotoManager;

        // Dedicated background looper. Delayed checks and the cache reload they start run here,
        // not on the event thread.
        HandlerThread handlerThread = new HandlerThread("NABAddressBookListener", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        changesHandler = new ChangesCheckerHandler(handlerThread.getLooper(), this);
    }

    /**
     * Subscribe to receive a notification every time there is a change on the address book contents.
     * 
     * @param generalListener Listener that will receive the notification.
     */
    public boolean subscribeGeneralListener(ConfirmListener generalListener) {
        boolean hasPendingChanges = false;

        // The class name is the key, so two instances of one class share a pending flag.
        String callback = generalListener.getClass().getName();
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener", "Subscribing module for general contact changes: " + callback);

        if (!contactListeners.contains(generalListener)) {
            contactListeners.add(generalListener);
            updateSubscriptions();

            ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener",
                    "Module subscribed. Modules listening for general contact changes: " + contactListeners);

            // Returns true only if an address-book event arrived since this class last
            // unsubscribed. The flag is consumed here.
            if (pendingChangeFlags.containsKey(callback)) {
                hasPendingChanges = pendingChangeFlags.get(callback);
                pendingChangeFlags.remove(callback);
            }
        } else {
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener",
                    "Module already subscribed. Modules listening for general contact changes: " + contactListeners);
        }

        return hasPendingChanges;
    }

    /**
     * Unsubscribe a previously registered listener for general address book changes or for specific contact changes.
     * 
     * @param generalListener Listener that will be unsubscribed.
     */
    public void unsubscribeGeneralListener(BaseCallback generalListener) {
        String callback = generalListener.getClass().getName();
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener", "Unsubscribing module for general contact changes: " + callback);

        // Remove listener from contact listeners
        if (contactListeners.contains(generalListener)) {
            // Starts tracking this class so markChangesPending can flag events that arrive while
            // it is away.
            pendingChangeFlags.put(callback, false);
            // remove drops one occurrence, so it loops until none are left.
            while (contactListeners.contains(generalListener)) {
                contactListeners.remove(generalListener);
            }
        }

        // Remove listener from specific contact listeners
        for (Map.Entry<Integer, List<ItemChangeListener>> entry : specificContactListeners.entrySet()) {
            // The same object may be listed under several uids and is removed from each.
            if (entry.getValue() != null && entry.getValue().contains(generalListener)) {
                entry.getValue().remove(generalListener);
            }
        }

        // Remove specific contact listener entries with an empty list
        removeEmptyContactListeners();

        updateSubscriptions();
    }

    /**
     * Subscribe to receive a notification every time there is a change on a specific contact. New listeners won't overwrite previous listeners for the same contact.
     * 
     * @param contactListener Listener that will receive the notification.
     * @param uid Unique identifier of the contact to be monitored.
     */
    public void subscribeContactListener(ItemChangeListener contactListener, int uid) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener", "Subscribing module for specific contact changes: "
                + contactListener.getClass().getName() + "; Contact=" + uid);

        // Create an entry for the specified contact (if none exists yet)
        if (!specificContactListeners.containsKey(uid)) {
            ((ConcurrentMap<Integer, List<ItemChangeListener>>) specificContactListeners).putIfAbsent(uid,
                    new CopyOnWriteArrayList<ItemChangeListener>());
        }

        // Add new contact listener
        specificContactListeners.get(uid).add(contactListener);

        ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener", "Module subscribed. Modules listening for specific contact changes: "
                + specificContactListeners);

        updateSubscriptions();
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// INTERNAL HELPER METHODS ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Removes all empty entries from the specific contact listeners map.
     */
    private void removeEmptyContactListeners() {
        Iterator<Integer> it = specificContactListeners.keySet().iterator();
        while (it.hasNext()) {
            final int contactUid = it.next();
            if (specificContactListeners.get(contactUid) != null && specificContactListeners.get(contactUid).isEmpty()) {
                // Iterator removal on a ConcurrentHashMap key set removes the mapping without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * Must be called anytime a new listener is subscribed or unsubscribed. It will handle all the required address book notifications subscription internally.
     */
    private void updateSubscriptions() {
        // Only ever subscribes. Emptying both listener collections leaves the address-book events
        // subscribed.
        if (!specificContactListeners.isEmpty() || !contactListeners.isEmpty()) {
            subscribeToNabEvents();
        }
    }

    /**
     * Handle subscription for all events that must be supervised in the address book.
     */
    private void subscribeToNabEvents() {
        NABAPI.subscribeEventContactAdded(this);
        NABAPI.subscribeEventContactUpdated(this);
        NABAPI.subscribeEventContactRemoved(this);
        NABAPI.subscribeEventContactPictureChanged(this);
    }

    private void loadContactPhoto(int uid, FileStorePath path) {
        // The callback reports a finished photo load to the listeners of this uid.
        photoManager.updatePhoto(uid, false, path, new ContactPhotoCallback(this, uid));
    }

    private void markChangesPending() {
        // Only classes that have unsubscribed have keys, so only they are flagged. Replacing
        // values during this iteration is allowed.
        Iterator<String> iterator = pendingChangeFlags.keySet().iterator();

        while (iterator.hasNext()) {
            pendingChangeFlags.put(iterator.next(), true);
        }
    }

    private void checkNumberUpdates() {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "NABAddressBookListener", "checkNumberUpdates: Reloading contacts cache");
        contactsApi.reloadData();
        contactsApi.addListener(new ContactsReloadListener(this));
    }

    /**
     * Called after a cache reload completes, not directly from address-book events.
     */
    final void notifyGeneralListeners() {
        for (ConfirmListener listener : contactListeners) {
            listener.onConfirm();
        }
    }

    final void notifyPendingChanges() {
        // Removals are delivered before updates.
        for (Integer removedContactUid : removedContactIds) {
            removedContactIds.remove(removedContactUid);
            notifyContactRemoved(removedContactUid);
        }

        for (Integer addedContactUid : updatedContactIds) {
            updatedContactIds.remove(addedContactUid);
            notifyContactUpdated(addedContactUid);
        }
    }

    private void notifyContactRemoved(int uid) {
        if (specificContactListeners.containsKey(uid)) {
            for (ItemChangeListener element : specificContactListeners.get(uid)) {
                // Listener callbacks map oddly: removed goes to onItemUpdated, updated goes to
                // onItemAdded, and a photo change goes to onItemRemoved. Listeners must follow
                // this mapping.
                element.onItemUpdated(uid);
            }
        }
    }

    private void notifyContactUpdated(int uid) {
        if (specificContactListeners.containsKey(uid)) {
            for (ItemChangeListener element : specificContactListeners.get(uid)) {
                element.onItemAdded(uid);
            }
        }
    }

    final void notifyPhotoUpdated(int uid) {
        ReportManagerAPI.debug("NABAddressBookListener", "notifyContactPhotoUpdated. contactId=" + uid);
        if (specificContactListeners.containsKey(uid)) {
            for (ItemChangeListener element : specificContactListeners.get(uid)) {
                element.onItemRemoved(uid);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////// ADDRESS BOOK EVENTS SUPERVISION ///////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onEventContactRemoved(int uid) {
        ReportManagerAPI.info("NABAddressBookListener", "onEventContactRemoved. id=" + uid);

        // Events are batched. The uid is recorded and a delayed check scheduled, and per-contact
        // listeners hear of it only after the next cache reload.
        removedContactIds.add(uid);
        changesHandler.scheduleCheck();
        markChangesPending();
    }

    @Override
    public void onEventContactUpdated(NABContact contact) {
        ReportManagerAPI.info("NABAddressBookListener", "onEventContactUpdated. contact=" + ToStringHelper.toNABContactString(contact));

        updatedContactIds.add(contact.getId());
        changesHandler.scheduleCheck();
        markChangesPending();
    }

    @Override
    public void onEventContactAdded(NABContact contact) {
        ReportManagerAPI.info("NABAddressBookListener", "onEventContactAdded. contact=" + ToStringHelper.toNABContactString(contact));

        // Load photo
        loadContactPhoto(contact.getId(), contact.getPicturePath());
        changesHandler.scheduleCheck();
        markChangesPending();
    }

    @Override
    public void onEventContactPictureChanged(int uid, FileStorePath picturePath) {
        ReportManagerAPI.info("NABAddressBookListener", "onEventContactPictureChanged. id=" + uid + "; picturePath=" + picturePath);

        // Load photo
        loadContactPhoto(uid, picturePath);
        // A picture change schedules no reload. Listeners hear of it through the photo callback
        // only.
        markChangesPending();
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// HANDLER /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    private static class ChangesCheckerHandler extends Handler {
        private final int MSG_SCHEDULE_CHECK = 1;
        private final int TIMEOUT = 2000;
        /**
         * Held weakly so the handler thread does not keep the listener alive.
         */
        private WeakReference<NABAddressBookListener> owner;
        private final String sLogTag = "ChangesCheckerHandler";

        public ChangesCheckerHandler(Looper looper, NABAddressBookListener listener) {
            super(looper);
            owner = new WeakReference<NABAddressBookListener>(listener);
        };

        public void scheduleCheck() {
            // Debounce: the first event schedules a check 2000 ms later, and events during that
            // wait join it. For example, events at 0, 500 and 1800 ms give one check at 2000 ms.
            if (!hasMessages(MSG_SCHEDULE_CHECK)) {
                sendEmptyMessageDelayed(MSG_SCHEDULE_CHECK, TIMEOUT);
                ReportManagerAPI.log(LogLevel.LL_DEBUG, sLogTag, "New address book checking scheduled in " + TIMEOUT + " ms");
            }
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case MSG_SCHEDULE_CHECK:
                owner.get().checkNumberUpdates();
                break;
            }
        }
    };

}
