package com.calmetra.wmc.calls.ui;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

/**
 * Listener that initializes the reject slider once its layout is done.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final IngoingCallActionsFragment owner;

    LayoutReadyListener(IngoingCallActionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Remove the listener
        CompatUtils.removeLayoutListener(owner.rejectSlider.getViewTreeObserver(), this);

        // Initialize the slider now that it is laid out
        owner.rejectSlider.refreshLayout();
    }
}
