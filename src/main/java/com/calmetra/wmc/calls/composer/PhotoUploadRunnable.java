/*
 * Carries a photo path and compress flag for a composer fragment. When run, it logs the request
 * and starts a PhotoUploadDecodeTask that reads these fields back; AsyncTask.execute must be
 * called on the UI thread.
 */
package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.ReportManagerAPI;

class PhotoUploadRunnable implements Runnable {

    final CallComposerFragment fragment;
    final String photoPath;
    final boolean compress;

    PhotoUploadRunnable(CallComposerFragment fragment, String photoPath, boolean compress) {
        this.fragment = fragment;
        this.photoPath = photoPath;
        this.compress = compress;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug(fragment.TAG, "request call composer photo upload - beginning asynctask for: " + photoPath);
        new PhotoUploadDecodeTask(this).execute();
    }
}
