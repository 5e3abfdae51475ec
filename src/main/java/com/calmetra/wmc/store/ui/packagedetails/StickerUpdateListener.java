/*
 * Click handler for the sticker screen's update button. It starts the store update and passes the
 * fragment as the callback listener.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class StickerUpdateListener implements View.OnClickListener {
    final StickerPackageDetailsFragment fragment;

    StickerUpdateListener(StickerPackageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StoreManager.getInstance().updatePackage(fragment.storePackage.getId(), fragment);
    }
}
