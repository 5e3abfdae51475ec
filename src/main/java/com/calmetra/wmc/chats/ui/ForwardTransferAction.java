/*
 * Dialog action that resends the item's first entry as a file transfer over instant messaging,
 * through the fragment's file transfer controller, and then drops the original item from the chat.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.DialogAction;

class ForwardTransferAction implements DialogAction
{
    final BaseMessageEntry item;
    final ChatFragment fragment;

    ForwardTransferAction(final ChatFragment fragment, final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        // The original item is deleted only when resendFileTransfer returns true.
        if (fragment.fileTransferController
                .resendFileTransfer(fragment, item.getEntries().get(0), ChatMessage.Tech.TECH_IM))
        {
            fragment.deleteMessage(item);
        }
    }
}
