/*
 * Provides a seek bar and timer for playing one audio file through the shared media manager. The
 * path and an auto-start flag come from the fragment arguments, and a file that cannot be read
 * finishes the host activity. The progress field holds a pending position, with -1 meaning none.
 * It is restored from saved state or set by a seek while paused, shown during setup, and applied
 * by seeking when playback next starts. Playback pauses in onPause, and the media manager is
 * released in onDestroyView.
 */
package com.calmetra.wmc.media.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.FontTextView;

import java.io.File;

import obfuscated.AudioUtils;
import obfuscated.MediaManagerProvider;
import obfuscated.PlaybackListener;

public class AudioPlayerControlsFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, PlaybackListener {

    private SeekBar seekBar;
    private FontTextView timerText;
    private String filePath = null;

    /**
     * Pending seek position in the bar's millisecond units, or -1 when there is none.
     */
    private int progress = -1;

    public AudioPlayerControlsFragment() {
        TAG = "AudioPlayerControlsFragment";
    }

    /**
     * These argument keys must match the ones read in onActivityCreated.
     */
    public static AudioPlayerControlsFragment newInstance(String filePath, boolean startPlayback) {
        ReportManagerAPI.debug("AudioPlayerControlsFragment", "instantiate new AudioPlayerControlsFragment");
        AudioPlayerControlsFragment controlsFragment = new AudioPlayerControlsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.singtel.wavee.release.intent.extra.FILE_PATH", filePath);
        bundle.putBoolean("com.singtel.wavee.release.intent.extra.EXTRA_START_AUDIO_PLAY", startPlayback);
        controlsFragment.setArguments(bundle);
        return controlsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_player_controls, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        filePath = getArguments().getString("com.singtel.wavee.release.intent.extra.FILE_PATH");

        File file = new File(filePath);
        // A path that is missing, is a directory or cannot be read finishes the activity instead
        // of building the player.
        if (file.exists() && file.isFile() && file.canRead()) {
            ReportManagerAPI.debug(TAG, "Max Media Volume Level: " + ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The restored position is shown by setupPlayer and applied by onPlaybackStarted.
            if (savedInstanceState != null) {
                progress = savedInstanceState.getInt("save_progress");
            }

            setupPlayer();

            if (getArguments().getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_START_AUDIO_PLAY", false)) {
                MediaManagerProvider.getInstance().playAudio(filePath, -1);
            }
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "File cannot be read: " + filePath);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        MediaManagerProvider.getInstance().addPlaybackListener(this);
    }

    @Override
    public void onPause() {

        // Pausing here stops audio from playing on once the screen leaves the foreground; the
        // listener is removed afterwards.
        MediaManagerProvider.getInstance().pauseAudio();
        MediaManagerProvider.getInstance().removePlaybackListener(this);

        super.onPause();
    }

    @Override
    public void onDestroyView() {

        // Release is tied to the life of the view, not to pause, so a resumed fragment can still
        // play.
        MediaManagerProvider.getInstance().release();

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {

        // The bar position is saved so that a recreated fragment restores it as a pending seek.
        toSave.putInt("save_progress", seekBar.getProgress());

        super.onSaveInstanceState(toSave);
    }

    private void setupPlayer() {

        // Before the view exists there is nothing to bind, and the method does nothing.
        if (getView() != null) {

            seekBar = (SeekBar) getView().findViewById(R.id.sb_playback);
            timerText = (FontTextView) getView().findViewById(R.id.tv_timer);

            int duration = AudioUtils.getDurationMs(filePath);
            seekBar.setOnSeekBarChangeListener(this);
            // The bar is scaled in milliseconds, with the file duration as its maximum; a 90 s
            // clip gives a maximum of 90000.
            seekBar.setMax(duration);
            seekBar.setIndeterminate(false);

            // With no pending position the timer shows the total length; otherwise both the timer
            // and the bar show the saved position.
            if (this.progress == -1) {
                timerText.setText(AudioUtils.formatDuration(duration));
            } else {
                timerText.setText(AudioUtils.formatDuration(progress));
                seekBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The timer follows a drag only during playback; while paused it is set on touch start and
        // on release instead.
        if (fromUser
                && MediaManagerProvider.getInstance().isAudioFilePlaying()) {
            timerText.setText(AudioUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        timerText.setText(AudioUtils.formatDuration(seekBar.getProgress()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // A seek made while paused is also kept as the pending position, so it is applied
        // again in onPlaybackStarted.
        int position = seekBar.getProgress();
        // During playback the seek takes effect at once and nothing is left pending; while paused
        // the position is kept.
        progress = MediaManagerProvider.getInstance().isAudioFilePlaying() ? -1 : position;

        MediaManagerProvider.getInstance().seekToPosition(position);
        timerText.setText(AudioUtils.formatDuration(position));
    }

    @Override
    public void onPlaybackStarted() {
        // The pending position is used once. For example, a seek to 30000 made while paused is
        // applied when play resumes, then reset to -1.
        if (progress != -1) {
            MediaManagerProvider.getInstance().seekToPosition(progress);
            progress = -1;
        }
    }

    @Override
    public void onPlaybackPaused() {
        // no-op
    }

    @Override
    public void onPlaybackStopped(int position, int duration) {
        // On stop the bar returns to the start, while the timer shows the stop position reported
        // by the media manager.
        seekBar.setProgress(0);
        timerText.setText(AudioUtils.formatDuration(position));
    }

    @Override
    public void onPlaybackProgress(int position, int duration) {
        timerText.setText(AudioUtils.formatDuration(duration));
        seekBar.setProgress(duration);
    }

    @Override
    public void onPlaybackError() {
        Toast.makeText(getActivity(), R.string.audio_play_error_occur, Toast.LENGTH_SHORT).show();
    }
}
