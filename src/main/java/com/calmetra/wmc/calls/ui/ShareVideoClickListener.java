/*
 * Set on each refresh by updateShareVideoButton; every tap is forwarded to the fragment's
 * shareVideo.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class ShareVideoClickListener implements View.OnClickListener {
    final ContentShareActionsFragment fragment;

    ShareVideoClickListener(ContentShareActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareVideo();
    }
}
