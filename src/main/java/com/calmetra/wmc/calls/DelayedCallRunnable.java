/*
 * Deferred task that, when run, has the manager set the last-video-frame placeholder for uri.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;

/*package*/ class DelayedCallRunnable implements Runnable {

    final CallsManagerImpl manager;
    final URI uri;

    DelayedCallRunnable(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void run() {
        manager.setLastVideoFramePlaceholder(uri);
    }
}
