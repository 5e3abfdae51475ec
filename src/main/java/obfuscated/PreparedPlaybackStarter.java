/*
 * Starts playback as soon as the MediaPlayer finishes preparing.
 */
package obfuscated;

import android.media.MediaPlayer;

final class PreparedPlaybackStarter implements MediaPlayer.OnPreparedListener {

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
