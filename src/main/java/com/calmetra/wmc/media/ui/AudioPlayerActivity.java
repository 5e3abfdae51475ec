/*
 * Runs a full-screen audio player. onCreate reads the file path from the launching intent and, on
 * first creation only, adds an AudioPlayerControlsFragment that starts playback. It also builds a
 * top bar with a back action and a bottom bar with a play/pause action. While resumed, the
 * activity is registered as a playback listener with the shared media manager. Each start, pause
 * or stop then rebuilds the bottom bar, so its icon follows the playing state.
 */
package com.calmetra.wmc.media.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.MediaManagerProvider;
import obfuscated.PlaybackListener;

public class AudioPlayerActivity extends BaseActivity implements PlaybackListener {

    /**
     * Set in onCreate; PlayPauseAction plays the file at this path.
     */
    String filePath = null;

    public AudioPlayerActivity() {
        tag = "AudioPlayerActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_player_screen);
        // The intent must carry extras, or getExtras() returns null and this call fails; a missing
        // key just leaves filePath null.
        filePath = getIntent().getExtras().getString("com.singtel.wavee.release.intent.extra.FILE_PATH");

        // On recreation the fragment manager restores the existing controls fragment, so replacing
        // it here would restart it.
        if (savedInstanceState == null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, AudioPlayerControlsFragment.newInstance(filePath, true));
            transaction.commit();
        }

        setupActionBars();
    }

    @Override
    public void onResume() {

        // Registered only between onResume and onPause, so the bar is rebuilt only while the
        // activity is in the foreground.
        MediaManagerProvider.getInstance().addPlaybackListener(this);

        super.onResume();
    }

    @Override
    public void onPause() {

        MediaManagerProvider.getInstance().removePlaybackListener(this);

        super.onPause();
    }

    /**
     * Sets up the top and bottom action bars.
     */
    private void setupActionBars() {
        setupTopActionBar();
        setupBottomActionBar();
    }

    private void setupTopActionBar() {

        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar_top);

        actionBar.setDisplayOptions(35);
        actionBar.setBackAction(createBackAction().setTitle(getString(R.string.audio_player_title)));
    }

    private void setupBottomActionBar() {

        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar_bottom);

        actionBar.setDisplayOptions(16);
        actionBar.newCenterActionsBuilder().addAction(createPlayAction()).dispatch();
    }

    private ActionItem createBackAction() {
        return new ActionItem("Back").setListener(new BackAction(this));
    }

    private ActionItem createPlayAction() {
        // The icon is picked from the play state when the item is built, which is why every
        // playback callback builds the item again.
        return new ActionItem("Play")
                .setIconResId(getThemeAttributeResourceId(MediaManagerProvider.getInstance().isAudioFilePlaying() ? R.attr.iconPause : R.attr.iconPlay))
                .setTitleResId(R.string.audio_player_play)
                .setListener(new PlayPauseAction(this));
    }

    @Override
    public void onPlaybackStarted() {
        setupBottomActionBar();
    }

    @Override
    public void onPlaybackPaused() {
        setupBottomActionBar();
    }

    @Override
    public void onPlaybackStopped(int position, int duration) {
        setupBottomActionBar();
    }

    @Override
    public void onPlaybackProgress(int position, int duration) {
        // no-op
    }

    @Override
    public void onPlaybackError() {
        // no-op
    }
}
