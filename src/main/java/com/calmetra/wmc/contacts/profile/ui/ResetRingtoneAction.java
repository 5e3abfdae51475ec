package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.contacts.ContactManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action to be taken when the Dialog is requested to update the contact ringtone
 */
class ResetRingtoneAction implements DialogAction
{
    final ContactProfileBase fragment;

    ResetRingtoneAction(ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // Passes null as the ringtone, with the contact's id and lookup key. The contact is
        // refreshed only when the callback runs.
        ContactManager.getInstance().setRingtone(
            null,
            fragment.mContact.getContactId(),
            fragment.mContact.getLookupKey(),
            new ContactUpdateCallback(this));
        // The flag is cleared right away, without waiting for the update callback.
        fragment.mChoosingRingtone = false;
    }
}
