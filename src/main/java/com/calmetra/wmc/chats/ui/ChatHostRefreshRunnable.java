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
        // inputFragment is used unchecked, so it must exist when this runs.
        host.owner.inputFragment.collapseInputForm();
    }
}
