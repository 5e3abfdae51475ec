package obfuscated;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayer player;

    PlaybackCompletionListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.player.reset();
        this.player.release();
    }
}
