package com.calmetra.wmc.calls.ui;

/**
 * Runnable that calls reloadFragment on the fragment it was built with.
 */
class ReloadFragmentTask implements Runnable {

    final FaceDetectorListener fragment;

    ReloadFragmentTask(final FaceDetectorListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadFragment();
    }
}
