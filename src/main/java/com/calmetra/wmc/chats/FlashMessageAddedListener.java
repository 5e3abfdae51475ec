/*
 * Routes each incoming flash message by application state. When PlatformService reports state 2,
 * the message is shown at once as a dialog through ChatManager's instance, using its id and
 * content; in any other state it is posted as a notification instead.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.api.flashmessage.FlashMessageAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;

class FlashMessageAddedListener implements FlashMessageAPI.EventMessageAddedCallback {

    final ChatEventSubscriber chatManager;

    FlashMessageAddedListener(ChatEventSubscriber chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onEventMessageAdded(ChatMessage msg) {
        if (PlatformService.getApplicationState() == 2) {
            ChatManager.getInstance().showFlashMessage(msg.getId(), msg.getContent());
        } else {
            ChatManager.showFlashMessageNotification(msg);
        }
    }
}
