/*
 * Back action for the audio player; it finishes AudioPlayerActivity and leaves pausing and release
 * to its fragment's lifecycle.
 */
package com.calmetra.wmc.media.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackAction implements ActionItem.OnActionListener {

    final AudioPlayerActivity activity;

    BackAction(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }
}
