/*
 * Click handler for the picker grid: the tapped sticker is taken from the fragment's grid adapter.
 * Selfie stickers start the camera flow with that sticker, while any other sticker is returned at
 * once through finishWithSticker.
 */
package com.calmetra.wmc.stickers.ui;

import android.view.View;
import android.widget.AdapterView;

import obfuscated.SelfieStickerItem;
import obfuscated.Sticker;

class StickerPickerClickListener implements AdapterView.OnItemClickListener {

    final StickerPickerFragment fragment;

    StickerPickerClickListener(final StickerPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        Sticker sticker = fragment.gridAdapter.getSticker(position);

        if (sticker instanceof SelfieStickerItem) {
            fragment.launchCameraWithSticker((SelfieStickerItem) sticker);
        } else {
            fragment.finishWithSticker(sticker);
        }
    }
}
