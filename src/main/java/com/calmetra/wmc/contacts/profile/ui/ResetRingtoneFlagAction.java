/*
 * Dialog action that only clears the fragment's mChoosingRingtone flag; it makes no DialogManager
 * call, so the dialog is not removed here.
 */
package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.DialogAction;

/**
 * Encapsulates the action for cancelling the contact ringtone choice
 */
class ResetRingtoneFlagAction implements DialogAction
{
    final ContactProfileBase fragment;

    ResetRingtoneFlagAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        fragment.mChoosingRingtone = false;
    }
}
