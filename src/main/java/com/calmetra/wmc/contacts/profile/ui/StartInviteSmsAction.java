package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action that dismisses the Dialog and starts the SMS invite
 */
class StartInviteSmsAction implements DialogAction
{
    final ContactProfileBase fragment;

    StartInviteSmsAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // This dialog is removed before the SMS invite starts. startInviteSMS takes no number,
        // unlike inviteBySms.
        DialogManager.removeDialog(dialog);
        fragment.startInviteSMS();
    }
}
