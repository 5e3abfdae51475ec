/*
 * Click handler for the selfie screen's buy button. Sponsored packages are installed directly, and
 * other packages go through the store's buy flow with the activity. Either way the fragment is
 * passed as the callback listener.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class SelfieBuyListener implements View.OnClickListener {
    final SelfieStickerPackageDetailsFragment fragment;

    @Override
    public void onClick(View view) {
        // The sponsored flag decides between the install and buy calls, matching the install or
        // buy label set in updateButtons.
        if (fragment.storePackage.isSponsored()) {
            StoreManager.getInstance().installPackage(fragment.storePackage.getId(), fragment);
        } else {
            StoreManager.getInstance().buyPackage(fragment.getActivity(), fragment.storePackage.getId(), fragment);
        }
    }

    SelfieBuyListener(SelfieStickerPackageDetailsFragment selfieStickerPackageDetailsFragment) {
        this.fragment = selfieStickerPackageDetailsFragment;
    }
}
