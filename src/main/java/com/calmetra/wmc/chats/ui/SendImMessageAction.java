/*
 * Dialog action that resends a chat message's content over instant messaging, whatever technology
 * the message recorded. It removes the original item once the sender reports success.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.DialogAction;

class SendImMessageAction implements DialogAction
{
    final ChatFragment fragment;
    final ChatMessage message;
    final BaseMessageEntry item;

    SendImMessageAction(final ChatFragment fragment, final ChatMessage message,
            final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.message = message;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        // A false return leaves the original item in the chat.
        if (fragment.messageSender.sendMessage(message.getContent(), ChatMessage.Tech.TECH_IM))
        {
            fragment.deleteMessage(item);
        }
    }
}
