/*
 * Dialog list action used when a tapped number matches a cached contact: it closes the dialog,
 * logs the contact and opens that contact's profile from the owning chat entry's activity.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class OpenContactCardAction implements DialogAction {
    final MessageEntryChat owner;
    final Contact contact;

    OpenContactCardAction(MessageEntryChat owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {
        DialogManager.removeDialog(fragmentManager);
        ReportManagerAPI.debug(owner.logTag, "go to contact card: " + contact);
        // The owner's activity is read at tap time, not when the dialog was built.
        owner.chatView.getActivity().startActivity(IntentCreator.ContactIntents.createContactProfileIntent(owner.chatView.getActivity(), contact));
    }
}
