package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.SoundChangeCallback;

/**
 * Chained runnable of {@link ResetNotificationSoundAction}. This object will be executed on completion of
 * the sound update
 */
class RingtoneUpdateCallback implements SoundChangeCallback
{
    final ResetNotificationSoundAction parent;

    RingtoneUpdateCallback(final ResetNotificationSoundAction parent)
    {
        this.parent = parent;
    }

    @Override
    public void onSoundChanged()
    {
        // Refreshes the contact when setNotificationSound invokes this callback.
        parent.fragment.mContactsController.updateContact(parent.fragment.mContact);
    }
}
