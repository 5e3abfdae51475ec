/*
 * Handles the reset choice: it clears the photo to the default avatar and marks it dirty. Because
 * this item appears only when a photo is not mandatory, the next save writes a null picture.
 */
package com.calmetra.wmc.presence.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DefaultPhotoListener implements DialogAction
{
    final AvatarEditorFragment fragment;

    DefaultPhotoListener(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        fragment.applyPhoto(null);
        fragment.shouldSaveAvatar = true;
    }
}
