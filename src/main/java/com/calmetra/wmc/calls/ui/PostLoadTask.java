/*
 * Runnable that shows the overlay's content-share actions and then its call composer area, in that
 * order.
 */
package com.calmetra.wmc.calls.ui;

class PostLoadTask implements Runnable {

    final CallCSOverlayView host;

    PostLoadTask(final CallCSOverlayView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showContentShareActions();
        host.showCallComposerArea();
    }
}
