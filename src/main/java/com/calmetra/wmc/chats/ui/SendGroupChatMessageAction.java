/*
 * Dialog action that sends a group chat message's content again through the fragment's message
 * sender. When sendGroupChatMessage returns true, it removes the original item from the chat.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.GroupChatMessage;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.DialogAction;

class SendGroupChatMessageAction implements DialogAction
{
    final ChatFragment fragment;
    final GroupChatMessage groupMessage;
    final BaseMessageEntry item;

    SendGroupChatMessageAction(final ChatFragment fragment, final GroupChatMessage groupMessage,
            final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.groupMessage = groupMessage;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        // Only the content is passed here, and no technology is chosen, unlike the one-to-one send
        // actions.
        if (fragment.messageSender.sendGroupChatMessage(groupMessage.getContent()))
        {
            fragment.deleteMessage(item);
        }
    }
}
