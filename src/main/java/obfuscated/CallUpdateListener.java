package obfuscated;

/**
 * Listener of the call update events (upgrade to video, downgrade to voice, call modification)
 * sent by the call manager.
 */
public interface CallUpdateListener {

    /**
     * The current call was upgraded to a video call.
     */
    void onUpgradeToVideoCall();

    /**
     * The current call was downgraded to a voice call.
     */
    void onDowngradeToVoiceCall();

    /**
     * A modification of the current call started.
     */
    void onUpdateCall();

    /**
     * The modification of the current call failed.
     */
    void onUpdateCallFailed();
}
