/*
 * Clears the pressed state on every click, then starts audio recording through the share action
 * listener when one is set.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Click listener for recording audio.
 */
class ChatItemClickListener implements View.OnClickListener
{
    final ChatInputFormFragment fragment;

    ChatItemClickListener(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The reset comes first, so the view is unpressed even when no listener exists.
        view.setPressed(false);
        if (fragment.shareActionListener != null)
        {
            fragment.shareActionListener.onRecordAudioClick(view);
        }
    }
}
