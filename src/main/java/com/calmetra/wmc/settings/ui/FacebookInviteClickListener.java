/*
 * Click handler that starts the Facebook friend invite from the fragment held by the
 * invite-friends setting.
 */
package com.calmetra.wmc.settings.ui;

import android.view.View;

import com.calmetra.wmc.social.SocialInviteUtils;

class FacebookInviteClickListener implements View.OnClickListener {
    final SettingInviteFriends friends;

    FacebookInviteClickListener(SettingInviteFriends settingInviteFriends) {
        friends = settingInviteFriends;
    }

    @Override
    public void onClick(View v) {
        // mFragment is read at click time, so whichever fragment is set then is used.
        SocialInviteUtils.inviteFacebookFriends(friends.mFragment);
    }
}
