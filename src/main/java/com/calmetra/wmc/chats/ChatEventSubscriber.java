/*
 * Registers the chat, flash message and group chat event listeners when the notification callback
 * is dismissed; confirming does nothing. Each listener is created with this subscriber, and the
 * calls run in a fixed order with a debug log before each subscription.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.flashmessage.FlashMessageAPI;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.notifications.NotificationCallback;

/**
 * Subscribes to chat related events.
 */
final class ChatEventSubscriber implements NotificationCallback {

    @Override
    public void onConfirm() {
        // do nothing
    }

    @Override
    public void onDismiss() {
        // Subscribe to EventMessageAdded event
        ReportManagerAPI.debug("ChatManager", "subscribeEventMessageAdded");
        ChatAPI.subscribeEventMessageAdded(new ChatMessageAddedListener(this));
        // The message-updated subscription depends on SMS sharing as evaluated at dismissal time,
        // and this class does not check it again afterwards.
        if (CapabilityFlags.isSmsSharingEnabled()) {
            ReportManagerAPI.debug("ChatManager", "subscribeEventMessageUpdated");
            ChatAPI.subscribeEventMessageUpdated(new ChatMessageUpdatedListener(this));
        }
        ReportManagerAPI.debug("ChatManager", "subscribeEventMessageAdded");
        FlashMessageAPI.subscribeEventMessageAdded(new FlashMessageAddedListener(this));
        // Subscribe to EventGroupChatMessageAdded event
        ReportManagerAPI.debug("ChatManager", "subscribeEventGroupChatMessageAdded");
        GroupChatAPI.subscribeEventGroupChatMessageAdded(new GroupChatMessageAddedListener(this));
        ReportManagerAPI.debug("ChatManager", "subscribeEventGroupChatUpdated");
        GroupChatAPI.subscribeEventGroupChatUpdated(new GroupChatUpdatedListener(this));
    }
}
