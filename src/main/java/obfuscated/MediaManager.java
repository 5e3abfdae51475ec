/*
 * Declares audio playback and recording operations. Callers register listeners; play, pause, stop
 * or seek a file tagged with an integer extra; record under size and duration limits; and release
 * everything.
 */
package obfuscated;

public interface MediaManager {

	void addPlaybackListener(PlaybackListener listener);

	void addRecordListener(RecordListener listener);

	void removePlaybackListener(PlaybackListener listener);

	void removeRecordListener(RecordListener listener);

	void playAudio(String filePath, int extra);

	void pauseAudio();

	void stopAudio();

	boolean isAudioFileInMediaPlayer(int extra);

	boolean isAudioFilePlaying();

	void seekToPosition(int miliseconds);

	int getFileDuration();

	int getFileCurrentPosition();

	void startAudioRecord(String filePath, int maxDuration, int maxFileSize);

	void stopAudioRecord();

	float getMaxAmplitude();

	boolean isRecording();

	void release();

}
