package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.calmetra.wmc.chats.ChatEnums;

/**
 * Tap handler for the new-message banner. It collapses the input form, scrolls the conversation to
 * the bottom and hides the banner, reaching the fragment through its binder.
 */
class ScrollToBottomClickListener implements View.OnClickListener {

    final NewMessageBannerBinder binder;

    ScrollToBottomClickListener(NewMessageBannerBinder newMessageBannerBinder) {
        binder = newMessageBannerBinder;
    }

    @Override
    public void onClick(View view) {
        binder.fragment.collapseInputForm();
        binder.fragment.scrollConversation(ChatEnums.ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM, true);
        binder.fragment.hideNewMessageRollout();
    }
}
