/*
 * Click handler for the cancel button shown while a selfie package is pending install or
 * installing. It asks the store to cancel that package's download.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class SelfieInstallCancelListener implements View.OnClickListener {
    final SelfieStickerPackageDetailsFragment fragment;

    SelfieInstallCancelListener(SelfieStickerPackageDetailsFragment selfieStickerPackageDetailsFragment) {
        this.fragment = selfieStickerPackageDetailsFragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().cancelDownload(fragment.storePackage.getId());
    }
}
