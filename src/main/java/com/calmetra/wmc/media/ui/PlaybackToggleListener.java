package com.calmetra.wmc.media.ui;

import android.text.TextUtils;

import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.MediaManagerProvider;

/**
 * Play/stop playback listener
 */
class PlaybackToggleListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    PlaybackToggleListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Does nothing until the fragment has a file path; a null or empty path leaves playback as
        // it is.
        if (!TextUtils.isEmpty(fragment.filePath)) {
            // Toggles playback of the recorded file; the icon is rebuilt by the playback callbacks.
            // Toggle state is read from the shared media manager, not stored here.
            if (MediaManagerProvider.getInstance().isAudioFilePlaying()) {
                MediaManagerProvider.getInstance().pauseAudio();
            } else {
                MediaManagerProvider.getInstance().playAudio(fragment.filePath, -1);
            }
        }
    }
}
