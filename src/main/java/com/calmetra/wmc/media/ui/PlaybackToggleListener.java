package com.calmetra.wmc.media.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.MediaManagerProvider;

class PlaybackToggleListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    PlaybackToggleListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Toggles playback of the recorded file; the icon is rebuilt by the playback callbacks.
        if (MediaManagerProvider.getInstance().isPlaying()) {
            MediaManagerProvider.getInstance().pausePlayback();
        } else {
            MediaManagerProvider.getInstance().startPlayback(fragment.filePath, -1);
        }
    }
}
