package obfuscated;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds at most one MediaPlayer and one MediaRecorder. Playback state (mMediaPlayer, mHandler,
 * mFilePath, mExtra) is set together in playAudio and cleared together by stopAudio or
 * releasePlayer.
 */
public class MediaManagerImpl implements CallStateListener, MediaManager {

	MediaPlayer mMediaPlayer;
	private boolean mPrepared;
	private String mFilePath;
	private MediaRecorder mMediaRecorder;
	Handler mHandler;
	/**
	 * Concurrent-backed sets let a listener be added or removed while a notify loop iterates,
	 * without ConcurrentModificationException; adding the same listener twice has no effect.
	 */
	private Set<PlaybackListener> mPlaybackListeners = Collections
			.newSetFromMap(new ConcurrentHashMap<PlaybackListener, Boolean>());
	private Set<RecordListener> mRecordListeners = Collections.newSetFromMap(new ConcurrentHashMap<RecordListener, Boolean>());
	/**
	 * Reset to -1 whenever the player is released, so -1 means nothing is loaded.
	 */
	private int mExtra = -1; // Identifies the view that requested the current playback
	private CallsController mCallReceiver;

	public MediaManagerImpl() {
		mCallReceiver = new CallsController(null, null, this, null, null, null);
		mCallReceiver.registerListeners();
	}

	/**
	 * Adds a listener for playback events
	 * @param listener The listener
	 */
	@Override
	public void addPlaybackListener(PlaybackListener listener) {
		mPlaybackListeners.add(listener);
	}

	/**
	 * Adds a listener for record events
	 * @param listener The listener
	 */
	@Override
	public void addRecordListener(RecordListener listener) {
		mRecordListeners.add(listener);
	}

	/**
	 * Removes a listener for playback events
	 * @param listener The listener
	 */
	@Override
	public void removePlaybackListener(PlaybackListener listener) {
		mPlaybackListeners.remove(listener);
	}

	/**
	 * Removes a listener for record events
	 * @param listener The listener
	 */
	@Override
	public void removeRecordListener(RecordListener listener) {
		mRecordListeners.remove(listener);
	}

	/**
	 * Play an audio file
	 * @param filePath The file to play
	 * @param extra An extra to be used to identify mediaplayer view
	 */
	@Override
	public void playAudio(final String filePath, final int extra) {
		// filePath must not be null: it is dereferenced just below, before any state changes.
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "playAudio. filePath=" + filePath);

		// Check if file is already in mediaplayer
		if (filePath.equals(mFilePath) && mMediaPlayer != null) {
			// Same file with a live player: resume from the current position, e.g. after
			// pauseAudio, without preparing again. The extra passed in is ignored here and mExtra
			// keeps its earlier owner. While still preparing, onPrepared starts playback.
			if (mPrepared && !mMediaPlayer.isPlaying()) {
				startPlayback();
			}
			return;
		}

		// Check if another file is playing and stop it
		if (mMediaPlayer != null && !filePath.equals(mFilePath)) {
			// Stop first so listeners get onPlaybackStopped with the old file's duration and extra
			// before they are overwritten.
			stopAudio();
		}

		// From now, this is the current file and extra
		mFilePath = filePath;
		// The Handler created next binds to the calling thread's Looper, so playAudio must run on
		// a Looper thread; progress callbacks are delivered there.
		mExtra = extra;

		// Instantiate components
		mHandler = new Handler();
		mMediaPlayer = new MediaPlayer();

		// Set listeners
		mMediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
		mMediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		// Playback starts only from onPrepared, because prepareAsync returns before the player is
		// ready.
		mMediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));

		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
			// Errors during asynchronous preparation arrive through PlaybackErrorListener, not
			// this catch block.
			mMediaPlayer.prepareAsync();

		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, MediaManagerImpl.class.getSimpleName(), "playAudio. " + e.toString());
			// Clear all state so the next playAudio builds a new player instead of resuming this
			// one.
			releasePlayer();
			notifyPlaybackError();
		}

	}

	/**
	 * Pause an ongoing audio file
	 */
	@Override
	public void pauseAudio() {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "pauseAudio");

		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}

		// Removing callbacks ends the progress loop; startPlayback posts a new one on resume.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		// Listeners are notified even when no player exists.
		notifyPlaybackPaused();
	}

	/**
	 * Stop an ongoing audio file
	 */
	@Override
	public void stopAudio() {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "stopAudio");

		// Notified before release so listeners still get the duration and mExtra of the file being
		// stopped; afterwards they would get 0 and -1.
		notifyPlaybackStopped();

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		mFilePath = null;
		mExtra = -1;
	}

	/**
	 * Requires a prepared mMediaPlayer and a non-null mHandler; called from onPrepared or when
	 * resuming a loaded file. Progress is first reported after 50 ms, then every 50 ms while the
	 * player exists.
	 */
	void startPlayback() {
		mPrepared = true;
		// Start playback
		mMediaPlayer.start();

		// Report progress every 50 ms
		mHandler.postDelayed(new ProgressRunnable(this), 50);

		notifyPlaybackStarted();
	}

	/**
	 * Like stopAudio but without stop() and without notifying listeners; callers report the error
	 * themselves.
	 */
	void releasePlayer() {
		mPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		mFilePath = null;
		mExtra = -1;
	}

	/**
	 * Checks if the given extra is in mediaplayer
	 * @param extra The extra to be tested
	 * @return True if the given extra is in mediaplayer; False otherwise
	 */
	@Override
	public boolean isAudioFileInMediaPlayer(int extra) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "isAudioFileInMediaPlayer. mExtra=" + mExtra
				+ " | extra=" + extra);
		// Compares only the view id, not the file; a caller passing -1 matches the idle state.
		return extra == mExtra;
	}

	/**
	 * Check if a file being played
	 * @return True if a file is being played; False otherwise
	 */
	@Override
	public boolean isAudioFilePlaying() {
		boolean isPlaying = (mMediaPlayer != null && mMediaPlayer.isPlaying()) ? true : false;
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "isAudioFilePlaying. isPlaying=" + isPlaying);
		return isPlaying;
	}

	/**
	 * Get the current file being played duration
	 * @return The file duration or 0 if no file is being played
	 */
	@Override
	public int getFileDuration() {
		int fileDuration = (mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0;
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "getFileDuration. fileDuration=" + fileDuration);
		return fileDuration;
	}

	/**
	 * Get the current file being played progress
	 * @return The current file being played progress or 0 if no file is being played
	 */
	@Override
	public int getFileCurrentPosition() {
		int position = (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "isAudioFilePlaying. getFileCurrentPosition="
				+ position);
		return position;
	}

	/**
	 * Seek player to a given position
	 * @param miliseconds The position to seek the player
	 */
	@Override
	public void seekToPosition(int miliseconds) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "seekToPosition. miliseconds=" + miliseconds);
		// Ignored when nothing is loaded.
		if (mMediaPlayer != null)
			mMediaPlayer.seekTo(miliseconds);
	}

	/**
	 * Start a new audio record
	 * @param filePath The path of the file to start the record
	 * @param maxDuration The record max duration
	 * @param maxFileSize The record max file size
	 */
	@Override
	public void startAudioRecord(String filePath, int maxDuration, int maxFileSize) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "startAudioRecord. filePath=" + filePath);

		if (mMediaRecorder != null)
			stopAudioRecord();

		// Recording is refused during a call or a conference; listeners get onRecordError instead
		// of onRecordStarted.
		if (CallsManager.getInstance().isVoipCallActive()) {
			ReportManagerAPI.warn(MediaManagerImpl.class.getSimpleName(), "unable to record audio while on call");
			releaseRecorder();
			notifyRecordError();
		} else if (ConferenceCallsManagerProvider.getInstance().hasActiveConference()) {
			ReportManagerAPI.warn(MediaManagerImpl.class.getSimpleName(), "unable to record audio while on conference");
			releaseRecorder();
			notifyRecordError();
		} else {
			// MediaRecorder needs this order: audio source, then output format, then file and
			// encoder, then limits, all before prepare.
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// Limits are in milliseconds and bytes; reaching either fires RecordInfoListener,
			// which stops the recording.
			mMediaRecorder.setMaxDuration(maxDuration);
			mMediaRecorder.setMaxFileSize(maxFileSize);
			// Set listeners
			mMediaRecorder.setOnErrorListener(new RecordErrorListener(this));
			mMediaRecorder.setOnInfoListener(new RecordInfoListener(this));

			try {
				mMediaRecorder.prepare();
				// If prepare or start throws, the recorder is released and listeners get
				// onRecordError.
				mMediaRecorder.start();
				notifyRecordStarted();
			} catch (Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, MediaManagerImpl.class.getSimpleName(), e.toString());
				releaseRecorder();
				notifyRecordError();
			}
		}

	}

	/**
	 * Stop an ongoing audio record
	 */
	@Override
	public void stopAudioRecord() {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "stopAudioRecord");

		// Stop media recorder
		if (mMediaRecorder != null) {
			// stop() can throw, e.g. when called right after start with no audio captured; the
			// recorder is released in finally either way. Listeners get onRecordStopped even when
			// nothing was recording.
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, MediaManagerImpl.class.getSimpleName(), "stopAudioRecord. " + e.toString());
			} finally {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}

		notifyRecordStopped();
	}

	/**
	 * Get the max amplitude of the recording
	 * @return The max amplitude, or 0 if nothing is being recorded
	 */
	@Override
	public float getMaxAmplitude() {
		// MediaRecorder returns the peak since the previous call, so each call resets the
		// measurement.
		return (mMediaRecorder == null) ? 0 : mMediaRecorder.getMaxAmplitude();
	}

	/**
	 * Check if a recording is being perfomed
	 * @return True if a recording is being performed; False otherwise
	 */
	@Override
	public boolean isRecording() {
		// True from a successful start until stopAudioRecord, a recorder error or releaseRecorder
		// clears the recorder.
		return (mMediaRecorder != null) ? true : false;
	}

	/**
	 * Ends whatever the manager is doing: a recording is stopped, then the playback; listeners
	 * still registered are told of both.
	 */
	@Override
	public void release() {
		if (isRecording()) {
			stopAudioRecord();
		}
		stopAudio();
	}

	/**
	 * Releases without stop() and without notifying; callers report the error themselves.
	 */
	void releaseRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	private void notifyPlaybackStarted() {
		for (PlaybackListener listener : mPlaybackListeners) {
			listener.onPlaybackStarted();
		}
	}

	private void notifyPlaybackPaused() {
		for (PlaybackListener listener : mPlaybackListeners) {
			listener.onPlaybackPaused();
		}
	}

	private void notifyPlaybackStopped() {
		for (PlaybackListener listener : mPlaybackListeners) {
			listener.onPlaybackStopped((mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0, mExtra);
		}
	}

	/**
	 * Duration and position are read per listener, so each one sees the values at its own call.
	 */
	void notifyPlaybackProgress() {
		for (PlaybackListener listener : mPlaybackListeners) {
			int fileDuration = (mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0;
			int currentPosition = (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
			listener.onPlaybackProgress(fileDuration, currentPosition);
		}
	}

	void notifyPlaybackError() {
		for (PlaybackListener listener : mPlaybackListeners) {
			listener.onPlaybackError();
		}
	}

	private void notifyRecordStarted() {
		for (RecordListener listener : mRecordListeners) {
			listener.onRecordStarted();
		}
	}

	private void notifyRecordStopped() {
		for (RecordListener listener : mRecordListeners) {
			listener.onRecordStopped();
		}
	}

	void notifyRecordError() {
		for (RecordListener listener : mRecordListeners) {
			listener.onRecordError();
		}
	}

	/**
	 * Any state other than disconnected ends an ongoing recording and cancels its notification;
	 * stopAudioRecord also notifies listeners when nothing was recording.
	 */
	@Override
	public void onCallStateChanged(Call.State state) {
		ReportManagerAPI.debug(MediaManagerImpl.class.getSimpleName(), "on call established: " + state + " stop audio recording");
		if (state != Call.State.STATE_DISCONNECTED) {
			StatusNotificationManager.cancelNotification(4000, BaseNotification.NotificationType.NOTIFICATION_AUDIO_RECORD);
			stopAudioRecord();
		}
	}

	@Override
	public void onCallTerminated(Call call) {}

}
