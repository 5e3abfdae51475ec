/*
 * Click handler that starts the Twitter friend invite using the fragment held by the
 * invite-friends setting.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

import com.calmetra.wmc.social.SocialInviteUtils;

class TwitterInviteClickListener implements View.OnClickListener {
    final SettingInviteFriends friends;

    TwitterInviteClickListener(SettingInviteFriends settingInviteFriends) {
        friends = settingInviteFriends;
    }

    @Override
    public void onClick(View v) {
        SocialInviteUtils.inviteTwitterFriends(friends.mFragment);
    }
}
