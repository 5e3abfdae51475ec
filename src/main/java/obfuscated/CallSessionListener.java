package obfuscated;

import com.dortatra.wcl.ConferenceCallInfo;

/**
 * Listener of the ongoing conference events sent by the conference calls manager.
 */
public interface CallSessionListener {

    /**
     * The state of the conference changed.
     *
     * @param conferenceCallInfo the conference
     */
    void onConferenceEstablished(ConferenceCallInfo conferenceCallInfo);

    /**
     * The conference ended.
     *
     * @param conferenceCallInfo the conference
     */
    void onConferenceEnded(ConferenceCallInfo conferenceCallInfo);

    /**
     * A conference action failed.
     */
    void onConferenceFailed();

    /**
     * The participants of the conference changed.
     */
    void onParticipantUpdate();

    /**
     * The audio state of the conference changed.
     */
    void onConferenceAudioStateChanged();
}
