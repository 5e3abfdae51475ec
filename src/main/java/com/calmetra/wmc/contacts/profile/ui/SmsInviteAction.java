package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.contacts.entities.PhoneNumber;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action to take when the Dialog requests an SMS invite on a specific phone number
 */
class SmsInviteAction implements DialogAction
{
    final ContactProfileBase fragment;

    final PhoneNumber phoneNumber;

    SmsInviteAction(final ContactProfileBase fragment, final PhoneNumber phoneNumber)
    {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // The invite goes to the URI of the one number bound when this action was built, not to
        // the contact's other numbers.
        fragment.inviteBySms(phoneNumber.getUri());
    }
}
