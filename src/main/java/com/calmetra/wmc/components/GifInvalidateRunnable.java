/*
 * Runnable that redraws its GIF view by invalidating it, so a redraw can be posted to run later.
 */
package com.calmetra.wmc.components;

class GifInvalidateRunnable implements Runnable {

    // GIF image view
    final GifView gifView;

    GifInvalidateRunnable(GifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public void run() {
        gifView.invalidate();
    }
}
