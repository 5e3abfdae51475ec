package com.calmetra.wmc.chats.ui;

/**
 * Refreshes the chat's action bar and input after the peer, its capabilities or the
 * configuration changed.
 */
class ChatUiRefreshRunnable implements Runnable {

    final ChatFragment fragment;

    ChatUiRefreshRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may have left its activity between posting and running.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.getView() == null) {
            return;
        }
        fragment.setupActionBar();
        if (fragment.messageAdapter != null) {
            fragment.messageAdapter.notifyDataSetChanged();
        }
    }
}
