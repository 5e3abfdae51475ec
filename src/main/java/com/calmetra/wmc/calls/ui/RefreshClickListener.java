package com.calmetra.wmc.calls.ui;

import android.view.View;

/**
 * Click listener of the delete mode's Delete view: asks to confirm deleting the selected calls.
 */
class RefreshClickListener implements View.OnClickListener {
    final CallLogFragment fragment;

    RefreshClickListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDeleteSelectedDialog();
    }
}
