package com.calmetra.wmc.contacts;

import android.Manifest;
import android.util.LongSparseArray;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.photos.ContactPhotoManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.FinishListener;

/**
 * Cache of the Android address book contacts that have phone numbers. Loads run on their own
 * thread; as in the NAB cache, {@code initialized} marks a load in flight and a reload asked for
 * during a load is kept in {@code pending}. Registered listeners are told when a load finishes.
 */
public class AddressBookCallbacks extends ContactCache {

    private static final String TAG = "AddressBookCallbacks";

    private final AndroidContactsDataSource dataSource = new AndroidContactsDataSource();

    private final ContactPhotoManager photoManager;

    /**
     * One-shot listeners added through schedule that have not been told yet.
     */
    private final List<FinishListener> scheduled = new CopyOnWriteArrayList<>();

    /**
     * Bumped by cancelLoading, so the result of the load running at that time is dropped.
     */
    private volatile int generation = 0;

    public AddressBookCallbacks(ContactPhotoManager photoManager) {
        this.photoManager = photoManager;
        requiresInit = true;
        // The address book needs no server configuration, so the first load starts at once
        reloadData();
    }

    public boolean isLoading() {
        return initialized;
    }

    /**
     * Drops the result of the running load; a new load starts once it ends.
     */
    public synchronized void cancelLoading() {
        if (initialized) {
            generation++;
            pending = true;
        }
    }

    /**
     * Reloads the cache and tells the listener once the reload is done.
     */
    public void schedule(FinishListener listener) {
        // The load starts first, so adding the listener doesn't notify it with the old data
        reloadData();
        scheduled.add(listener);
        addListener(listener);
    }

    /**
     * Forgets the listeners given to schedule that haven't been told yet.
     */
    public void cancelPending() {
        for (FinishListener listener : scheduled) {
            removeListener(listener);
        }
        scheduled.clear();
    }

    /**
     * Stores the contact read for the id (a null contact removes the id).
     */
    public void putContact(long contactId, Contact contact) {
        updateContact(contactId, contact);
    }

    @Override
    public void removeListener(FinishListener listener) {
        super.removeListener(listener);
        scheduled.remove(listener);
    }

    @Override
    protected void loadData() {
        reloadData();
    }

    @Override
    protected synchronized void reloadData() {
        if (initialized) {
            pending = true;
        } else {
            initialized = true;
            new Thread(new LoadTask(generation), TAG).start();
        }
    }

    /**
     * Reads the contacts with their numbers and emails; contacts without a valid number are left
     * out.
     */
    Map<Long, Contact> readContacts() {
        Map<Long, Contact> contacts = new HashMap<>();
        if (!PermissionUtils.hasPermission(WmcApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
            ReportManagerAPI.warn(TAG, "readContacts: no permission to read the address book");
            return contacts;
        }
        boolean everyone = AppPreferences.isShowAllContacts();
        contacts.putAll(dataSource.getAllContacts(everyone));
        LongSparseArray<List<PhoneNumber>> phones = dataSource.getAllPhoneNumbers(everyone);
        LongSparseArray<Set<Email>> emails = dataSource.getAllEmails(everyone);

        Iterator<Map.Entry<Long, Contact>> it = contacts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Contact> entry = it.next();
            List<PhoneNumber> contactPhones = phones.get(entry.getKey());
            if (contactPhones == null || contactPhones.isEmpty()) {
                it.remove();
                continue;
            }
            entry.getValue().setPhoneNumbers(contactPhones);
            Set<Email> contactEmails = emails.get(entry.getKey());
            if (contactEmails != null) {
                for (Email email : contactEmails) {
                    entry.getValue().addEmail(email);
                }
            }
        }
        return contacts;
    }

    /**
     * Puts the loaded contacts in place of the cached ones and tells the listeners, unless the
     * load was cancelled meanwhile.
     */
    synchronized void onLoaded(int loadGeneration, Map<Long, Contact> contacts) {
        initialized = false;
        if (loadGeneration == generation) {
            Map<PhoneNumber, List<Long>> index = new HashMap<>();
            for (Contact contact : contacts.values()) {
                for (PhoneNumber number : contact.getPhoneNumbers()) {
                    List<Long> ids = index.get(number);
                    if (ids == null) {
                        ids = new CopyOnWriteArrayList<>();
                        index.put(number, ids);
                    }
                    ids.add(contact.getContactId());
                }
            }
            contactsById.clear();
            contactsById.putAll(contacts);
            phoneIndex.clear();
            phoneIndex.putAll(index);
            ReportManagerAPI.debug(TAG, "onLoaded: " + contacts.size() + " contacts cached");
            photoManager.loadContactPhotos(contacts.keySet());
        }

        if (pending) {
            pending = false;
            reloadData();
        } else {
            notifyListeners();
        }
    }

    /**
     * Loads the address book off the caller's thread.
     */
    private class LoadTask implements Runnable {

        private final int loadGeneration;

        LoadTask(int loadGeneration) {
            this.loadGeneration = loadGeneration;
        }

        @Override
        public void run() {
            onLoaded(loadGeneration, readContacts());
        }
    }
}
