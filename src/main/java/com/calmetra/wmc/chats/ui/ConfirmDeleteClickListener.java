/*
 * Turns a click into the fragment's delete confirmation dialog; the clicked view itself is not
 * read.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Confirm multiple deletion of the selected elements.
 */
class ConfirmDeleteClickListener implements View.OnClickListener {

    final RecentFragment fragment;

    ConfirmDeleteClickListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.createConfirmationDeleteDialog();
    }
}
