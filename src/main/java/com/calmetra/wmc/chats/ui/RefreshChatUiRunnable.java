/*
 * Checks the fragment's activity and, only if it exists and is not finishing, posts
 * RefreshChatUiInnerRunnable to the UI thread to refresh the chat. A detached fragment makes it a
 * no-op.
 */
package com.calmetra.wmc.chats.ui;

/**
 * Flushes the chat's pending entries on the UI thread.
 */
class RefreshChatUiRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    RefreshChatUiRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        if (chatFragment.getActivity() != null && !chatFragment.getActivity().isFinishing()) {
            chatFragment.getActivity().runOnUiThread(new RefreshChatUiInnerRunnable(this));
        }
    }
}
