package obfuscated;

import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager of the conference calls: starts, answers, holds and ends the conferences, keeps their
 * participants and notifies the conference listeners of the core's conference events.
 * {@link com.calmetra.wmc.calls.ConferenceCallsManagerProvider} gives the single instance.
 */
public interface ConferenceCallsManager {

    // Listeners of the conference events
    void subscribeOngoingListener(CallSessionListener cb);
    void subscribeUpdateListener(ConferenceUpdateListener cb);
    void subscribeWaitingListener(ConferenceStateListener cb);
    void unsubscribeOngoingListener(CallSessionListener cb);
    void unsubscribeUpdateListener(ConferenceUpdateListener cb);
    void unsubscribeWaitingListener(ConferenceStateListener cb);

    // Starting, answering and ending conferences
    void startVoiceConference(Set<URI> peers, String subject);
    void startVideoConference(Set<URI> peers, String subject);
    void startVoiceConferenceWithCall(Set<URI> peers, URI callUri, String subject);
    void startVideoConferenceWithCall(Set<URI> peers, URI callUri, String subject);
    void mergeCallsToVoiceConference(Set<URI> peers);
    void mergeCallsToVideoConference(Set<URI> peers);
    void attachCallToConference(URI confUri, URI callUri);
    void addParticipants(URI confUri, Set<URI> uris);
    void answerCurrentConference(URI conferenceCallUri);
    void answerCurrentConferenceVoice(URI conferenceCallUri);
    void terminateCurrentConference();
    void terminateConference(URI conferenceUri);
    void rejectIncomingConference(URI conferenceUri);

    // Hold, swap and focus
    void holdConference(URI conferenceUri, ConferenceCallAPI.ConferenceCallActionCallback holdConferenceCallback);
    void unholdConference(URI conferenceUri, ConferenceCallAPI.ConferenceCallActionCallback unholdConferenceCallback);
    void swapConference(URI conferenceUri);
    boolean isHoldPending();
    void setHoldPending(boolean state);
    boolean isConferenceStarting();
    void setConferenceStarting(boolean starting);
    void setMergePending(boolean state);
    boolean isActionInProgress();
    void setActionInProgress(boolean inProgress);
    boolean isConferenceInForeground();
    void setConferenceFocused(boolean focused);

    // The conferences
    boolean hasActiveConference();
    boolean hasConferences();
    ConferenceInfo getCurrentConference();
    URI getCurrentConferenceUri();
    ConferenceInfo getPendingConference();
    ConcurrentHashMap<URI, ConferenceInfo> getConferences();
    List<ConferenceParticipant> getParticipants(URI confUri);
    String getConferenceSubject(URI confUri);

    // Video
    void switchCamera(VideoCaptureAPI.CameraFacing cameraFacing);
    boolean isVideoActive();
}
