/*
 * Records a voice clip and then lets the user play it, retake it or return it. The arguments give
 * optional duration and size limits and a call URI, and saved state keeps the file path, elapsed
 * time and start time. A microphone tap starts recording through the shared media manager. Its
 * record callbacks swap the views and run a Handler timer that feeds the waveform and updates the
 * timer text and progress wheel. When recording stops they show an embedded
 * AudioPlayerControlsFragment with the Done, Play and Retake actions. onPause stops recording, and
 * Back stops it and finishes the activity.
 */
package com.calmetra.wmc.media.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.AmplitudeWaveFormView;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.PermissionUtils;

import obfuscated.AudioUtils;
import obfuscated.MediaManagerProvider;
import obfuscated.PlaybackListener;
import obfuscated.RecordListener;

public class AudioRecorderFragment extends BaseFragment implements PlaybackListener, RecordListener {

    private ImageView microphoneIcon;
    private ProgressWheel progressWheel;
    private TextView timerText;
    private View contentView;
    AmplitudeWaveFormView waveForm;
    private ActionBar topActionBar;
    private ActionBar bottomActionBar;

    /**
     * Recording limits from the arguments, -1 when not given; durationLimit also scales the
     * progress wheel.
     */
    private int durationLimit;
    private int sizeLimit;

    /**
     * Bound to the looper of the thread that creates the fragment; its callbacks are cleared
     * whenever the timer stops or restarts.
     */
    Handler handler = new Handler();
    /**
     * Uptime in ms when recording started; elapsed time is uptime minus this value, and it is
     * saved so a recreated fragment keeps counting from it.
     */
    long startTime;

    /**
     * Countdowns that each tick lowers by the waveform animation step; the timer text updates when
     * the first reaches zero, and the wheel when the second does.
     */
    int timerInterval = 1000;
    int waveInterval = 250;

    /**
     * Optional URI that the Done action returns together with the file path.
     */
    URI callUri = null;
    /**
     * Empty until the first recording; startRecording reuses any existing path, so a retake
     * records to the same path.
     */
    String filePath = "";

    /**
     * Last elapsed time shown, or -1 when nothing has been recorded; setupViews uses it to decide
     * which look to restore.
     */
    private long elapsedMillis = -1;

    public AudioRecorderFragment() {
        TAG = "AudioRecorderFragment";
        handler = new Handler();
    }

    public static AudioRecorderFragment newInstance(Intent intent) {
        ReportManagerAPI.debug("AudioRecorderFragment", "instantiate new AudioRecorderFragment");
        AudioRecorderFragment recorderFragment = new AudioRecorderFragment();
        recorderFragment.setArguments(intent);
        return recorderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_recorder_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        durationLimit = getArguments().getInt("com.singtel.wavee.release.intent.extra.DURATION_LIMIT", -1);
        sizeLimit = getArguments().getInt("com.singtel.wavee.release.intent.extra.SIZE_LIMIT", -1);

        if (getArguments().containsKey("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI")) {
            callUri = (URI) getArguments().getSerializable("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI");
        }

        // These are the values written by onSaveInstanceState, restored so setupViews and the
        // timer can carry on.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("save_key_file_path");
            elapsedMillis = savedInstanceState.getLong("save_key_miliseconds");
            startTime = savedInstanceState.getLong("save_start_time");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MediaManagerProvider.getInstance().addPlaybackListener(this);
        MediaManagerProvider.getInstance().addRecordListener(this);

        // Views and listeners are bound again on every resume.
        setupViews();
        // If the media manager is still recording, the timer restarts and the display catches up
        // from startTime. startTimer first shows 0, so these updates must come after it; a start
        // at uptime 10000 resumed at 14500 shows 4500.
        if (MediaManagerProvider.getInstance().isRecording()) {
            startTimer();
            long duration = SystemClock.uptimeMillis() - startTime;
            updateElapsed(duration);
            updateProgress(duration);
        }
    }

    @Override
    public void onPause() {

        // Stop is requested while this fragment is still registered as a record listener; the
        // listeners are removed afterwards.
        MediaManagerProvider.getInstance().stopAudioRecord();
        MediaManagerProvider.getInstance().removePlaybackListener(this);
        MediaManagerProvider.getInstance().removeRecordListener(this);

        super.onPause();
    }

    @Override
    public boolean handleKeyUp(int keyCode) {

        boolean result;
        // Back is consumed here: recording stops and the activity finishes without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopRecording();
            result = true;
        } else {
            result = super.handleKeyUp(keyCode);
        }

        return result;
    }


    final void stopRecording() {

        // Listeners are removed before the stop, the reverse of onPause, because the activity
        // finishes straight after.
        MediaManagerProvider.getInstance().removePlaybackListener(this);
        MediaManagerProvider.getInstance().removeRecordListener(this);
        MediaManagerProvider.getInstance().stopAudioRecord();
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {

        toSave.putString("save_key_file_path", filePath);
        toSave.putLong("save_key_miliseconds", elapsedMillis);
        toSave.putLong("save_start_time", startTime);

        super.onSaveInstanceState(toSave);
    }

    private void setupViews() {

        // Before the view exists nothing is bound.
        if (getView() != null) {

            waveForm = (AmplitudeWaveFormView) getView().findViewById(R.id.wv_recorder);
            timerText = (TextView) getView().findViewById(R.id.tv_timer);
            microphoneIcon = (ImageView) getView().findViewById(R.id.iv_microphone);
            contentView = getView().findViewById(R.id.content);
            progressWheel = (ProgressWheel) getView().findViewById(R.id.pw_rec_progress);
            progressWheel.setProgress(0, 100);

            // A saved elapsed time means a recording exists. If it is still running, the recording
            // look returns; otherwise the waveform stops and the player for the file is shown.
            if (elapsedMillis != -1) {

                updateElapsed(elapsedMillis);
                updateProgress(elapsedMillis);
                if (MediaManagerProvider.getInstance().isRecording()) {
                    microphoneIcon.setVisibility(View.INVISIBLE);
                    progressWheel.setVisibility(View.VISIBLE);
                    progressWheel.setEnabled(true);
                    waveForm.startRecording();
                } else {
                    waveForm.stopRecording();
                    showPlayerFragment();
                }
            } else {
                timerText.setText(getString(R.string.audio_recorder_center_title));
            }

            setupTopBar();
            setupBottomBar();

            // Listeners are set again on each setup, replacing the earlier instances.
            microphoneIcon.setOnClickListener(new RecordClickListener(this));
            progressWheel.setOnClickListener(new StopClickListener(this));
        }
    }

    private void showPlayerFragment() {

        contentView.setVisibility(View.VISIBLE);

        //Add fragment
        if (getChildFragmentManager().findFragmentById(R.id.content) == null) {

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.content, AudioPlayerControlsFragment.newInstance(filePath, false));
            transaction.setCustomAnimations(0, 0);
            transaction.commit();
        }
    }

    final void startRecording() {
        // A new path is created only when none exists, and nothing starts if creation still yields
        // an empty path.
        if (TextUtils.isEmpty(filePath)) {
            filePath = StorageManager.getInstance().createFilePath("audio", ".m4a");
        }
        if (!TextUtils.isEmpty(filePath)) {
            // Without RECORD_AUDIO permission a toast is shown and nothing is recorded; once
            // recording begins, onRecordStarted drives the UI.
            if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                MediaManagerProvider.getInstance().startAudioRecord(filePath, durationLimit, sizeLimit);
            } else {
                PermissionUtils.showPermissionDeniedToast(getActivity(), Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    private void startTimer() {
        // The display is reset to zero and pending ticks are dropped, so only one runnable loops.
        // The first tick is scheduled one animation step later.
        updateElapsed(0L);
        updateProgress(0L);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new TimerUpdateRunnable(this), waveForm.getAnimationSpeed());
    }

    private void stopTimer() {
        handler.removeCallbacksAndMessages(null);
    }

    void updateElapsed(final long duration) {
        elapsedMillis = duration;
        timerText.setText(AudioUtils.formatDuration(duration));
    }

    void updateProgress(long duration) {
        // Gives the percentage of the duration limit, or 0 with no limit; 15000 ms of a 60000 ms
        // limit gives 1500000 / 60000 = 25.
        int progress = durationLimit > 0 ? (int) (100 * duration) / durationLimit : 0;
        progressWheel.setProgress(progress, 100);
    }

    private void setupTopBar() {

        if (getView() != null) {
            topActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);

            topActionBar.setDisplayOptions(35);
            topActionBar.setBackAction(createBackAction().setTitle(getString(R.string.audio_recorder_title)));
            // Done, Play and Retake are visible only while the player container is shown, which is
            // after a recording.
            topActionBar.newRightActionsBuilder().addAction(createDoneAction(contentView.getVisibility() == View.VISIBLE)).dispatch();
        }
    }

    private void setupBottomBar() {

        if (getView() != null) {

            bottomActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_bottom);
            bottomActionBar.setDisplayOptions(24);
            bottomActionBar.newCenterActionsBuilder().addAction(createPlayAction(contentView.getVisibility() == View.VISIBLE)).dispatch();
            bottomActionBar.newLeftActionsBuilder().addAction(createRetakeAction(contentView.getVisibility() == View.VISIBLE)).dispatch();
        }
    }

    private ActionItem createBackAction() {
        return new ActionItem("Back").setListener(new FragmentActionListener(this));
    }

    private ActionItem createPlayAction(boolean visibility) {
        return new ActionItem("Play")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(MediaManagerProvider.getInstance().isAudioFilePlaying() ? R.attr.iconPause : R.attr.actionBarAudioPlayButton))
                .setTitleResId(R.string.audio_recorder_play)
                .setVisible(visibility)
                .setListener(new PlaybackToggleListener(this));
    }

    private ActionItem createRetakeAction(boolean visibility) {
        return new ActionItem("Retake")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAudioRetakeButton))
                .setTitleResId(R.string.audio_recorder_play)
                .setVisible(visibility)
                .setListener(new FragmentOptionListener(this));
    }

    private ActionItem createDoneAction(boolean visibility) {
        return new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAudioDoneButton))
                .setTitleResId(R.string.audio_player_done)
                .setVisible(visibility)
                .setListener(new FileSelectResultListener(this));
    }

    /**
     * Returns to the look before recording; filePath is kept as it is and elapsedMillis is
     * cleared.
     */
    final void resetRecording() {

        // Clearing elapsedMillis makes the next setupViews show the initial look instead of
        // restoring a recording.
        elapsedMillis = -1;
        updateActions(false);

        //Show microphone
        microphoneIcon.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.INVISIBLE);
        progressWheel.setProgress(0, 100);

        //Remove fragment
        Fragment playerFragment = getChildFragmentManager().findFragmentById(R.id.content);
        if (playerFragment != null) {

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(playerFragment);
            transaction.setCustomAnimations(0, 0);
            transaction.commit();
        }

        contentView.setVisibility(View.GONE);
        timerText.setText(getString(R.string.audio_recorder_center_title));
    }

    private void updateActions(boolean visibility) {
        topActionBar.newRightActionsBuilder().addAction(createDoneAction(visibility)).dispatch();
        bottomActionBar.newCenterActionsBuilder().addAction(createPlayAction(visibility)).dispatch();
        bottomActionBar.newLeftActionsBuilder().addAction(createRetakeAction(visibility)).dispatch();
    }

    @Override
    public void onPlaybackStarted() {
        bottomActionBar.newCenterActionsBuilder().addAction(createPlayAction(true)).dispatch();
    }

    @Override
    public void onPlaybackPaused() {
        bottomActionBar.newCenterActionsBuilder().addAction(createPlayAction(true)).dispatch();
    }

    @Override
    public void onPlaybackStopped(int position, int duration) {
        // Play stays visible after a stop only when the microphone is hidden, that is, when the
        // screen is not back in its pre-recording look.
        bottomActionBar.newCenterActionsBuilder().addAction(createPlayAction(microphoneIcon.getVisibility() != View.VISIBLE)).dispatch();
    }

    @Override
    public void onPlaybackProgress(int position, int duration) {
        // no-op
    }

    @Override
    public void onPlaybackError() {
        Toast.makeText(getActivity(), R.string.audio_play_error_occur, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordStarted() {
        timerText.setText(AudioUtils.formatDuration(0L));
        microphoneIcon.setVisibility(View.INVISIBLE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.setProgress(0, 100);
        progressWheel.setEnabled(true);
        // startTime is set before startTimer, whose ticks measure elapsed time from it.
        startTime = SystemClock.uptimeMillis();
        startTimer();
        waveForm.startRecording();
    }

    @Override
    public void onRecordStopped() {
        waveForm.stopRecording();
        // The timer stops before the player and the actions appear, so no tick overwrites the
        // final elapsed time.
        stopTimer();
        showPlayerFragment();
        updateActions(true);
    }

    @Override
    public void onRecordError() {
        Toast.makeText(getActivity(), R.string.audio_record_error_occur, Toast.LENGTH_SHORT).show();
    }
}
