/*
 * Runnable that refreshes the selfie sticker screen on the UI thread. It first updates the
 * progress label from the package state, then loads the package's selfie stickers into the grid
 * adapter and redraws the grid.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.List;

import obfuscated.SelfieStickerItem;

class SelfieStickerGridRunnable implements Runnable {
    final SelfieStickerPackageDetailsFragment fragment;

    SelfieStickerGridRunnable(SelfieStickerPackageDetailsFragment selfieStickerPackageDetailsFragment) {
        this.fragment = selfieStickerPackageDetailsFragment;
    }

    @Override
    public void run() {
        TextView tvProgress = (TextView) fragment.getView().findViewById(R.id.tv_progress);
        fragment.updateProgressView(tvProgress);

        List<SelfieStickerItem> items = fragment.storePackage.getSelfieStickers();
        // The adapter is created in showPackageDetails, which must have run before this.
        fragment.adapter.setStickers(items);
        fragment.adapter.notifyDataSetChanged();
    }
}
