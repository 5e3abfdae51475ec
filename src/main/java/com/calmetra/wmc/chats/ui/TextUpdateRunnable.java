/*
 * Runnable that refreshes the composer's recipient chips, passing true, each time it runs.
 */
package com.calmetra.wmc.chats.ui;

class TextUpdateRunnable implements Runnable {

    final MessageComposerFragment fragment;

    TextUpdateRunnable(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recipientWatcher.refreshChips(true);
    }
}
