/*
 * Starts playback once asynchronous preparation finishes, so playAudio's prepareAsync call becomes
 * audible.
 */
package obfuscated;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

	final MediaManagerImpl manager;

	PlaybackPreparedListener(MediaManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		manager.startPlayback();
	}

}
