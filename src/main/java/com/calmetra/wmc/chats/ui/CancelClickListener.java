/*
 * Click handler for the search-results dialog's cancel button; it dismisses the dialog without
 * reporting any number.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Search results dialog listener.
 *
 */
class CancelClickListener implements View.OnClickListener {

    final SearchResultsDialogFragment f;

    CancelClickListener(SearchResultsDialogFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.dismiss();
    }

}
