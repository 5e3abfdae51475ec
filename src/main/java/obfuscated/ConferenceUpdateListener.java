package obfuscated;

/**
 * Listener of the conference update events (upgrade to video, downgrade to voice, pending
 * upgrade changes) sent by the conference calls manager.
 */
public interface ConferenceUpdateListener {

    /**
     * The conference was upgraded to a video conference.
     */
    void onUpgradeToVideoConference();

    /**
     * The conference was downgraded to a voice conference.
     */
    void onDowngradeToVoiceConference();

    /**
     * The pending video upgrade of the conference changed.
     */
    void onUpdateConference();
}
