/*
 * When the composer reaches its length limit, logs an info line under the fragment's tag and shows
 * a short toast with the max-length message.
 */
package com.calmetra.wmc.chats.ui;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.MaxLengthListener;

/**
 * Maximum length listener for the composer field.
 */
class ChatMaxLengthListener implements MaxLengthListener
{
    final ChatInputFormFragment fragment;

    ChatMaxLengthListener(ChatInputFormFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onMaxLengthReached()
    {
        ReportManagerAPI.info(fragment.TAG, "Input field exceeded its maximum length");
        // getActivity() is the toast's context, so this expects the fragment to still be attached.
        Toast.makeText(fragment.getActivity(), R.string.chat_max_msg_length_reached, Toast.LENGTH_SHORT).show();
    }
}
