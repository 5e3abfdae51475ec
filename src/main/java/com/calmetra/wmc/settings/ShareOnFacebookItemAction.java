/*
 * Behavior of the "share_on_facebook" settings item: onCustomBind passes the settings fragment to
 * SocialInviteUtils.inviteFacebookFriends and does nothing else.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.social.SocialInviteUtils;

import obfuscated.CustomItem;

class ShareOnFacebookItemAction extends CustomItem.CustomItemBehavior {

    final ShareOnFacebookItemFactory factory;

    ShareOnFacebookItemAction(ShareOnFacebookItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onCustomBind(final Fragment fragment,
                             final BaseAdapter adapter,
                             final CustomItem item) {
        SocialInviteUtils.inviteFacebookFriends(fragment);
    }
}
