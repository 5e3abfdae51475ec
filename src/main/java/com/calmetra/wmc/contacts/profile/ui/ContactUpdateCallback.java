package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.SoundChangeCallback;

/**
 * Chained runnable of {@link ResetRingtoneAction}. This object will be executed on completion of the contact update
 */
class ContactUpdateCallback implements SoundChangeCallback
{
    final ResetRingtoneAction parent;

    ContactUpdateCallback(final ResetRingtoneAction parent)
    {
        this.parent = parent;
    }

    @Override
    public void onSoundChanged()
    {
        // Refreshes the contact when setRingtone invokes this callback.
        parent.fragment.mContactsController.updateContact(parent.fragment.mContact);
    }
}
