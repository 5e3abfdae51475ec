package com.calmetra.wmc.location.ui;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

class FavoritesLayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LocationFragment fragment;

    FavoritesLayoutReadyListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {

        // Remove the listener (one-shot only)
        CompatUtils.removeLayoutListener(fragment.slidingPanel.getViewTreeObserver(), this);

        // Runs once, after the sliding panel's first layout pass, when measured view sizes are
        // available for positioning.
        fragment.selectEntryAt(0);

        // Refresh UI components
        fragment.refreshUi();

        // Display the favorite locations on the map
        fragment.showFavouriteLocations();
    }
}
