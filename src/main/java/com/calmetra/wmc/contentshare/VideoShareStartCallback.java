/*
 * Given to VideoShareAPI.startVideoShare by startVideoShare; onMakeVideoShare does nothing, so the
 * start result is ignored.
 */
package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.VideoShareAPI;

class VideoShareStartCallback implements VideoShareAPI.MakeVideoShareCallback {

    final ContentShareManagerImpl manager;

    VideoShareStartCallback(ContentShareManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onMakeVideoShare(boolean success) {

    }

}
