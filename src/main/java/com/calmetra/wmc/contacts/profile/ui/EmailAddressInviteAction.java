/*
 * Handles choosing one email address in the invite dialog: it removes the dialog, then builds an
 * email intent carrying the invite subject and body strings and starts it through the fragment.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.content.Intent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action to take when the Dialog requests an email address to invite this contact
 */
class EmailAddressInviteAction implements DialogAction
{
    final ContactProfileBase fragment;

    final String address;


    EmailAddressInviteAction(final ContactProfileBase fragment, final String address)
    {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // The one-element array makes address the only recipient; the false flag and the null
        // argument go to createEmailIntent unchanged.
        Intent i = IntentCreator.MessageIntents.createEmailIntent(
            fragment.getActivity(),
            false,
            fragment.getString(R.string.social_invite_contact_email_subject),
            fragment.getString(R.string.social_invite_contact_email),
            null, new String[]{address});
        // The launch goes through the fragment's safeStartActivity rather than a direct
        // startActivity call.
        fragment.safeStartActivity(i);
    }
}
