/*
 * Adapts GroupChatAPI's group-updated callback by handing each updated GroupChatInfo unchanged to
 * the static ChatManager.handleOnEventGroupChatUpdated.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;

class GroupChatUpdatedListener implements GroupChatAPI.EventGroupChatUpdatedCallback {

    final ChatEventSubscriber chatManager;

    GroupChatUpdatedListener(ChatEventSubscriber chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onEventGroupChatUpdated(GroupChatInfo info) {
        ChatManager.handleOnEventGroupChatUpdated(info);
    }
}
