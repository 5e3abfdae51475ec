/*
 * Runnable that, while the composer is still added and its activity is not finishing, posts a
 * NestedUiRunnable to the UI thread to deliver the stored text.
 */
package com.calmetra.wmc.chats.ui;

class UiPostRunnable implements Runnable {

    final MessageComposerFragment fragment;

    final String text;

    UiPostRunnable(MessageComposerFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        if (fragment.isAdded() && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new NestedUiRunnable(this));
        }
    }
}
