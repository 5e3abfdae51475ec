/*
 * Handles the camera menu item: it removes the options dialog and starts a front-camera capture
 * for the fragment. Request code 23 is the one onActivityResult treats as a camera result.
 */
package com.calmetra.wmc.presence.ui;

import android.content.Intent;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CameraPickListener implements DialogAction
{
    final AvatarEditorFragment fragment;

    CameraPickListener(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        //Photo from camera
        Intent intent = IntentCreator.MediaIntents.createFrontCameraIntent(fragment.getActivity());

        fragment.startActivityForResult(intent,
                23);
    }
}
