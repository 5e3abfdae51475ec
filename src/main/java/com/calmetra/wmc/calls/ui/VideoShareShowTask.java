/*
 * Runnable that calls showVideoShare on the held fragment and nothing else, with no view check.
 */
package com.calmetra.wmc.calls.ui;

class VideoShareShowTask implements Runnable {

    final CallOngoingFragment fragment;

    VideoShareShowTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showVideoShare();
    }
}
