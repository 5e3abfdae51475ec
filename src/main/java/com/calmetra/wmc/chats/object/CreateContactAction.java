/*
 * Dialog list action that closes its dialog, logs the number and starts the IntentCreator activity
 * for creating a contact from a phone number, launched from the owning chat entry's activity.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CreateContactAction implements DialogAction {
    final MessageEntryChat owner;
    final String phoneNumber;

    CreateContactAction(MessageEntryChat owner, String number) {
        this.owner = owner;
        phoneNumber = number;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {
        // The dialog is removed before the contact screen starts, so it is gone by the time the
        // user returns.
        DialogManager.removeDialog(fragmentManager);
        ReportManagerAPI.debug(owner.logTag, "create new contact: " + phoneNumber);
        owner.chatView.getActivity().startActivity(IntentCreator.ContactIntents.createContactFromNumberIntent(owner.chatView.getActivity(), phoneNumber));
    }
}
