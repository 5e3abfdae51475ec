/*
 * Click handler for the sticker screen's uninstall button, offered when installed. It asks the
 * store to remove the package by ID.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class StickerUninstallListener implements View.OnClickListener {
    final StickerPackageDetailsFragment fragment;

    StickerUninstallListener(StickerPackageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().removePackage(fragment.storePackage.getId());
    }
}
