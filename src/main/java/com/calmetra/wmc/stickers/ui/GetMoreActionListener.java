/*
 * Handler for the list screen's "Get more" action-bar item: it builds a store intent from the
 * fragment's activity and starts it through the fragment with startActivity, so no result comes
 * back.
 */
package com.calmetra.wmc.stickers.ui;

import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.IntentCreator;

class GetMoreActionListener implements ActionItem.OnActionListener {

    final StickerPackagesListFragment fragment;

    GetMoreActionListener(final StickerPackagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        Intent intent = IntentCreator.StoreIntents.createStoreIntent(fragment.getActivity());
        fragment.startActivity(intent);
    }

}
