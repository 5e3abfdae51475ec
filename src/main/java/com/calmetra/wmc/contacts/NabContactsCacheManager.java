/*
 * Caches NAB contacts by id and by phone number, filled asynchronously through
 * NABAPI.retrieveContactList. A load starts on session registration or on reloadData. The
 * inherited initialized flag marks a retrieval in flight, and calls arriving meanwhile are queued
 * as pendingInitialLoad or pending, then replayed from onContactsLoaded. Load listeners see each
 * NAB contact as it is indexed.
 */
package com.calmetra.wmc.contacts;

import android.annotation.SuppressLint;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.NABDefinitions;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NabContactsCacheManager extends ContactCache implements SessionAPI.EventRegistrationCallback {

    private List<ContactLoadListener> loadListeners = new CopyOnWriteArrayList<>();

    /**
     * Set when loadData is called while a retrieval is running. It takes priority over pending, so
     * the queued load goes through InitialContactsCallback.
     */
    private boolean pendingInitialLoad = false;

    public NabContactsCacheManager() {
        register();
        SessionAPI.subscribeRegistrationEvent(this);
    }

    @Override
    public void loadData() {
        ReportManagerAPI.info("NABContactsCacheManager", "initialLoadContacts: Loading contact data to cache...");
        // Here initialized means a retrieval is in progress, not that the cache is filled;
        // onContactsLoaded clears it.
        if (initialized) {
            pendingInitialLoad = true;
        } else {
            initialized = true;
            NABAPI.retrieveContactList(new InitialContactsCallback(this));
        }
    }

    @Override
    public void reloadData() {
        ReportManagerAPI.info("NABContactsCacheManager", "reloadContacts: Loading contact data to cache...");
        if (initialized) {
            pending = true;
        } else {
            initialized = true;
            NABAPI.retrieveContactList(new ReloadContactsCallback(this));
        }
    }

    /**
     * Both indexes are rebuilt from scratch and then assigned whole. An error is only logged, and
     * the list is still indexed. Example: two contacts sharing one valid number give that
     * PhoneNumber a list holding both ids.
     */
    @SuppressLint("UseSparseArrays")
    void onContactsLoaded(NABDefinitions.NABError error, List<NABContact> contacts) {
        if (error != NABDefinitions.NABError.ERROR_NONE) {
            ReportManagerAPI.warn("NABContactsCacheManager", "onContactsLoaded: Error received: " + error);
        }
        Map<Long, Contact> allContacts = new HashMap<>();
        Map<PhoneNumber, List<Long>> allPhones = new HashMap<>();
        for (NABContact contact : contacts) {
            allContacts.put((long) contact.getId(), new Contact(contact));
            for (NABContactAddr number : contact.getNumbers()) {
                // Numbers that fail validation stay on the Contact but are left out of the phone
                // index.
                if (PhoneNumberUtils.isValidNumber(number.getValue())) {
                    PhoneNumber phoneNumber = new PhoneNumber(number);
                    if (!allPhones.containsKey(phoneNumber)) {
                        allPhones.put(phoneNumber, new CopyOnWriteArrayList<Long>());
                    }
                    allPhones.get(phoneNumber).add((long) contact.getId());
                }
            }
            for (ContactLoadListener listener : loadListeners) {
                listener.onContactLoaded((long) contact.getId(), contact);
            }
        }
        contactsById = allContacts;
        phoneIndex = allPhones;
        ReportManagerAPI.info("NABContactsCacheManager", "onContactsLoaded: contacts loaded! " + contactsById.size() + " contacts loaded into cache");
        initialized = false;
        requiresInit = true;
        // When dirty is set, listeners are skipped for this load and a reload is queued instead.
        if (dirty) {
            ReportManagerAPI.debug("NABContactsCacheManager", "doLoadContacts: This reload was invalidated. Listeners won't be notified.");
            dirty = false;
            pending = true;
        } else {
            notifyListeners();
        }
        // A queued initial load wins and drops any queued reload. For example, loadData and then
        // reloadData during one retrieval lead to just one new initial load.
        if (pendingInitialLoad) {
            pendingInitialLoad = false;
            pending = false;
            loadData();
        } else if (pending) {
            pending = false;
            reloadData();
        }
    }

    public void addListener(ContactLoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    @Override
    public void onEventRegistration(Session.SessionState sessionState, Session.SessionRegistrationError sessionRegistrationError, int i) {
        // Only the registered state triggers a load; while one is running, it is queued.
        if (sessionState == Session.SessionState.REG_STATE_REGISTERED) {
            loadData();
        }
    }

    public interface ContactLoadListener {
        public void onContactLoaded(long contactId, NABContact contact);
    }
}
