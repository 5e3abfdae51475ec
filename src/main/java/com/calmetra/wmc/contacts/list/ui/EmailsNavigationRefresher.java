/*
 * Runnable wrapper around the pager fragment's refreshNavigationActionBarForEmails, so that
 * refresh can be handed wherever a Runnable is expected.
 */
package com.calmetra.wmc.contacts.list.ui;

/**
 * Class for refresh navigation action for emails
 */
class EmailsNavigationRefresher implements Runnable {

    final ContactsListPagerFragment fragment;

    EmailsNavigationRefresher(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshNavigationActionBarForEmails();
    }
}
