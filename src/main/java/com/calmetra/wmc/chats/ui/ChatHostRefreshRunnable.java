package com.calmetra.wmc.chats.ui;

/**
 * Collapse the chat input form.
 */
class ChatHostRefreshRunnable implements Runnable {

    final DelayedPostRunnable host;

    ChatHostRefreshRunnable(DelayedPostRunnable host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Collapses the chat input form after the downward fling.
        host.owner.fragment.collapseInputForm();
    }
}
