package com.calmetra.wmc.calls.composer;

import android.widget.ImageView;

/**
 * Provides a background photo thread.
 * 
 */
final class PhotoLoadRunnable implements Runnable {

    final ImageView view;
    final String path;
    final boolean rotate;
    final boolean showPhoto;

    /**
     * Default constructor.
     * 
     * @param view target view
     * @param path file path
     * @param rotate true to rotate, false to leave it as is
     * @param showPhoto true to show the photo transition, false to show directly
     */
    PhotoLoadRunnable(ImageView view, String path, boolean rotate, boolean showPhoto) {
        this.view = view;
        this.path = path;
        this.rotate = rotate;
        this.showPhoto = showPhoto;
    }

    @Override
    public void run() {
        // A fresh PhotoDecodeTask is built on each run because an AsyncTask executes only once.
        // execute must be called on the UI thread, where View.post runs this.
        new PhotoDecodeTask(this).execute();
    }
}
