package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.SoundChangeCallback;

/**
 * Encapsulates the action of refreshing the contact through a controller call
 */
class RefreshContactAction implements SoundChangeCallback
{
    final ContactProfileBase fragment;

    RefreshContactAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSoundChanged()
    {
        // Refreshes the contact this fragment shows, through its controller, whenever this
        // callback executes.
        fragment.mContactsController.updateContact(fragment.mContact);
    }
}
