/*
 * Receives playback start, pause, stop, error and progress events, with times in milliseconds.
 */
package obfuscated;

public interface PlaybackListener {

	void onPlaybackProgress(int duration, int elapsedTime);

	void onPlaybackStarted();

	void onPlaybackStopped(int duration, int mExtra);

	void onPlaybackPaused();

	void onPlaybackError();
}
