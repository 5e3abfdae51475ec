/*
 * Defers the fragment's setPhoto call until the photo view has been laid out with a non-zero width
 * and height. It then unregisters itself so the photo is set only once; layout passes with a
 * missing or zero-sized view are ignored.
 */
package com.calmetra.wmc.calls.composer;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

/**
 * Listen for layout changes.
 */
class PendingPhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CallComposerFragment fragment;
    final String photoPath;
    final boolean compress;

    PendingPhotoLayoutListener(CallComposerFragment fragment, String photoPath, boolean compress) {
        this.fragment = fragment;
        this.photoPath = photoPath;
        this.compress = compress;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.photoView != null && fragment.photoView.getWidth() > 0 && fragment.photoView.getHeight() > 0) {
            // the view dimensions are now available
            CompatUtils.removeLayoutListener(fragment.photoView.getViewTreeObserver(), this);
            fragment.setPhoto(photoPath, compress);
        }
    }
}
