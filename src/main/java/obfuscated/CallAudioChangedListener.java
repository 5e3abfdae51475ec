package obfuscated;

/**
 * Listener of the audio state changes of the current call.
 */
public interface CallAudioChangedListener {

    /**
     * The audio state of the current call changed.
     */
    void onAudioStateChanged();
}
