/*
 * Runnable that hides the tv_filename view inside the callback's stored item view, then has the
 * owning entry update its video overlay using the callback's info.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.ViewCacheUtils;

class FilenameHideTask implements Runnable {
    final StickerLoadCallback callback;

    FilenameHideTask(StickerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ViewCacheUtils.findViewCached(callback.view, R.id.tv_filename).setVisibility(View.GONE);
        callback.owner.updateVideoOverlay(callback.view,callback.info);

    }
}
