/*
 * Starts the undelivered-message notification chain for one URI and message. When capabilities
 * update, it loads the URI's avatar and ignores the Capabilities value itself.
 * UndeliveredMessageContactCallback then reads the URI and message back from this object.
 */
package com.calmetra.wmc.chats;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.notifications.AvatarLoader;

import obfuscated.CapabilitiesObserver;

final class UndeliveredMessageCapabilitiesCallback implements CapabilitiesObserver {

    final URI uri;
    final ChatMessage message;

    UndeliveredMessageCapabilitiesCallback(URI uri, ChatMessage message) {
        this.uri = uri;
        this.message = message;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        // Loads the contact avatar
        AvatarLoader.loadAvatar(uri, new UndeliveredMessageContactCallback(this));
    }
}
