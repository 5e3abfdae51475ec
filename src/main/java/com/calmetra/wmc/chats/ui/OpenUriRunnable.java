/*
 * Carries a URI for the fragment. When run, it queues a ChatDeferredAction wrapping itself on the
 * UI thread, but only while the fragment is added and its activity is not finishing.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.URI;

class OpenUriRunnable implements Runnable {

    final ChatFragment fragment;
    final URI uri;

    OpenUriRunnable(ChatFragment chatFragment, URI uri) {
        fragment = chatFragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (!fragment.isAdded() || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ChatDeferredAction(this));
    }
}
