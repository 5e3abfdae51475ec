/*
 * Starts the favorite toggle by asking the contact manager to store the opposite of the contact's
 * starred flag. ContactUpdateCallback later copies the result back and refreshes the action bar.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Toggles the current contact's favorite flag, then updates the menu item.
 */
class ContactFavoriteAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;
    final Contact contact;

    ContactFavoriteAction(SingleChatFragment chatFragment, Contact contact) {
        this.chatFragment = chatFragment;
        this.contact = contact;
    }

    @Override
    public void onAction() {
        // The local flag is not changed here; it changes only when the callback reports an update.
        ContactManager.getInstance().updateStarred(!contact.isStarred(), contact.getContactId(), contact.getLookupKey(),
                new ContactUpdateCallback(this));
    }
}
