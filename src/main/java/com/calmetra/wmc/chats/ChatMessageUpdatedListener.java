/*
 * Adapts ChatAPI's message-updated callback: each updated message goes unchanged to the static
 * ChatManager.handleOnEventMessageUpdated.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;

class ChatMessageUpdatedListener implements ChatAPI.EventMessageUpdatedCallback {

    final ChatEventSubscriber chatManager;

    ChatMessageUpdatedListener(ChatEventSubscriber chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onEventMessageUpdated(ChatMessage chatMessage) {
        ChatManager.handleOnEventMessageUpdated(chatMessage);
    }
}
