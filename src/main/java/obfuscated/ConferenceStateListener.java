package obfuscated;

/**
 * Listener of the waiting state of the conference (merge or hold pending) sent by the conference
 * calls manager.
 */
public interface ConferenceStateListener {

    /**
     * The waiting state of the conference was cleared.
     */
    void onConferenceStateUpdate();
}
