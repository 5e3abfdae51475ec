/*
 * Toggles playback of an audio file from its play/pause button, reading the button's selected flag
 * as the playing state: unselected plays the file at its full store path under the transfer id,
 * selected pauses.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;
import android.widget.ImageView;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.sdk.filestore.FileStore;

import obfuscated.MediaManager;
import obfuscated.MediaManagerProvider;

/**
 * Click listener for the play/pause audio button
 */
class PlayPauseClickListener implements View.OnClickListener {
    final AudioMessageEntry owner;
    final ImageView button;
    final FileTransferInfo info;

    PlayPauseClickListener(AudioMessageEntry entry, ImageView button, FileTransferInfo info) {
        this.owner = entry;
        this.button = button;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (!button.isSelected()) {
            com.calmetra.wmc.chats.object.AudioMessageEntry rentry = owner;
            MediaManager mmp = MediaManagerProvider.getInstance();
            // The owning entry is registered before playAudio, so its playback callbacks can
            // select the button and update the progress bar and time.
            mmp.addPlaybackListener(rentry);

            String path = FileStore.fullpath(info.getFilePath());
            mmp.playAudio(path, info.getId());
        } else {
            MediaManager mmp = MediaManagerProvider.getInstance();
            mmp.pauseAudio();
        }
    }
}
