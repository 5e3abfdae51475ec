package com.calmetra.wmc.location.ui;

import android.view.View;

/**
 * OnClickListener that cancels the location fragment's current search
 */
class RefreshClickListener implements View.OnClickListener {

    final LocationFragment owner;

    RefreshClickListener(LocationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cancelSearch();
    }
}
