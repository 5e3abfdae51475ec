/*
 * Action-bar listener for the packages list screen: when its back item is activated, it finishes
 * the activity that hosts the given fragment.
 */
package com.calmetra.wmc.stickers.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final StickerPackagesListFragment fragment;

    BackActionListener(final StickerPackagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
