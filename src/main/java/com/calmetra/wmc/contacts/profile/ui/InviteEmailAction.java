package com.calmetra.wmc.contacts.profile.ui;

import android.content.Intent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action to take when the Dialog requests an email address to invite this contact
 */
class InviteEmailAction implements DialogAction
{
    final ContactProfileBase fragment;

    InviteEmailAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // The dialog is removed first in both branches.
        DialogManager.removeDialog(dialog);

        // With more than one address a selection dialog is shown. Otherwise the first entry of
        // getEmails is the recipient, with the same localized subject and body.
        if (fragment.mContact.getEmailCount() > 1)
        {
            /*
             * More than one email address is available, show a dialog to select the address
             */
            fragment.createInviteEmailDialog();
        }
        else
        {
            /*
             * Only one email is available, use its address
             */
            Intent inviteIntent = IntentCreator.MessageIntents.createEmailIntent(
                fragment.getActivity(),
                false,
                fragment.getString(R.string.social_invite_contact_email_subject),
                fragment.getString(R.string.social_invite_contact_email),
                null,
                new String[]{fragment.mContact.getEmails().get(0).getValue()});
            fragment.safeStartActivity(inviteIntent);
        }
    }
}
