/*
 * Dialog action that closes the dialog and then starts the SMS invite for the fragment captured at
 * construction.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import obfuscated.DialogAction;

class SendSmsDialogCallback implements DialogAction {
    final SettingInviteFriends friends;
    final Fragment fragment;

    SendSmsDialogCallback(SettingInviteFriends settingInviteFriends, Fragment fragment) {
        friends = settingInviteFriends;
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog is dismissed before the invite starts, so it is closed even if starting the
        // invite throws.
        dialog.dismiss();
        friends.startInviteSMS(fragment);
    }
}
