/*
 * Runnable that, when run, has the owning fragment rebuild its brush list through
 * populateBrushList.
 */
package com.calmetra.wmc.sketch.ui;

/**
 * Refresh Runnable
 */
class RefreshRunnable implements Runnable {
    final SketchFragment screen;

    RefreshRunnable(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void run() {
        screen.populateBrushList();
    }
}
