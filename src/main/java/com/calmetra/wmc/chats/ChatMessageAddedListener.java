/*
 * Adapts ChatAPI's message-added callback by handing each new message unchanged to the static
 * ChatManager.showChatMessageNotification.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;

class ChatMessageAddedListener implements ChatAPI.EventMessageAddedCallback {

    final ChatEventSubscriber chatManager;

    ChatMessageAddedListener(ChatEventSubscriber chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onEventMessageAdded(ChatMessage message) {
        ChatManager.showChatMessageNotification(message);
    }
}
