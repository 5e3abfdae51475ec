/*
 * Runnable that onProgress posts to the UI thread. It shows the store's current status for the
 * fragment's package as a percentage in the progress label.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.store.StoreManager;

class ProgressRunnable implements Runnable {
    final PackageDetailsFragment fragment;

    ProgressRunnable(PackageDetailsFragment packageDetailsFragment) {
        this.fragment = packageDetailsFragment;
    }

    @Override
    public void run() {
        TextView tvProgress = (TextView) fragment.getView().findViewById(R.id.tv_progress);
        // The status is re-read here, so it may be newer than the value in the callback that
        // posted this runnable.
        int progress = StoreManager.getInstance().getPackageStatus(fragment.storePackage.getId());
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setText(progress + "%");
    }
}
