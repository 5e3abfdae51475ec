/*
 * Dialog action that removes its dialog and opens the camera photo edit screen for the fragment.
 */
package com.calmetra.wmc.calls.composer;

import android.content.Intent;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

/**
 * Click listener for the photo picker dialog.
 */
class PickPhotoListener implements DialogAction {

  final CallComposerFragment fragment;

    PickPhotoListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);

        Intent intent = IntentCreator.MediaIntents.createCameraPhotoEditIntent(fragment.getActivity(), false);
        // Started from the fragment with request code 30, so the result returns to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 30);
    }
}
