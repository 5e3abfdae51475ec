/*
 * Runnable that refreshes the sticker screen on the UI thread. It first sets the progress label
 * from the store state, then loads the package's stickers into the grid adapter and redraws the
 * grid.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.List;

import obfuscated.Sticker;

class StickerGridRunnable implements Runnable {
    final StickerPackageDetailsFragment fragment;

    StickerGridRunnable(StickerPackageDetailsFragment packageDetailsFragment) {
        this.fragment = packageDetailsFragment;
    }

    @Override
    public void run() {
        TextView tvProgress = (TextView) fragment.getView().findViewById(R.id.tv_progress);
        fragment.updateProgressView(tvProgress);

        List<Sticker> itemList = fragment.storePackage.getStickers();
        // The adapter comes from showPackageDetails, which must have run before this runnable is
        // posted.
        fragment.adapter.setStickers(itemList);
        fragment.adapter.notifyDataSetChanged();
    }
}
