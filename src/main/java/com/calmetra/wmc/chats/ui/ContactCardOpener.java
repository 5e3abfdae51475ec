/*
 * Opens the contact profile screen for the chat's contact when its action bar item is chosen.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.calmetra.wmc.contacts.entities.Contact;

class ContactCardOpener implements com.calmetra.wmc.components.actionbar.ActionItem.OnActionListener {

    final SingleChatFragment owner;
    final Contact contact;

    ContactCardOpener(SingleChatFragment owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void onAction() {
        // Ignored while multi-select is active or when there is no contact.
        if (!owner.isMultiSelectActive() && contact != null) {
            Intent intent = com.calmetra.wmc.utils.IntentCreator.ContactIntents.createContactProfileIntent(owner.getActivity(), contact);
            owner.startActivity(intent);
        }
    }
}
