/*
 * Sends a long press to the share action listener's record-audio handler; when no listener is set,
 * it only clears the view's pressed state.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Long click listener for recording audio.
 */
class ChatItemLongClickListener implements View.OnLongClickListener
{
    final ChatInputFormFragment fragment;

    ChatItemLongClickListener(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (fragment.shareActionListener != null)
        {
            fragment.shareActionListener.onRecordAudioLongClick(view);
        }
        else
        {
            view.setPressed(false);
        }
        // Returning false leaves the long press unconsumed, so the touch can still end in a
        // regular click.
        return false;
    }
}
