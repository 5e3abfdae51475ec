/*
 * Handles the "change background" dialog option. It closes the dialog, checks that the host
 * fragment is still attached to a running activity, and checks that external-storage write
 * permission is granted. It then starts an image picker with request code 39, or shows a
 * permission-denied toast instead.
 */
package com.calmetra.wmc.chats;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback to be invoked when the "change background" option is clicked
 * in chat dialogs.
 */
final class ChangeBackgroundCallback implements DialogAction {

    /**
     * Host fragment that launches the picker; the onAction parameter with the same name is the
     * dialog, not this field.
     */
    final Fragment fragment;

    ChangeBackgroundCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // The dialog is removed first, so it closes even when one of the early returns below is
        // taken.
        DialogManager.removeDialog(fragment);
        // Guards against a detached fragment or a dying activity, where starting an activity would
        // fail.
        if (this.fragment == null
                || !this.fragment.isAdded()
                || this.fragment.getActivity() == null
                || this.fragment.getActivity().isFinishing()) {
            return;
        }

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (!PermissionUtils.hasPermission(this.fragment.getContext(), permission)) {
            PermissionUtils.showPermissionDeniedToast(this.fragment.getContext(), permission);
        } else if (this.fragment instanceof ChatFragment) {
            this.fragment.startActivityForResult(IntentCreator.ConversationIntents.createImagePickerIntent(this.fragment.getString(R.string.chat_more_option_change_background)), 39);
        } else {
            this.fragment.getActivity().startActivityForResult(IntentCreator.ConversationIntents.createImagePickerIntent(this.fragment.getString(R.string.chat_more_option_change_background)), 39);
        }
    }
}
