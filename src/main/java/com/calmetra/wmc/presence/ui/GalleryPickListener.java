/*
 * Handles the gallery menu item: it closes the options dialog. Without storage write permission it
 * only shows a denial toast. With it, an image picker opens with request code 24, whose result
 * onActivityResult passes to handlePickedUri.
 */
package com.calmetra.wmc.presence.ui;

import android.Manifest;
import android.content.Intent;

import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class GalleryPickListener implements DialogAction
{
    final AvatarEditorFragment fragment;

    GalleryPickListener(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        if (!PermissionUtils.hasPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            PermissionUtils.showPermissionDeniedToast(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        else
        {
            Intent intent = IntentCreator.FileBrowserIntents.createImageFilePickerIntent();
            fragment.startActivityForResult(intent, 24);
        }
    }
}
