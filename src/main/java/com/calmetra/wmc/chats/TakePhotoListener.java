/*
 * Dialog action that removes its dialog, then launches the camera capture intent with request code
 * 38. It does so only while the fragment is attached and its activity exists and is not finishing.
 * A ChatFragment starts the intent itself, so the fragment receives the result. Any other fragment
 * launches it through its activity, so the activity receives the result instead.
 */
package com.calmetra.wmc.chats;

import android.content.Intent;
import android.support.v4.app.Fragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.IntentCreator;

final class TakePhotoListener implements DialogAction {

    final Fragment fragment;

    TakePhotoListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        if (this.fragment != null && this.fragment.isAdded()
                && this.fragment.getActivity() != null
                && !this.fragment.getActivity().isFinishing()) {
            if (this.fragment instanceof ChatFragment) {
                Intent captureIntent = IntentCreator.ConversationIntents.createCameraPictureIntent(this.fragment.getActivity());
                this.fragment.startActivityForResult(captureIntent, 38);
            } else {
                Intent captureIntent = IntentCreator.ConversationIntents.createCameraPictureIntent(this.fragment.getActivity());
                this.fragment.getActivity().startActivityForResult(captureIntent, 38);
            }
        }
    }
}
