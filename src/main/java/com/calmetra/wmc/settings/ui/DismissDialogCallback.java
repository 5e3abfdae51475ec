package com.calmetra.wmc.settings.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;

/**
 * Dialog button callback that only dismisses the dialog and does nothing else.
 */
class DismissDialogCallback implements DialogCallback {
    final SettingInviteFriends friends;

    DismissDialogCallback(SettingInviteFriends settingInviteFriends) {
        friends = settingInviteFriends;
    }

    @Override
    public void onClick(DialogFragment dialog) {
        dialog.dismiss();
    }
}
