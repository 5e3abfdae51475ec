/*
 * Global-layout listener for a SelfieStickerFragment. It calls setupLayout with the view once the
 * root layout is wider than 10, and passes itself so that setupLayout gets this listener.
 */
package com.calmetra.wmc.sketch.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SelfieStickerFragment owner;
    final Rect visibleRect;
    final View view;

    KeyboardLayoutListener(SelfieStickerFragment owner, Rect visibleRect, View view) {
        this.owner = owner;
        this.visibleRect = visibleRect;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // With a non-zero top for the visible rect, the system bars inset must also be over 10;
        // with a top of 0, only the root width is checked.
        if (visibleRect.top > 0 &&
                owner.components.getSystemBarsInset(owner.getActivity()) > 10 &&
                owner.rootLayout.getWidth() > 10) {
            owner.setupLayout(view, this);
        } else if (visibleRect.top == 0 &&
                owner.rootLayout.getWidth() > 10) {
            owner.setupLayout(view, this);
        }
    }
}
