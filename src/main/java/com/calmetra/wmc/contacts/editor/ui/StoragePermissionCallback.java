/*
 * Removes the dialog, then checks WRITE_EXTERNAL_STORAGE on the owner's activity: if it is
 * granted, an image file picker is started for a result; if not, only a permission-denied toast is
 * shown.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.Manifest;
import android.content.Intent;

import com.calmetra.wmc.utils.IntentCreator.FileBrowserIntents;
import com.calmetra.wmc.utils.PermissionUtils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Sends the intent to pick image from storage
 */
class StoragePermissionCallback implements DialogAction {

    private final ContactEditorFragment owner;

    StoragePermissionCallback(ContactEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        // The check runs each time the action fires, so a permission granted later takes effect
        // without creating a new callback.
        if (PermissionUtils.hasPermission(owner.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = FileBrowserIntents.createImageFilePickerIntent();
            // Request code 24 keeps this result apart from the camera result that
            // PickImageCallback starts with code 23.
            owner.startActivityForResult(intent, 24);
        } else {
            PermissionUtils.showPermissionDeniedToast(owner.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

}
