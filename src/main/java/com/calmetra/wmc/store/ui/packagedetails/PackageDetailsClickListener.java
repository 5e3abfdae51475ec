package com.calmetra.wmc.store.ui.packagedetails;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class PackageDetailsClickListener implements View.OnClickListener {

    final StickerPackageDetailsFragment owner;

    PackageDetailsClickListener(StickerPackageDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Free (sponsored) packages go straight to download; otherwise the purchase flow starts from the
        // owner's activity. The fragment receives the callbacks either way.
        if (owner.storePackage.isSponsored()) {
            StoreManager.getInstance().installPackage(owner.storePackage.getId(), owner);
        } else {
            StoreManager.getInstance().buyPackage(owner.getActivity(), owner.storePackage.getId(), owner);
        }
    }

}
