/*
 * Runnable that has the fragment's sketch controller set up the balloon list in the given view,
 * using the fragment's touch listener, loader fragment and asset loader.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class LayoutViewRunnable implements Runnable {

    final SelfieStickerFragment fragment;
    final View view;

    LayoutViewRunnable(final SelfieStickerFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.sketchController.setupBalloonList(view, fragment.touchListener, fragment.loaderFragment, fragment.assetLoader);
    }
}
