package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RingtoneManagerProvider;

/**
 * Encapsulates the action to be taken when the Dialog is requested to reset the contact notification sound
 */
class ResetNotificationSoundAction implements DialogAction
{
    final ContactProfileBase fragment;

    ResetNotificationSoundAction(ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // Passes null as the notification sound. The contact refresh waits for the callback, while
        // the flag below clears at once.
        RingtoneManagerProvider.getInstance()
                               .setContactNotificationSound(fragment.mContact.getContactKey(), null, new RingtoneUpdateCallback(this));
        fragment.mChoosingRingtone = false;
    }
}
