/*
 * Background step that, if the fragment is still added and its activity not finishing, posts
 * VCardShareRunnable to the UI thread to start sharing the URI.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.URI;

class VCardShareTask implements Runnable {

    final ContactProfileBase fragment;
    final URI uri;

    VCardShareTask(ContactProfileBase fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Start vcard share action on UI Thread
        if (fragment.isAdded() && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new VCardShareRunnable(this));
        }
    }
}
