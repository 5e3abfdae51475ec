package obfuscated;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final MediaManagerImpl manager;

	PlaybackCompletionListener(MediaManagerImpl mediaManagerImpl) {
		this.manager = mediaManagerImpl;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		manager.stopAudio();
	}

}
