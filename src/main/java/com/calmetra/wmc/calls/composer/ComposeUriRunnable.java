package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.URI;

/**
 * Handles a URI composer update.
 * 
 */
class ComposeUriRunnable implements Runnable {

    final CallComposerIncomingFragment composer;
    final URI uri;

    /**
     * Default constructor.
     * 
     * @param composer host fragment
     * @param uri contact URI to be shown
     */
    ComposeUriRunnable(CallComposerIncomingFragment composer, URI uri) {
        this.composer = composer;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Defers loadContactPhoto to the thread that runs this. The URI is passed exactly as
        // given.
        composer.loadContactPhoto(uri);
    }
}
