/*
 * Receives one asynchronously loaded contact requested by loadRecentContacts and stores it in the
 * adapter's contactItems at its position in the saved array, which keeps the saved order. Each
 * call counts down the shared pendingRetrieveCount, and the call that brings it to zero runs
 * onRetrieveFinished with the load's callback.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;

import obfuscated.CompleteListener;
import obfuscated.ContactChangeListener;

class RetrieveContactCallback implements ContactChangeListener {

    final BasicHomeScreenListAdapter owner;
    /**
     * Index of the entry in the saved JSON array; it is used as the TreeMap key, so iteration
     * follows the saved order.
     */
    final int index;
    final CompleteListener callback;

    RetrieveContactCallback(BasicHomeScreenListAdapter owner, int index, CompleteListener callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onContactChanged(Contact contact) {
        if (contact != null && contact.isStarred() && owner.matchesFilter(contact)) {
            // Contact information has been retrieved. Add the item to the list
            ContactListContact item = new ContactListContact(contact);
            // Store the loaded information in the items map
            synchronized (BasicHomeScreenListAdapter.dataLock) {
                owner.contactItems.put(index, item);
            }
        }

        // A counter already at zero means the retrieve round is over, so late calls stop here
        // without running onRetrieveFinished again.
        if (owner.pendingRetrieveCount <= 0) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "getRetrieveContactCallback. Pending " +
                    "retrieve operations counter already reached 0. Discarding request");
            return;
        }

        // Decrease the pending retrieve operation counter
        if (--owner.pendingRetrieveCount == 0) {
            // All retrieve operations have finished. Apply loaded data
            owner.onRetrieveFinished(callback);
        } else {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "getRetrieveContactCallback. Pending " +
                    "retrieve operations counter decreased: " + owner.pendingRetrieveCount);
        }
    }
}
