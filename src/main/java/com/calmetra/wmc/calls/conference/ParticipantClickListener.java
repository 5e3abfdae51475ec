package com.calmetra.wmc.calls.conference;

import android.view.View;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * Handle click listener for participants.
 */
class ParticipantClickListener implements View.OnClickListener {

    /**
     * The adapter is kept to reach its fragment, which starts the activities and supplies the
     * context.
     */
    final ParticipantsAdapter adapter;
    final URI uri;

    ParticipantClickListener(ParticipantsAdapter adapter, URI uri) {
        this.adapter = adapter;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        // Open the profile of an existing contact, otherwise
        // start a new activity to add the contact
        Contact c = ContactUtils.getContactByUri(uri);
        // A known contact opens its profile. An unknown URI opens the add-contact screen prefilled
        // with the URI's username.
        if (c != null) {
            adapter.fragment.startActivity(IntentCreator.ContactIntents.createContactProfileIntent(adapter.fragment.getActivity(), c));
        } else {
            adapter.fragment.startActivity(IntentCreator.ContactIntents.createContactFromNumberIntent(adapter.fragment.getActivity(), uri.getUsername()));
        }
    }
}
