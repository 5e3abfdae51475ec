/*
 * Removes the dialog, then builds a camera picture intent from the owner's activity and starts it
 * for a result under request code 23.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.content.Intent;

import com.calmetra.wmc.utils.IntentCreator.MediaIntents;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Sends the intent to pick image from camera
 */
class PickImageCallback implements DialogAction {

    private final ContactEditorFragment owner;

    PickImageCallback(ContactEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        Intent intent = MediaIntents.createCameraPictureIntent(owner.getActivity());
        // Request code 23 keeps the camera result apart from the file picker result, which
        // StoragePermissionCallback starts with code 24.
        owner.startActivityForResult(intent, 23);
    }

}
