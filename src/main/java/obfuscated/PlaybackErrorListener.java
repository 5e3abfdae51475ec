/*
 * On a player error, releases the player and notifies playback listeners. Returning false lets
 * MediaPlayer also call its completion listener.
 */
package obfuscated;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

	final MediaManagerImpl manager;

	PlaybackErrorListener(MediaManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		manager.releasePlayer();
		manager.notifyPlaybackError();
		return false;
	}

}
