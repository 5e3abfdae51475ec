/*
 * Carries a URI to the UI thread, where it runs the fragment's setupCallComposerData for that URI.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.URI;

class UriUpdateRunnable implements Runnable {
    final IngoingCallFragment fragment;
    final URI uri;

    UriUpdateRunnable(IngoingCallFragment callFragment, URI uri) {
        this.fragment = callFragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        fragment.setupCallComposerData(this.uri);
    }
}
