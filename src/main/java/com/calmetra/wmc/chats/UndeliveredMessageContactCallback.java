/*
 * Ends the undelivered-message chain. Once the avatar load returns, it clears the chat warning for
 * the parent's URI through ChatAPI and then shows the undelivered notification with the contact
 * and avatar. The avatar is passed exactly as received, with no default bitmap substituted.
 */
package com.calmetra.wmc.chats;

import android.graphics.Bitmap;

import com.dortatra.wcl.ChatAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;

class UndeliveredMessageContactCallback implements AvatarLoader.AvatarCallback {
    final UndeliveredMessageCapabilitiesCallback parent;

    UndeliveredMessageContactCallback(UndeliveredMessageCapabilitiesCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap avatar) {
        // Cancels warning
        ChatAPI.ignoreWarning(parent.uri);

        // Shows notification
        ChatManager.showUndeliveredMessageNotification(parent.message, contact, avatar);
    }
}
