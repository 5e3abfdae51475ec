/*
 * Click handler for the cancel button while a sticker package is pending install or installing. It
 * cancels the package download in the store.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class StickerInstallCancelListener implements View.OnClickListener {
    final StickerPackageDetailsFragment fragment;

    StickerInstallCancelListener(StickerPackageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().cancelDownload(fragment.storePackage.getId());
    }
}
