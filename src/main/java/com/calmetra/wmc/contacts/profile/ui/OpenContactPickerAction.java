/*
 * Removes the dialog and opens the ringtone picker restricted to RingtoneManager.TYPE_RINGTONE,
 * started from the profile fragment so the chosen sound comes back to it as an activity result.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.media.RingtoneManager;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action for opening the ringtone picker for the contact ringtone
 */
class OpenContactPickerAction implements DialogAction
{
    final ContactProfileBase fragment;

    OpenContactPickerAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // Request code 36 is the value the fragment's result handling receives, so it must stay
        // distinct from the 37 used by the notification sound picker.
        fragment.startActivityForResult(
                IntentCreator.MediaIntents.createRingtonePickerIntent(
                        RingtoneManager.TYPE_RINGTONE, fragment.mContact.getPhotoUri()),
                        36);
    }
}
