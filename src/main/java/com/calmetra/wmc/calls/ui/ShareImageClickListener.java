/*
 * Set on each refresh by updateShareImageButton; every tap is forwarded to the fragment's
 * shareImage.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class ShareImageClickListener implements View.OnClickListener {
    final ContentShareActionsFragment fragment;

    ShareImageClickListener(ContentShareActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareImage();
    }
}
