/*
 * Touch listener that leaves a down event inside the preview unconsumed and otherwise consumes a
 * touch only while a share is active.
 */
package com.calmetra.wmc.calls.ui;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {

    final CallOngoingFragment fragment;

    PreviewTouchListener(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // A down inside the preview returns false at once, skipping both the visibility
                // refresh and the share check.
                if (fragment.previewController.containsPoint(x, y)) {
                    consumed = false;
                    break;
                }
                // A down outside the preview refreshes the share visibility first, then falls into
                // the default case.
                fragment.refreshContentShareVisibility();
                // falls through
            default:
                // Non-down events reach here directly, whatever their position.
                consumed = fragment.hasActiveShare();
                break;
        }

        return consumed;
    }
}
