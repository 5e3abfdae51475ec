/*
 * Action-bar back handler for the sticker picker: activating it finishes the hosting activity, and
 * it sets no result itself.
 */
package com.calmetra.wmc.stickers.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class PickerBackActionListener implements ActionItem.OnActionListener {

    final StickerPickerFragment fragment;

    PickerBackActionListener(final StickerPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
