/*
 * Checks the fragment's activity and, only if it exists and is not finishing, posts
 * RefreshChatUiOnResumeInnerRunnable to the UI thread to refresh the chat. Otherwise it does
 * nothing.
 */
package com.calmetra.wmc.chats.ui;

/**
 * Flushes the chat's pending entries on the UI thread.
 */
class RefreshChatUiOnResumeRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    RefreshChatUiOnResumeRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        if (chatFragment.getActivity() != null && !chatFragment.getActivity().isFinishing()) {
            chatFragment.getActivity().runOnUiThread(new RefreshChatUiOnResumeInnerRunnable(this));
        }
    }
}
