package obfuscated;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayer player;

    final MediaManagerImpl manager;

    PlaybackCompletionListener(MediaPlayer player) {
        this.player = player;
        this.manager = null;
    }

    PlaybackCompletionListener(MediaManagerImpl mediaManagerImpl) {
        this.player = null;
        this.manager = mediaManagerImpl;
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
