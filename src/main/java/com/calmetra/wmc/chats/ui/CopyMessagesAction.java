/*
 * Dialog action that copies the text of every entry in a message item to the clipboard, one entry
 * per line, in list order.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;

import obfuscated.DialogAction;

class CopyMessagesAction implements DialogAction
{
    final ChatFragment fragment;
    final BaseMessageEntry item;

    CopyMessagesAction(final ChatFragment fragment, final BaseMessageEntry item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(final DialogFragment dialog)
    {
        String stringToCopy = null;
        final List<Entry> entries = item.getEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            // Each entry is treated as either a one-to-one or a group chat entry, and any other
            // Entry subtype fails the cast.
            final ChatMessage message = entries.get(i) instanceof ChatMessageEntry
                    ? ((ChatMessageEntry) entries.get(i)).getData()
                    : ((GroupChatMessageEntry) entries.get(i)).getData();
            // The first entry starts from an empty string, so there is no leading newline. For
            // example, contents "hi" and "bye" give "hi\nbye". With no entries, stringToCopy is
            // still null when it reaches copyToClipboard.
            stringToCopy = (i == 0 ? "" : stringToCopy + "\n") + message.getContent();
        }
        AppUtils.copyToClipboard(stringToCopy);
    }
}
