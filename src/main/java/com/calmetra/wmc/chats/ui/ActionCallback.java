/*
 * Listener that, when a refresh is signalled, removes the message entry it was built with from the
 * given chat fragment through deleteMessage.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.chats.object.BaseMessageEntry;

import obfuscated.ChatRefreshListener;

class ActionCallback implements ChatRefreshListener
{
    final ChatFragment fragment;
    final BaseMessageEntry item;

    ActionCallback(final ChatFragment fragment, final BaseMessageEntry item)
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
