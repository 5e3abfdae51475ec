/*
 * Click handler for the cancel button shown while a non-featured selfie package updates. It
 * cancels that package's download in the store.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class SelfieUpdateCancelListener implements View.OnClickListener {
    final SelfieStickerPackageDetailsFragment fragment;

    SelfieUpdateCancelListener(SelfieStickerPackageDetailsFragment selfieStickerPackageDetailsFragment) {
        this.fragment = selfieStickerPackageDetailsFragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().cancelDownload(fragment.storePackage.getId());
    }
}
