/*
 * Ends the group chat notification chain that GroupChatInfoListener starts. When the contact
 * manager calls onFinished, the notification is shown for the parent's message, the sender contact
 * looked up from its From URI, and the group info.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.FinishListener;

class GroupChatInfoContactCallback implements FinishListener {

    final GroupChatInfoListener parent;
    final GroupChatInfo info;

    GroupChatInfoContactCallback(GroupChatInfoListener parent, GroupChatInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void onFinished() {
        // Removing the listener first makes this callback fire only once, so later contact changes
        // do not repeat the notification.
        ContactManager.getInstance().removeChangeListener(this);
        ChatManager.showGroupChatMessageNotification(
                ContactUtils.getContactByUri(parent.message.getFrom()), info, parent.message);
    }
}
