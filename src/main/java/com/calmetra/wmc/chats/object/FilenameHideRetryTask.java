/*
 * Runnable that, when run, hides the tv_filename view found in the callback's stored view and then
 * asks the owning entry to refresh the video overlay for the callback's info.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.ViewCacheUtils;

class FilenameHideRetryTask implements Runnable {
    final StickerLoadCallback callback;

    FilenameHideRetryTask(StickerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ViewCacheUtils.findViewCached(callback.view, R.id.tv_filename).setVisibility(View.GONE);
        callback.owner.updateVideoOverlay(callback.view,callback.info);
    }
}
