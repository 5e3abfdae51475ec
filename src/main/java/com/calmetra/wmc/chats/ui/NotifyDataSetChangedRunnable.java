/*
 * Posted to the UI thread by MarkAllDisplayedHandler to tell the chat list adapter that its data
 * changed.
 */
package com.calmetra.wmc.chats.ui;

class NotifyDataSetChangedRunnable implements Runnable {

    final MarkAllDisplayedHandler parent;

    NotifyDataSetChangedRunnable(MarkAllDisplayedHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.holder.fragment.chatAdapter.notifyDataSetChanged();
    }
}
