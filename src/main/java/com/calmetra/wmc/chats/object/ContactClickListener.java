/*
 * Opens a contact screen for a URI when it is clicked: the known contact's profile if one is
 * found, otherwise a screen that creates a contact from the URI.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator.ContactIntents;

class ContactClickListener implements View.OnClickListener {
    final URI uri;
    final BaseMessageEntry owner;

    ContactClickListener(BaseMessageEntry baseMessageEntry, URI uri) {
        this.owner = baseMessageEntry;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        // Look up the contact for the provided URI
        Contact contact = ContactUtils.getContactByUri(uri);
        // A null lookup means no stored contact matches the URI, so the create-contact intent is
        // used instead. Both intents are started from the owner's chat fragment and its activity.
        if (contact != null) {
            owner.chatView.startActivity(ContactIntents.createContactProfileIntent(owner.chatView.getActivity(), contact));
        } else {
            owner.chatView.startActivity(ContactIntents.createContactFromUriIntent(owner.chatView.getActivity(), uri));
        }
    }
}
