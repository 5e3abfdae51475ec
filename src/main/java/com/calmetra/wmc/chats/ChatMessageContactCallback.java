/*
 * Receives the result of an avatar load for one chat message. It substitutes AvatarLoader's
 * default avatar when the loaded bitmap is null, then shows the message notification with the
 * contact and that bitmap.
 */
package com.calmetra.wmc.chats;

import android.graphics.Bitmap;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;

final class ChatMessageContactCallback implements AvatarLoader.AvatarCallback {

    final ChatMessage message;

    ChatMessageContactCallback(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap avatar) {
        Bitmap bAvatar = avatar != null ? avatar : AvatarLoader.getDefaultAvatar();
        ChatManager.showChatMessageNotification(message, contact, bAvatar);
    }
}
