/*
 * Runnable that hands the URI held by an OpenUriRunnable to that holder's fragment through
 * handleForwardNumber.
 */
package com.calmetra.wmc.chats.ui;

class ChatDeferredAction implements Runnable {
    final OpenUriRunnable holder;

    ChatDeferredAction(OpenUriRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.handleForwardNumber(holder.uri);
    }
}
