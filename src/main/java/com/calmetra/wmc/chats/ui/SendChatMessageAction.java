/*
 * Dialog action that resends a chat message's content through the fragment's message sender using
 * the message's own technology. It deletes the old item only if the sender reports success.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.DialogAction;

class SendChatMessageAction implements DialogAction
{
    final ChatFragment fragment;
    final ChatMessage message;
    final BaseMessageEntry item;

    SendChatMessageAction(final ChatFragment fragment, final ChatMessage message,
            final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.message = message;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        // The message keeps its recorded tech here, unlike SendImMessageAction, which forces
        // instant messaging.
        if (fragment.messageSender.sendMessage(message.getContent(), message.getTech()))
        {
            fragment.deleteMessage(item);
        }
    }
}
