/*
 * Removes the dialog and opens the ringtone picker in notification-sound mode, preselecting the
 * contact's current notification sound as returned by RingtoneManagerProvider; the choice returns
 * to the fragment as an activity result.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.media.RingtoneManager;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RingtoneManagerProvider;

/**
 * Encapsulates the action for opening the notification sound picker
 */
class PickRingtoneAction implements DialogAction
{
    final ContactProfileBase fragment;

    PickRingtoneAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // Request code 37 keeps this result apart from the contact ringtone picker, which uses 36.
        fragment.startActivityForResult(
                IntentCreator.MediaIntents.createRingtonePickerIntent(
                        RingtoneManager.TYPE_NOTIFICATION,
                        RingtoneManagerProvider.getInstance().getContactNotificationSound(fragment.mContact)),
                        37);
    }
}
