/*
 * Posted by disableButtons to disable the chat, video and image buttons on the UI thread, without
 * changing their visibility.
 */
package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;

class DisableButtonsRunnable implements Runnable {
    final ContentShareActionsFragment fragment;

    DisableButtonsRunnable(ContentShareActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view may have been destroyed since this runnable was posted.
        if (fragment.getView() != null) {
            fragment.getView().findViewById(R.id.iv_call_open_chat).setEnabled(false);
            fragment.getView().findViewById(R.id.iv_call_share_video).setEnabled(false);
            fragment.getView().findViewById(R.id.iv_call_share_image).setEnabled(false);
        }
    }
}
