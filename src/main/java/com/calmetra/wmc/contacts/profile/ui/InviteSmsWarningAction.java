package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action that dismisses the Dialog and shows the SMS invite warning
 */
class InviteSmsWarningAction implements DialogAction
{
    final ContactProfileBase fragment;

    InviteSmsWarningAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // Removes this dialog before the SMS invite warning dialog is created in its place.
        DialogManager.removeDialog(dialog);
        fragment.createInviteSmsWarningDialog();
    }
}
