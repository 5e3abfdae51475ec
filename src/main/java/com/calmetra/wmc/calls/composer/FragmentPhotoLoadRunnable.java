package com.calmetra.wmc.calls.composer;

/**
 * Provides a background photo thread.
 * 
 */
class FragmentPhotoLoadRunnable implements Runnable {

    final CallComposerIncomingFragment owner;
    final String path;
    final boolean rotate;
    final boolean showPhoto;

    /**
     * Default constructor.
     * 
     * @param owner photo request
     * @param path file path
     * @param rotate true to rotate, false to leave it as is
     * @param showPhoto true to show the photo transition, false to show directly
     */
    FragmentPhotoLoadRunnable(CallComposerIncomingFragment owner, String path, boolean rotate, boolean showPhoto) {
        this.owner = owner;
        this.path = path;
        this.rotate = rotate;
        this.showPhoto = showPhoto;
    }

    @Override
    public void run() {
        // A new FragmentPhotoDecodeTask is built on each run because an AsyncTask executes only
        // once. execute must be called on the UI thread.
        new FragmentPhotoDecodeTask(this).execute();
    }
}
