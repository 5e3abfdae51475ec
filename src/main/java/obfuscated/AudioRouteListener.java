package obfuscated;

/**
 * Listener of the speakerphone changes made through {@link CallUtils.CallAudioHelper}.
 */
public interface AudioRouteListener {

    /**
     * The speakerphone was turned on or off.
     */
    void onSpeakerStateChanged();
}
