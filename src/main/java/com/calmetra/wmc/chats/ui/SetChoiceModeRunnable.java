/*
 * Runnable that applies the stored choice mode value to the chat list fragment's list view when it
 * runs.
 */
package com.calmetra.wmc.chats.ui;

class SetChoiceModeRunnable implements Runnable {

    final ChatListFragment fragment;
    final int choiceMode;

    SetChoiceModeRunnable(ChatListFragment fragment, int choiceMode) {
        this.fragment = fragment;
        this.choiceMode = choiceMode;
    }

    @Override
    public void run() {
        fragment.listView.setChoiceMode(choiceMode);
    }
}
