/*
 * Sends a long press to the share action listener's take-photo handler; when no listener is set,
 * it only clears the view's pressed state.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Chat option long click listener.
 */
class ChatOptionLongClickListener implements View.OnLongClickListener
{
    final ChatInputFormFragment fragment;

    ChatOptionLongClickListener(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (fragment.shareActionListener != null)
        {
            fragment.shareActionListener.onTakePhotoLongClick(view);
        }
        else
        {
            view.setPressed(false);
        }
        // Returning false leaves the long press unconsumed, so a regular click may still follow.
        return false;
    }
}
