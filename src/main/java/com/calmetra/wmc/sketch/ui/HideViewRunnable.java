/*
 * Runnable that opens the soft keyboard for whatever view it was built with, so the request can be
 * posted and run later.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import com.calmetra.wmc.utils.AppUtils;

class HideViewRunnable implements Runnable {

    final SelfieStickerFragment fragment;
    final View view;

    HideViewRunnable(final SelfieStickerFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        AppUtils.showKeyboard(view);
    }
}
