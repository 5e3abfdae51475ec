package com.calmetra.wmc.calls.composer;

import android.widget.ImageView;

/**
 * Provides a background location thread.
 * 
 */
final class LocationLoadRunnable implements Runnable {

    final ImageView view;
    final double latitude;
    final double longitude;
    final boolean showPhoto;
    final ComposerUtils.ComposerImageCallback callback;

    /**
     * Default constructor.
     * 
     * @param view target view
     * @param latitude location latitude
     * @param longitude location longitude
     * @param showPhoto true to show a photo transition, false otherwise
     * @param callback location load callback
     */
    LocationLoadRunnable(ImageView view, double latitude, double longitude, boolean showPhoto,
            ComposerUtils.ComposerImageCallback callback) {
        this.view = view;
        this.latitude = latitude;
        this.longitude = longitude;
        this.showPhoto = showPhoto;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A new task is built on each run because an AsyncTask instance executes only once. run
        // must happen on the UI thread, where execute is required.
        new LocationDecodeTask(this).execute();
    }
}
