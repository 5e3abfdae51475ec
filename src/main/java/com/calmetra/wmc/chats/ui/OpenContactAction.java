/*
 * Opens the profile screen of the contact this action was built with, using an IntentCreator
 * intent that the chat fragment starts.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * Opens the contact activity for the given contact.
 */
class OpenContactAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;
    /**
     * Final and set at construction, so the action opens this contact even if the chat's peer
     * changes afterwards.
     */
    final Contact contact;

    OpenContactAction(SingleChatFragment chatFragment, Contact contact) {
        this.chatFragment = chatFragment;
        this.contact = contact;
    }

    @Override
    public void onAction() {
        Intent intent = IntentCreator.ContactIntents.createContactProfileIntent(chatFragment.getActivity(), contact);
        chatFragment.startActivity(intent);
    }
}
