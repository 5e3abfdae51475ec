/*
 * Listener whose refresh callback deletes the stored message entry from the chat fragment, doing
 * the same as ActionCallback.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.ChatRefreshListener;

class SendCallback implements ChatRefreshListener
{
    final ChatFragment fragment;
    final BaseMessageEntry item;

    SendCallback(final ChatFragment fragment, final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onRefresh()
    {
        fragment.deleteMessage(item);
    }

}
