package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.DialogAction;

/**
 * Encapsulates the action to be taken when the ringtone choosing is aborted
 */
class ClearRingtoneChoosingAction implements DialogAction
{
    final ContactProfileBase fragment;

    ClearRingtoneChoosingAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // Clears the ringtone-choosing flag without removing the dialog or changing the contact.
        fragment.mChoosingRingtone = false;
    }
}
