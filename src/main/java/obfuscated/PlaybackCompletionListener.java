/*
 * Completion listener built with either a player or a manager. When playback completes, it calls
 * the manager's stopAudio if a manager was given; otherwise it resets and releases its own stored
 * player, not the argument.
 */
package obfuscated;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayer player;

    final MediaManagerImpl manager;

    PlaybackCompletionListener(MediaPlayer player) {
        this.player = player;
        this.manager = null;
    }

    PlaybackCompletionListener(MediaManagerImpl manager) {
        this.player = null;
        this.manager = manager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (manager != null) {
            manager.stopAudio();
            return;
        }
        this.player.reset();
        this.player.release();
    }
}
