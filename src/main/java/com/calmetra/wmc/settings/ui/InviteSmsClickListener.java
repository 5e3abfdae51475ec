/*
 * Click handler that starts the SMS invite flow, passing the invite-friends setting its own
 * fragment.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

class InviteSmsClickListener implements View.OnClickListener {
    final SettingInviteFriends friends;

    InviteSmsClickListener(SettingInviteFriends settingInviteFriends) {
        friends = settingInviteFriends;
    }

    @Override
    public void onClick(View v) {
        friends.inviteViaSMS(friends.mFragment);
    }
}
