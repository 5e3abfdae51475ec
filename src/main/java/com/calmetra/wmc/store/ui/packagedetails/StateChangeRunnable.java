/*
 * Runnable that onStateChanged posts to the UI thread. It works for either screen type, redrawing
 * the buttons first and then the progress label for the new state.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.widget.TextView;

import com.singtel.wavee.release.R;

class StateChangeRunnable implements Runnable {
    final PackageDetailsFragment fragment;

    StateChangeRunnable(PackageDetailsFragment packageDetailsFragment) {
        this.fragment = packageDetailsFragment;
    }

    @Override
    public void run() {
        fragment.updateButtons();

        // Both screens share one layout, so tv_progress is found whichever subclass the fragment
        // is.
        TextView tvProgress = (TextView) fragment.getView().findViewById(R.id.tv_progress);
        fragment.updateProgressView(tvProgress);
    }
}
