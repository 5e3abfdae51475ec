/*
 * Click handler for the selfie screen's update button. It starts the store update for the package
 * and passes the fragment as the callback listener.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class SelfieUpdateListener implements View.OnClickListener {
    final SelfieStickerPackageDetailsFragment fragment;

    SelfieUpdateListener(SelfieStickerPackageDetailsFragment selfieStickerPackageDetailsFragment) {
        this.fragment = selfieStickerPackageDetailsFragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().updatePackage(fragment.storePackage.getId(), fragment);
    }
}
