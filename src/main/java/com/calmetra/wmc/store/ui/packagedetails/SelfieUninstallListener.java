/*
 * Click handler for the selfie screen's uninstall button, which updateButtons offers in the
 * INSTALLED state. It asks the store to remove the package by ID.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class SelfieUninstallListener implements View.OnClickListener {
    final SelfieStickerPackageDetailsFragment fragment;

    SelfieUninstallListener(SelfieStickerPackageDetailsFragment selfieStickerPackageDetailsFragment) {
        this.fragment = selfieStickerPackageDetailsFragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().removePackage(fragment.storePackage.getId());
    }
}
