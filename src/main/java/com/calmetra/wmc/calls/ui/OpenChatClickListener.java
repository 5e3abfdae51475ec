/*
 * Set on each refresh by updateOpenChatButton; every tap is forwarded to the fragment's openChat.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class OpenChatClickListener implements View.OnClickListener {
    final ContentShareActionsFragment fragment;

    OpenChatClickListener(ContentShareActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openChat();
    }
}
