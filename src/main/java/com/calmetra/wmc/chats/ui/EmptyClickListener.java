/*
 * Click handler with an empty body; the stored fragment is never read, so clicks do nothing.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Click listener that does nothing.
 */
class EmptyClickListener implements View.OnClickListener {

    final RecentFragment fragment;

    EmptyClickListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
