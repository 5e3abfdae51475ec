/*
 * Click handler for the recent-stickers strip on the packages screen: it takes the sticker at the
 * tapped position from the fragment's recent adapter and hands it to finishWithSticker, which
 * records it and returns it to the caller.
 */
package com.calmetra.wmc.stickers.ui;

import android.view.View;
import android.widget.AdapterView;

import obfuscated.Sticker;

class RecentStickerClickListener implements AdapterView.OnItemClickListener {

    final StickerPackagesListFragment fragment;

    RecentStickerClickListener(final StickerPackagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        Sticker sticker = fragment.recentAdapter.getStickerAt(position);
        fragment.finishWithSticker(sticker);
    }

}
