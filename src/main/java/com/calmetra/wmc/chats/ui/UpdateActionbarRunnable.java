package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Replaces the action bar item with a hidden one.
 */
class UpdateActionbarRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    UpdateActionbarRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // The rebuilt item is hidden before the dispatch, so a single update both rebuilds and
        // hides it.
        ActionItem item = chatFragment.createBlockServicesAction().setVisible(false);
        chatFragment.getChatActionBar().newRightActionsBuilder().addAction(item).dispatch();
    }
}
