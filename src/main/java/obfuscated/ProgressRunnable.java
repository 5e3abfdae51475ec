/*
 * Reports playback progress, then reposts itself every 50 ms. The loop ends once the manager's
 * player is null.
 */
package obfuscated;

class ProgressRunnable implements Runnable {

	final MediaManagerImpl manager;

	ProgressRunnable(MediaManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.mMediaPlayer != null) {
			manager.notifyPlaybackProgress();
			manager.mHandler.postDelayed(this, 50);
		}
	}

}
