/*
 * Redraws the conversation by notifying the fragment's message adapter, skipping the call while
 * the adapter is null.
 */
package com.calmetra.wmc.chats.ui;

class NotifyAdapterIfReadyRunnable implements Runnable {

    final ChatFragment fragment;

    NotifyAdapterIfReadyRunnable(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void run() {
        if (fragment.messageAdapter != null) {
            fragment.messageAdapter.notifyDataSetChanged();
        }
    }
}
