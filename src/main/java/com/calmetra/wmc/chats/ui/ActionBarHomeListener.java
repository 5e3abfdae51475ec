/*
 * Action-bar item listener that closes the conversation by calling closeChat on the ChatFragment
 * it was built with.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ActionBarHomeListener implements ActionItem.OnActionListener {

    final ChatFragment fragment;

    ActionBarHomeListener(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onAction() {
        fragment.closeChat();
    }
}
