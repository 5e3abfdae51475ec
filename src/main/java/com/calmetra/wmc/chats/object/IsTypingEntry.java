/*
 * Shows one "is typing" line in the chat list. setTyping stores a shortened name and a suffix and
 * turns the line on, and clearTyping turns it off. Nothing redraws at those calls: createView
 * applies the current state on the next bind. When nobody is typing, the row is made INVISIBLE
 * instead of GONE, so it keeps its space in the list.
 */
package com.calmetra.wmc.chats.object;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.Date;

/**
 * It is typing view
 */
public class IsTypingEntry extends BaseMessageEntry {

    private CharSequence typingText;
    private CharSequence typingSuffix;
    private boolean typing;

    public IsTypingEntry(ChatFragment chatView) {
        super(chatView);
        logTag = "MessageEntryIsTyping";
    }

    /**
     * msisdn must not be null, because toString is called on it. The stored text survives
     * clearTyping, which only lowers the flag.
     */
    public void setTyping(CharSequence msisdn, CharSequence isTyping) {
        typingText = truncateText(msisdn.toString());
        typingSuffix = isTyping;
        typing = true;
    }

    public void clearTyping() {
        typing = false;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.chat_is_typing, parent, false);

        }

        if (typing) {
            TextView tv = ((TextView)ViewCacheUtils.findViewCached(view, R.id.tv_chat_is_typing_text));
            // Joins the name and suffix with one space, e.g. a name followed by the given suffix
            // text.
            tv.setText(TextUtils.concat(typingText, " ", typingSuffix));
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the text but keeps the row's height.
            view.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    protected View createContainer(View messageContainer) {
        return null;
    }

    @Override
    public int getViewType() {
        return EntryType.MESSAGE_ENTRY_IS_TYPING.ordinal();
    }

    @Override
    public Date getEntryDate() {
        return getDisplayDate();
    }

    private String truncateText(String text) {
        // Strings of 30 or more characters go through AppUtils.ellipsize with 30 and 15. Shorter
        // strings, empty strings and null come back unchanged.
        if (!TextUtils.isEmpty(text) && text.length() >= 30) {
            text = AppUtils.ellipsize(text, 30, 15);
        }
        return text;
    }
}
