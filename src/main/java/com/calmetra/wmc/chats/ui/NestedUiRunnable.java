/*
 * Delivers the text held by its UiPostRunnable to the composer's onTextReceived, after that
 * runnable posts it to the UI thread.
 */
package com.calmetra.wmc.chats.ui;

class NestedUiRunnable implements Runnable {

    final UiPostRunnable parent;

    NestedUiRunnable(UiPostRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.onTextReceived(parent.text);
    }
}
