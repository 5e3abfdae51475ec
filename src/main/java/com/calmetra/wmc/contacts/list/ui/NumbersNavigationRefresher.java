/*
 * Runnable wrapper that always calls the number action-bar refresh with false, whereas
 * PhoneNumberToggler passes true right after adding a number.
 */
package com.calmetra.wmc.contacts.list.ui;

/**
 * Class for refresh navigation action for numbers
 */
class NumbersNavigationRefresher implements Runnable {

    final ContactsListPagerFragment fragment;

    NumbersNavigationRefresher(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshNavigationActionBarForNumbers(false);
    }
}
