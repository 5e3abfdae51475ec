package com.calmetra.wmc.calls.composer;

/**
 * Provides a background location thread.
 * 
 */
class FragmentLocationLoadRunnable implements Runnable {

    final CallComposerIncomingFragment owner;

    final double latitude;
    final double longitude;
    final boolean showPhoto;

    /**
     * Default constructor.
     * 
     * @param owner location request
     * @param latitude location latitude
     * @param longitude location longitude
     * @param showPhoto true to show a photo transition, false otherwise
     */
    FragmentLocationLoadRunnable(CallComposerIncomingFragment owner, double latitude, double longitude,
            boolean showPhoto) {
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
        this.showPhoto = showPhoto;
    }

    @Override
    public void run() {
        // A new task is built on each run because an AsyncTask executes only once. execute must be
        // called on the UI thread.
        new FragmentLocationDecodeTask(this).execute();
    }
}
