package com.calmetra.wmc.calls.composer;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

/**
 * One-shot layout listener that defers location setup until locationView has a nonzero size.
 */
class ComposerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final CallComposerFragment fragment;
  final double xOffset;
  final double yOffset;

    ComposerLayoutListener(CallComposerFragment fragment, double xOffset, double yOffset) {
        this.fragment = fragment;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void onGlobalLayout() {
        // With no view the listener stays registered and does nothing on this pass.
        if (fragment.locationView == null) {
            return;
        }

        // Wait until the view has been laid out
        if (fragment.locationView.getWidth() > 0 && fragment.locationView.getHeight() > 0) {
            // Remove this listener so it only runs once
            CompatUtils.removeLayoutListener(fragment.locationView.getViewTreeObserver(), this);

            // Proceed to the location setup
            fragment.requestLocationAddress(xOffset, yOffset);
        }
    }
}
