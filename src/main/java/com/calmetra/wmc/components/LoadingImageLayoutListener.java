/*
 * One-shot global layout listener that starts the loading view's rotation after the view has been
 * laid out, but only if it is still loading.
 */
package com.calmetra.wmc.components;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

class LoadingImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    // Owner view
    final LoadingImageView imageView;

    // Current view tree observer
    final ViewTreeObserver observer;

    LoadingImageLayoutListener(LoadingImageView imageView, ViewTreeObserver observer) {
        this.imageView = imageView;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not restart the animation. Removal goes through
        // the observer captured when the listener was registered.
        CompatUtils.removeLayoutListener(observer, this);
        if (imageView.isLoading()) {
            imageView.startAnimation(imageView.rotateAnimation);
        }
    }
}
