package com.calmetra.wmc.chats.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the quick share interface.
 */
class MessageInputFilter implements InputFilter
{
    final ChatInputFormFragment fragment;

    MessageInputFilter(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * While quick share is enabled, every typed or pasted change is rejected. Returning null keeps
     * the input exactly as the user entered it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        if (fragment.shareActionListener != null && fragment.shareActionListener.isQuickShareEnabled())
        {
            //Returning empty Charsequence will discard the input
            return "";
        }
        return null;
    }
}
