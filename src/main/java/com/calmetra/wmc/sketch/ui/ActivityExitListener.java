/*
 * Action-bar listener that closes the host activity of a SelfieStickerFragment, reporting
 * RESULT_CANCELED with an empty intent so the caller receives no data.
 */
package com.calmetra.wmc.sketch.ui;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ActivityExitListener implements ActionItem.OnActionListener {
    final SelfieStickerFragment owner;

    ActivityExitListener(SelfieStickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent();
        owner.getActivity().setResult(Activity.RESULT_CANCELED, intent);
        owner.getActivity().finish();
    }
}
