/*
 * Runs the contact search again on every text submit, using the fragment's current search query
 * rather than the submitted string.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.TextSubmitListener;

class ContactsChangeListener implements TextSubmitListener {
    final MessageComposerFragment fragment;

    ContactsChangeListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onText(String s) {
        fragment.searchContacts(fragment.getSearchQuery());
    }
}
