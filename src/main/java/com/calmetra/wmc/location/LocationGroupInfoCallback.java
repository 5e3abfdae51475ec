/*
 * Keeps an incoming group-chat location until the group info arrives, then registers a
 * GroupChatNotifier with ContactManager, built from itself and that info.
 */
package com.calmetra.wmc.location;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.Location;
import com.calmetra.wmc.contacts.ContactManager;

final class LocationGroupInfoCallback implements GroupChatAPI.GroupChatInfoCallback {

    final Location location;

    LocationGroupInfoCallback(Location location) {
        this.location = location;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo groupChatInfo) {
        ContactManager.getInstance().addChangeListener(new GroupChatNotifier(this, groupChatInfo));
    }

}
