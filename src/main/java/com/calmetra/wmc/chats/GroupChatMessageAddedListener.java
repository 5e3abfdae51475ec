/*
 * Adapts GroupChatAPI's message-added callback, passing the group chat URI and the new message
 * together and unchanged to the static ChatManager.handleOnEventGroupChatMessageAdded.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.URI;

class GroupChatMessageAddedListener implements GroupChatAPI.EventGroupChatMessageAddedCallback {

    final ChatEventSubscriber chatManager;

    GroupChatMessageAddedListener(ChatEventSubscriber chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onEventGroupChatMessageAdded(URI uri, GroupChatMessage message) {
        ChatManager.handleOnEventGroupChatMessageAdded(uri, message);
    }
}
