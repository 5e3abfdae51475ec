/*
 * Click handler for cancelling an update of a non-featured sticker package. It cancels that
 * package's download in the store.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class StickerUpdateCancelListener implements View.OnClickListener {
    final StickerPackageDetailsFragment fragment;

    StickerUpdateCancelListener(StickerPackageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().cancelDownload(fragment.storePackage.getId());
    }
}
