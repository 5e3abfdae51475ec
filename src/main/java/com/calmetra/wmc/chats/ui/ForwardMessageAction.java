/*
 * Dialog action that asks the fragment's location controller to resend the item's first entry over
 * instant messaging. It removes the original item from the chat only when that resend reports
 * success.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.DialogAction;

class ForwardMessageAction implements DialogAction
{
    final ChatFragment fragment;
    final BaseMessageEntry item;

    ForwardMessageAction(final ChatFragment fragment, final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        if (fragment.locationController
                .resendLocation(fragment, item.getEntries().get(0), ChatMessage.Tech.TECH_IM))
        {
            fragment.deleteMessage(item);
        }
    }
}
