/*
 * Sends a long press to the share action listener's record-video handler; when no listener is set,
 * it only clears the view's pressed state.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Long click listener for recording video.
 */
class ChatHeaderLongClickListener implements View.OnLongClickListener
{
    final ChatInputFormFragment fragment;

    ChatHeaderLongClickListener(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (fragment.shareActionListener != null)
        {
            fragment.shareActionListener.onRecordVideoLongClick(view);
        }
        else
        {
            view.setPressed(false);
        }
        // Returning false leaves the long press unconsumed, so the touch can still end in a normal
        // click.
        return false;
    }
}
