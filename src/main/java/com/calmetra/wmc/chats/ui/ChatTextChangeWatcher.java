/*
 * Keeps the send button and the quick-share icons in step with the composer text. ChatInputWatcher
 * calls notifyTextChanged with the text before and after an edit. This subclass changes state only
 * when the text goes from empty to non-empty or back, and text made only of whitespace counts as
 * empty. Which icons react depends on whether quick share is on and the share button is visible.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.ChatInputWatcher;

/**
 * Watch for changes in the composer field.
 */
class ChatTextChangeWatcher extends ChatInputWatcher
{
    final ChatInputFormFragment fragment;

    ChatTextChangeWatcher(ChatInputFormFragment fragment, Activity activity, EditText currentText, TextView attachFile, ChatMessage.Tech messageTech, ChatInputWatcher.SendEnabledListener listener)
    {
        super(activity, currentText, attachFile, messageTech, listener);
        this.fragment = fragment;
    }

    @Override
    public void notifyTextChanged(String previousText, String currentText)
    {
        // check if text input is enabled due to quick share feature
        if (fragment.hasQuickShare && fragment.getView().findViewById(R.id.btn_chat_share_button).getVisibility() == View.VISIBLE)
        {
            // When the text becomes empty, the quick-share icons return to
            // fragment.shareActionsEnabled and send is disabled.
            if (currentText == null || TextUtils.isEmpty(currentText.trim()))
            {
                // restore state of quick share icons
                fragment.updateQuickShareActions(fragment.shareActionsEnabled, true);
                fragment.setSendButtonEnabled(false);
            }
            else if (TextUtils.isEmpty(previousText.trim()))
            {
                // On the first real character, for example "" to "a", the quick-share icons are
                // disabled and send is enabled; a later edit such as "a" to "ab" changes nothing.
                fragment.updateQuickShareActions(false, true);
                fragment.setSendButtonEnabled(true);
            }
        }
        else
        {
            // Without visible quick share, only the send button reacts, by the same empty and
            // non-empty rule.
            if (currentText == null || TextUtils.isEmpty(currentText.trim()))
            {
                fragment.setSendButtonEnabled(false);

            }
            else if (TextUtils.isEmpty(previousText.trim()))
            {
                // there was no content before so we have to enable the button
                fragment.setSendButtonEnabled(true);
            }
        }
    }
}
