/*
 * Dialog action that only closes the dialog it is given and starts no further invite step.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

class DismissDialogCallback implements DialogAction {
    final SettingInviteFriends friends;

    DismissDialogCallback(SettingInviteFriends settingInviteFriends) {
        friends = settingInviteFriends;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        dialog.dismiss();
    }
}
