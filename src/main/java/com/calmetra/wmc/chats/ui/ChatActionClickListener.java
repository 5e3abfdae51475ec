/*
 * Passes a click on the chat action button to the fragment's input listener as onInputReady; when
 * no listener is set, the click does nothing.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Chat action click listener.
 */
class ChatActionClickListener implements View.OnClickListener
{
    final ChatInputFormFragment fragment;

    ChatActionClickListener(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.inputListener != null)
        {
            fragment.inputListener.onInputReady();
        }
    }
}
