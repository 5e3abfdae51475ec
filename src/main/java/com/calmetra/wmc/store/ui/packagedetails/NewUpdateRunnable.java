/*
 * Runnable that onMessage posts to the UI thread for the matching package; it only redraws the
 * fragment's buttons.
 */
package com.calmetra.wmc.store.ui.packagedetails;

class NewUpdateRunnable implements Runnable {
    final PackageDetailsFragment fragment;

    NewUpdateRunnable(PackageDetailsFragment packageDetailsFragment) {
        this.fragment = packageDetailsFragment;
    }

    @Override
    public void run() {
        fragment.updateButtons();
    }
}
