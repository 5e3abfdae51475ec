/*
 * Runnable that passes the stored text to the composer's onTextReceived on whatever thread runs
 * it, without checking the fragment's state.
 */
package com.calmetra.wmc.chats.ui;

class TextPostRunnable implements Runnable {

    final MessageComposerFragment fragment;

    final String text;

    TextPostRunnable(MessageComposerFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        fragment.onTextReceived(text);
    }
}
