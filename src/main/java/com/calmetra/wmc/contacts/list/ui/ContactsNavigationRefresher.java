/*
 * Runnable wrapper around the pager fragment's refreshNavigationActionBarForContacts, so that
 * refresh can be passed wherever a Runnable is accepted.
 */
package com.calmetra.wmc.contacts.list.ui;

/**
 * Class for refresh navigation action for contacts
 */
class ContactsNavigationRefresher implements Runnable {

    final ContactsListPagerFragment fragment;

    ContactsNavigationRefresher(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshNavigationActionBarForContacts();
    }
}
