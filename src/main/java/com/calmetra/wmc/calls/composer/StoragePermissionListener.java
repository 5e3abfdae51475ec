/*
 * Dialog action that removes its dialog and opens an image file picker once write external storage
 * permission is granted.
 */
package com.calmetra.wmc.calls.composer;

import android.Manifest;
import android.content.Intent;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

/**
 * Click listener that opens the image picker.
 */
class StoragePermissionListener implements DialogAction {

  final CallComposerFragment fragment;

    StoragePermissionListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // Without the permission only a denied toast is shown; no permission request is made and
        // no picker starts.
        if (!PermissionUtils.hasPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.showPermissionDeniedToast(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = IntentCreator.FileBrowserIntents.createImageFilePickerIntent();
            // Uses request code 31, which differs from the 30 and 14 used by the camera and
            // location listeners, so the fragment's onActivityResult can tell the results apart.
            fragment.startActivityForResult(intent, 31);
        }
    }
}
