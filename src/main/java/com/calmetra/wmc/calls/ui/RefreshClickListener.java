package com.calmetra.wmc.calls.ui;

import android.view.View;

/**
 * Click listener that calls the fragment's refresh, whichever view was clicked.
 */
class RefreshClickListener implements View.OnClickListener {
    final CallLogFragment fragment;

    RefreshClickListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshEntries();
    }
}
