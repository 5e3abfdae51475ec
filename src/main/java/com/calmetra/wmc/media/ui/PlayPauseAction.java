/*
 * Play/pause action for the audio player screen. The state is read from the shared media manager
 * on each tap. Playing audio is paused; otherwise the current music stream volume is logged and
 * the activity's file is played. The bar icon is refreshed by the activity's playback callbacks,
 * not here.
 */
package com.calmetra.wmc.media.ui;

import android.content.Context;
import android.media.AudioManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.MediaManagerProvider;

class PlayPauseAction implements ActionItem.OnActionListener {

    final AudioPlayerActivity activity;

    PlayPauseAction(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        if (MediaManagerProvider.getInstance().isAudioFilePlaying()) {
            MediaManagerProvider.getInstance().pauseAudio();
        } else {
            ReportManagerAPI.debug(activity.tag, "Media Volume Level: " + ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
            MediaManagerProvider.getInstance().playAudio(activity.filePath, -1);
        }
    }
}
