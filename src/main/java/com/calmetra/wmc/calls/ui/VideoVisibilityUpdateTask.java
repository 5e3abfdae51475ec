/*
 * Runnable that passes true to notifyParentHideVideo only for a video call whose video is not
 * hidden, and false in every other case.
 */
package com.calmetra.wmc.calls.ui;

class VideoVisibilityUpdateTask implements Runnable {

    final CallOngoingControlFragment fragment;

    VideoVisibilityUpdateTask(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.notifyParentHideVideo(fragment.callsController.isVideoCall() && !fragment.callsController.isVideoHidden());
    }
}
