/*
 * Notifies the fragment's message adapter that its data changed. This runnable expects the adapter
 * to already be set.
 */
package com.calmetra.wmc.chats.ui;

class NotifyAdapterRunnable implements Runnable {

    final ChatFragment fragment;

    NotifyAdapterRunnable(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void run() {
        fragment.messageAdapter.notifyDataSetChanged();
    }
}
