package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.contacts.ContactManager;

import obfuscated.FinishListener;

/**
 * Unregisters itself from the contact manager and refreshes the selected items when notified
 */
class ContactsChangeListener implements FinishListener {

    final ContactsListPagerFragment fragment;

    /**
     * @param parent Owning instance
     */
    ContactsChangeListener(ContactsListPagerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onFinished() {
        // Unregistering first makes this a one-shot listener, so later contact changes do not
        // trigger another refresh.
        ContactManager.getInstance().removeChangeListener(this);
        fragment.refreshSelectedItems();
    }
}
