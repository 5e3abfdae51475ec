/*
 * Publishes the address book contacts to the NAB. Contacts, phone numbers and emails are read
 * separately from the owner's uriIndex, then merged by contact id, and contacts without a phone
 * number are dropped. Before the list is sent, a ContactListChangeListener is subscribed, so the
 * NAB's next list change reloads the cache and unsubscribes it.
 */
package com.calmetra.wmc.contacts;

import android.text.TextUtils;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.NabContactMapper;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.util.LongSparseArray;

class ContactListPublisher implements Runnable {

    final NabContactManager owner;

    ContactListPublisher(NabContactManager owner) {
        this.owner = owner;
    }

    /**
     * Publishes the address book contacts, with their phone numbers and emails, to the NAB.
     */
    @Override
    public void run() {
        List<NABContact> nabContactsToAdd = new ArrayList<>();
        // The same preference is passed to all three queries, so the contacts, phones and emails
        // cover the same set.
        boolean allContacts = AppPreferences.isShowAllContacts();
        Map<Long, Contact> contacts = owner.uriIndex.getAllContacts(allContacts);
        LongSparseArray<List<PhoneNumber>> phones = owner.uriIndex.getAllPhoneNumbers(allContacts);
        LongSparseArray<Set<Email>> emails = owner.uriIndex.getAllEmails(allContacts);

        // Only contacts with at least one phone number are kept
        Iterator<Long> iter = contacts.keySet().iterator();
        while (iter.hasNext()) {
            long contactId = iter.next();
            List<PhoneNumber> contactPhones = phones.get(contactId);
            if (contactPhones != null && !contactPhones.isEmpty()) {
                for (PhoneNumber phone : contactPhones) {
                    // Empty numbers and numbers the contact already holds are skipped, so no
                    // number is added twice.
                    if (!TextUtils.isEmpty(phone.getValue()) && !contacts.get(contactId).hasPhoneNumber(phone)) {
                        contacts.get(contactId).addPhoneNumber(phone);
                    }
                }

                Set<Email> contactEmails = emails.get(contactId);
                if (contactEmails != null && !contactEmails.isEmpty()) {
                    // Emails get no duplicate check, and only contacts that kept a phone number
                    // receive them.
                    for (Email email : contactEmails) {
                        contacts.get(contactId).addEmail(email);
                    }
                }
            } else {
                // Removal goes through the iterator, because removing from the key set inside a
                // for-each loop would throw ConcurrentModificationException.
                iter.remove();
            }
        }

        for (Contact c : contacts.values()) {
            nabContactsToAdd.add(NabContactMapper.toNabContactWithPicture(c, owner.uriIndex.getContactPhoto(c.getContactId())));
        }

        // The callback is stored on the owner so that ContactListUnsubscriber can later remove
        // this same instance.
        owner.contactListCallback = new ContactListChangeListener(this);
        NABAPI.subscribeEventContactListChanged(owner.contactListCallback);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "NABContactManagerImpl", "addContacts: Adding " + nabContactsToAdd.size() + " contacts");

        // On a phone device with the filtered NAB preference, the whole NAB list is replaced;
        // otherwise the contacts are added to it.
        if (AppPreferences.isFilteredNabPrimary() && DeviceUtils.isPhoneDevice()) {
            NABAPI.replaceContactList(nabContactsToAdd);
        } else {
            NABAPI.addContacts(nabContactsToAdd);
        }
    }
}
