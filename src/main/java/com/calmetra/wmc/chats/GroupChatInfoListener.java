/*
 * Receives a group chat's info for one message and postpones the notification by registering a
 * GroupChatInfoContactCallback that holds the info and this listener's message. The notification
 * appears only when the contact manager next reports completion.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.calmetra.wmc.contacts.ContactManager;

final class GroupChatInfoListener implements GroupChatAPI.GroupChatInfoCallback {

    final GroupChatMessage message;

    GroupChatInfoListener(GroupChatMessage message) {
        this.message = message;
    }

    @Override
    public void onGroupChatInfo(GroupChatInfo info) {
        // Shows the notification once the contact manager reports it has finished
        ContactManager.getInstance().addChangeListener(new GroupChatInfoContactCallback(this, info));
    }
}
