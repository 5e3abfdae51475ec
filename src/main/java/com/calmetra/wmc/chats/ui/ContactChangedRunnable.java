package com.calmetra.wmc.chats.ui;

/**
 * Runs on the UI thread after a contact changed: the group chat title and the balloons show the
 * participants' names again.
 */
class ContactChangedRunnable implements Runnable {

    final GroupChatFragment fragment;

    ContactChangedRunnable(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may have left its activity between posting and running.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.setupActionBar();
        if (fragment.messageAdapter != null) {
            fragment.messageAdapter.notifyDataSetChanged();
        }
    }
}
