/*
 * Tracks the app's conference calls and turns the conference call API's events into app state,
 * screens, notifications and listener callbacks. Public methods check their arguments and then
 * call the API, passing callback objects that each hold this manager. The five onEvent methods
 * write the results back into a map of known conferences keyed by URI and into a single current
 * conference. From there, changes go out to three listener lists: ongoing-session, update and
 * waiting listeners. Flags for starting, hold, merge, pending type change, action in progress and
 * focus are written under separate lock objects. Incoming changes between voice and video are
 * accepted, rejected, or put to the user in a dialog.
 */
package com.calmetra.wmc.calls;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;
import com.calmetra.wmc.notifications.StatusNotificationCallManager.CallNotificationState;
import com.calmetra.wmc.notifications.StatusNotificationManager.SoundMode;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.CallDefinitions.AnswerCallType;
import com.dortatra.wcl.CallDefinitions.CallType;
import com.dortatra.wcl.CallDefinitions.ModifyCallTypeState;
import com.dortatra.wcl.CallDefinitions.ModifyCallTypeStateReason;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ConferenceCallInfo.ConferenceCallMediaState;
import com.dortatra.wcl.ConferenceCallInfo.ConferenceCallState;
import com.dortatra.wcl.ConferenceCallParticipant;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CallInfo;
import obfuscated.CallSessionListener;
import obfuscated.CallUtils;
import obfuscated.ConferenceCallsManager;
import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;
import obfuscated.ConferenceStateListener;
import obfuscated.ConferenceUpdateListener;
import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

import static com.dortatra.wcl.CallDefinitions.AnswerCallType.ANSWER_CALLTYPE_VIDEO;
import static com.dortatra.wcl.CallDefinitions.AnswerCallType.ANSWER_CALLTYPE_VOICE;
import static com.dortatra.wcl.ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE;
import static com.dortatra.wcl.ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED;
import static com.dortatra.wcl.ConferenceCallInfo.ConferenceCallState.CC_STATE_INVITED;
import static com.dortatra.wcl.ConferenceCallInfo.ConferenceCallState.CC_STATE_INVITING;
import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_DEBUG;
import static com.dortatra.wcl.ReportManagerAPI.debug;
import static com.dortatra.wcl.ReportManagerAPI.error;
import static com.dortatra.wcl.ReportManagerAPI.log;
import static com.dortatra.wcl.ReportManagerAPI.warn;
import static com.calmetra.wmc.notifications.BaseNotification.NotificationType.NOTIFICATION_CALL_ID;
import static com.calmetra.wmc.notifications.BaseNotification.NotificationType.NOTIFICATION_CONFERENCE_ID;

/**
 * Serves as both the manager the UI calls and the receiver of five conference event callbacks. The
 * constructor registers the same instance for those events, so any state the UI reads is the state
 * those events write.
 */
public class ConferenceCallsManagerImpl implements ConferenceCallAPI.EventIncomingConferenceCallCallback, ConferenceCallAPI.EventAttachingConferenceCallCallback, ConferenceCallAPI.EventConferenceCallUpdatedCallback, ConferenceCallAPI.EventConferenceCallParticipantUpdatedCallback, ConferenceCallAPI.EventModifyConferenceCallTypeStateCallback, ConferenceCallsManager {
    private static final String TAG_CALLS = "ConferenceCallsManagerImpl";

    /**
     * Set to true when a type change on the current conference starts. It is cleared on success,
     * on downgrade, on cancellation or failure, and when the change reaches its null state. It is
     * written under mUpgradeLock.
     */
    private boolean videoUpgradePending;
    /**
     * The three listener lists are copy-on-write, so a listener may subscribe or unsubscribe while
     * another thread loops over a list without the loop failing.
     */
    private List<ConferenceStateListener> waitingListeners;
    private List<CallSessionListener> ongoingListeners;
    private List<ConferenceUpdateListener> updateListeners;
    /**
     * Set by the attaching event and by INVITED, INVITING and CONNECTING updates. After a
     * disconnect or close it stays true only while other conferences remain in the map. Writes
     * take mStateLock; isConferenceStarting reads it without a lock.
     */
    private boolean conferenceStarting;
    /**
     * Raised before every start, merge or attach request. It is lowered by INVITED, CONNECTED,
     * DISCONNECTED and CLOSED updates and by every participant update for a known conference.
     */
    private boolean holdPending;
    /**
     * Raised by holdConference and unholdConference, and lowered only through
     * setMergePending(false), as resetWaitingStateAndHold does.
     */
    private boolean mergePending;
    /**
     * Set while a swap or hold between the conference and the calls is in progress.
     */
    private boolean actionInProgress;
    /**
     * True while the conference, not a single call, has the focus.
     */
    private boolean conferenceInForeground;
    /**
     * The conference the UI works on. The incoming and attaching events build it as its own
     * ConferenceInfo, apart from the map entry for the same URI. updateConference therefore
     * refreshes both objects. An INVITING update with no current conference instead stores one
     * shared object in both places.
     */
    private ConferenceInfo mCurrentConference;
    /**
     * Each lock object guards one group of fields or one map step. The synchronized methods use
     * the instance monitor, which is a separate lock from these objects.
     */
    private final Object mConferencesLock = new Object();
    private final Object mUpgradeLock = new Object();
    private final Object mStateLock = new Object();
    private final Object mNotificationLock = new Object();
    private final Object mHoldLock = new Object();
    private final Object mMergeLock = new Object();
    /**
     * Holds every conference known to the manager. Entries are added by the incoming and attaching
     * events and by an INVITING update when no conference is current. They are removed when a
     * DISCONNECTED or CLOSED update arrives.
     */
    private ConcurrentHashMap<URI, ConferenceInfo> mConferences;

    /**
     * The lists and the map are created before the event subscription, so an event delivered right
     * after registration already finds them in place.
     */
    public ConferenceCallsManagerImpl() {
        mConferences = new ConcurrentHashMap<>();
        waitingListeners = new CopyOnWriteArrayList<>();
        ongoingListeners = new CopyOnWriteArrayList<>();
        updateListeners = new CopyOnWriteArrayList<>();
        registerEventListeners();
    }

    //cb listeners implementation

    @Override
    public void subscribeOngoingListener(CallSessionListener cb) {
        log(LL_DEBUG, TAG_CALLS, "subscribeConferenceCallOngoingEvents | cb=" + cb);
        // A null callback is ignored, and the contains check stops one listener from being added
        // twice and so being notified twice per event.
        if (cb != null && !ongoingListeners.contains(cb)) {
            ongoingListeners.add(cb);
        }
    }

    @Override
    public void subscribeUpdateListener(ConferenceUpdateListener cb) {
        log(LL_DEBUG, TAG_CALLS, "subscribeConferenceCallUpdates | cb=" + cb);
        if (cb != null && !updateListeners.contains(cb)) {
            updateListeners.add(cb);
        }
    }

    @Override
    public void subscribeWaitingListener(ConferenceStateListener cb) {
        log(LL_DEBUG, TAG_CALLS, "subscribeConferenceCallWaitingEvent | cb=" + cb);
        if (cb != null && !waitingListeners.contains(cb)) {
            waitingListeners.add(cb);
        }
    }

    @Override
    public void unsubscribeOngoingListener(CallSessionListener cb) {
        log(LL_DEBUG, TAG_CALLS, "unsubscribeConferenceCallOngoingEvents | cb=" + cb);
        // Removing an unknown or null listener only logs; nothing else changes.
        if (cb != null && ongoingListeners.contains(cb)) {
            ongoingListeners.remove(cb);
        }
    }

    @Override
    public void unsubscribeUpdateListener(ConferenceUpdateListener cb) {
        log(LL_DEBUG, TAG_CALLS, "unsubscribeConferenceCallUpdates | cb=" + cb);
        if (cb != null && updateListeners.contains(cb)) {
            updateListeners.remove(cb);
        }
    }

    @Override
    public void unsubscribeWaitingListener(ConferenceStateListener cb) {
        log(LL_DEBUG, TAG_CALLS, "unsubscribeConferenceCallWaitingEvent | cb=" + cb);
        if (cb != null && waitingListeners.contains(cb)) {
            waitingListeners.remove(cb);
        }
    }

    @Override
    public boolean hasActiveConference() {
        // Looks only at the current conference, not at the map. Unlike isActiveState, the NONE
        // state does not count as active here.
        boolean isCallValid = false;
        if (mCurrentConference != null) {
            switch (mCurrentConference.getConferenceCall().getState()) {
                case CC_STATE_INVITED:
                case CC_STATE_INVITING:
                case CC_STATE_CONNECTED:
                case CC_STATE_CONNECTING:
                    isCallValid = true;
                    break;
                case CC_STATE_NONE:
                case CC_STATE_DISCONNECTED:
                case CC_STATE_CLOSED:
                default:
                    break;
            }
        }
        return isCallValid;
    }

    @Override
    public boolean isConferenceStarting() {
        return conferenceStarting;
    }

    @Override
    public boolean isHoldPending() {
        return holdPending;
    }

    @Override
    public void startVoiceConference(Set<URI> peers, String subject) {
        // An empty peer set only logs a warning; no request is made and no listener is told.
        if (peers.size() == 0) {
            warn(TAG_CALLS, "Unable to make voice conference. Number of active calls " + peers.size());
        } else {
            startConference(peers, CallType.CALLTYPE_VOICE, subject);
        }
    }

    @Override
    public void startVideoConference(Set<URI> peers, String subject) {
        if (peers.size() == 0) {
            warn(TAG_CALLS, "Unable to make video conference. Number of active calls " + peers.size());
        } else {
            startConference(peers, CallType.CALLTYPE_VIDEO, subject);
        }
    }

    @Override
    public void startVoiceConferenceWithCall(Set<URI> peers, URI callUri, String subject) {
        // Building on an existing call needs both a call URI and at least one peer; either one
        // missing only logs.
        if (callUri == null || peers.size() == 0) {
            warn(TAG_CALLS, "Unable to start voice conference call with existing call. " +
                    "Call uri " + callUri + " number of peers " + peers.size());
        } else {
            startConferenceWithCall(peers, callUri, CallType.CALLTYPE_VOICE, subject);
        }
    }

    @Override
    public void startVideoConferenceWithCall(Set<URI> peers, URI callUri, String subject) {
        if (callUri == null || peers.size() == 0) {
            warn(TAG_CALLS, "Unable to start video conference call with existing call. " +
                    "Call uri " + callUri + " number of peers " + peers.size());
        } else {
            startConferenceWithCall(peers, callUri, CallType.CALLTYPE_VIDEO, subject);
        }
    }

    @Override
    public void mergeCallsToVoiceConference(Set<URI> peers) {
        // A merge needs two or more calls, so a set holding a single URI is rejected just like
        // null. The subject is always passed as an empty string.
        if (peers == null || peers.size() <= 1) {
            warn(TAG_CALLS, "mergeCallToVoiceConference | Invalid uris");
        } else {
            mergeCalls(peers, CallType.CALLTYPE_VOICE, "");
        }
    }

    @Override
    public void mergeCallsToVideoConference(Set<URI> peers) {
        if (peers == null || peers.size() <= 1) {
            warn(TAG_CALLS, "mergeCallToVideoConference | Invalid uris");
        } else {
            mergeCalls(peers, CallType.CALLTYPE_VIDEO, "");
        }
    }

    @Override
    public void attachCallToConference(URI confUri, URI callUri) {
        // There must be a current conference, and confUri must be in the map, before the call URI
        // is even checked.
        if (confUri == null || mCurrentConference == null || !mConferences.containsKey(confUri)) {
            warn(TAG_CALLS, "attachCallToConference | confUri invalid");
        } else if (callUri == null) {
            warn(TAG_CALLS, "attachCallToConference | callUri invalid");
        } else {
            attachCallToConferenceUri(confUri, callUri);
        }
    }

    @Override
    public void addParticipants(URI confUri, Set<URI> uris) {
        if (confUri == null || !mConferences.containsKey(confUri)) {
            warn(TAG_CALLS, "Conference call not active");
        } else if (uris == null || uris.size() == 0) {
            warn(TAG_CALLS, "Unknown number of participants on list");
        } else {
            inviteParticipants(confUri, uris);
        }
    }

    @Override
    public void answerCurrentConference(final URI conferenceCallUri) {
        // The passed URI only has to be non-null; the conference that is answered is always the
        // current one. The answer happens only when exactly one conference is known. With two or
        // more, nothing is sent and no toast is shown.
        if (mCurrentConference != null && conferenceCallUri != null) {
            if (mConferences.size() == 1) {
                // Any video state other than INACTIVE answers with video. So a conference whose
                // video is held is also answered as video.
                if (mCurrentConference.getConferenceCall().getVideoState() != CC_MEDIA_STATE_INACTIVE) {
                    acceptConference(mCurrentConference.getConferenceCall().getUri(), ANSWER_CALLTYPE_VIDEO);
                } else {
                    acceptConference(mCurrentConference.getConferenceCall().getUri(), ANSWER_CALLTYPE_VOICE);
                }
            }
        } else {
            warn(TAG_CALLS, "Answer current conference call | mCurrentConference="
                    + mCurrentConference + " | uri=" + conferenceCallUri);
            CallUtils.CallNetworkHelper.showToast(R.string.conference_call_unable_answer);
        }
    }

    @Override
    public void answerCurrentConferenceVoice(URI conferenceCallUri) {
        // Answers the current conference with voice, even when the conference offers video. The
        // same single-conference rule as answerCurrentConference applies.
        if (mCurrentConference != null && conferenceCallUri != null) {
            if (mConferences.size() == 1) {
                acceptConference(mCurrentConference.getConferenceCall().getUri(), ANSWER_CALLTYPE_VOICE);
            }
        } else {
            warn(TAG_CALLS, "Answer current conference call | mCurrentConference="
                    + mCurrentConference + " | uri=" + conferenceCallUri);
            CallUtils.CallNetworkHelper.showToast(R.string.conference_call_unable_answer);
        }
    }

    @Override
    public void terminateCurrentConference() {
        // Notifications are refreshed before the API leave request. The conference is still in the
        // map at that point, because entries leave only when the closing update arrives.
        if (mCurrentConference != null) {
            debug(TAG_CALLS, "Terminate current conference call | mCurrentConference="
                    + mCurrentConference.getConferenceCall().getUri());
            terminateConferenceUri(mCurrentConference.getConferenceCall().getUri());
        } else {
            // With no current conference, the ongoing listeners get onConferenceFailed.
            warn(TAG_CALLS, "Unable to terminate current conference call.");
            notifyConferenceFailed();
        }
    }

    @Override
    public void terminateConference(URI conferenceUri) {
        // A null or unknown URI makes the ongoing listeners receive onConferenceFailed. Nothing is
        // sent to the API in that case.
        if (conferenceUri == null || !mConferences.containsKey(conferenceUri)) {
            warn(TAG_CALLS, "Unable to terminate conference call. Invalid uri=" + conferenceUri);
            notifyConferenceFailed();
        } else {
            terminateConferenceUri(conferenceUri);
        }
    }

    @Override
    public void rejectIncomingConference(URI conferenceUri) {
        // The URI is not looked up in the map. Any non-null URI goes straight to the reject
        // request, and the outcome arrives through RejectConferenceCallback.
        if (conferenceUri == null) {
            CallUtils.CallNetworkHelper.showToast(R.string.conference_call_unable_reject);
            notifyConferenceFailed();
        } else {
            debug(TAG_CALLS, "Reject incoming conference call. Conference call uri=" + conferenceUri);
            rejectConferenceUri(conferenceUri);
        }
    }

    @Override
    public void holdConference(URI conferenceUri,
                               ConferenceCallAPI.ConferenceCallActionCallback holdConferenceCallback) {
        debug(TAG_CALLS, "holdConferenceCall | uri=" + conferenceUri);
        // Sets the merge-pending flag before the API request. The result comes back only through
        // the caller's callback.
        setMergePending(true);
        ConferenceCallAPI.holdConferenceCall(holdConferenceCallback, conferenceUri);
    }

    @Override
    public void unholdConference(URI conferenceUri,
                                 ConferenceCallAPI.ConferenceCallActionCallback unholdConferenceCallback) {
        debug(TAG_CALLS, "unholdConferenceCall | uri=" + conferenceUri);
        // Unhold raises the same merge-pending flag as hold does before the request goes out.
        setMergePending(true);
        ConferenceCallAPI.unholdConferenceCall(unholdConferenceCallback, conferenceUri);
    }

    @Override
    public void swapConference(URI conferenceUri) {
        // The waiting listeners are told first. Then the current conference is held, or, if it is
        // already on hold, only the target is unheld.
        if (mCurrentConference == null || conferenceUri == null) {
            warn(TAG_CALLS, "Unable to swap conference | mCurrentCall=" + mCurrentConference + " | uri=" + conferenceUri);
        } else {
            clearWaitingState();
            handleMultiConferenceSupport(mCurrentConference.getConferenceCall().getUri(), conferenceUri);
        }
    }

    @Override
    public void setHoldPending(boolean state) {
        // mHoldLock also guards actionInProgress, so setting either flag waits while the other is
        // being read or set.
        synchronized (mHoldLock) {
            this.holdPending = state;
        }
    }

    @Override
    public void setConferenceStarting(boolean starting) {
        synchronized (mStateLock) {
            this.conferenceStarting = starting;
        }
    }

    @Override
    public void setMergePending(boolean state) {
        synchronized (mMergeLock) {
            this.mergePending = state;
        }
    }

    @Override
    public boolean isActionInProgress() {
        synchronized (mHoldLock) {
            return actionInProgress;
        }
    }

    @Override
    public void setActionInProgress(boolean inProgress) {
        synchronized (mHoldLock) {
            this.actionInProgress = inProgress;
        }
    }

    @Override
    public boolean isConferenceInForeground() {
        synchronized (mStateLock) {
            return conferenceInForeground;
        }
    }

    @Override
    public void setConferenceFocused(boolean focused) {
        // Set true when the current conference connects. Set false when that current conference
        // disconnects or closes.
        synchronized (mStateLock) {
            this.conferenceInForeground = focused;
        }
    }

    /**
     * The video of the current conference is active when its video media is neither held nor
     * inactive.
     */
    @Override
    public boolean isVideoActive() {
        // Only the ACTIVE video state counts. Without a current conference the result is false.
        return mCurrentConference != null
                && mCurrentConference.getConferenceCall().getVideoState() == ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE;
    }

    @Override
    public void switchCamera(VideoCaptureAPI.CameraFacing cameraFacing) {
        if (mCurrentConference == null) {
            warn(TAG_CALLS, "No conference available at the moment");
        } else {
            // The camera choice is stored on the current conference only; conferences on hold keep
            // their own.
            mCurrentConference.setCameraFacing(cameraFacing);
        }
    }

    @Override
    public synchronized ConferenceInfo getCurrentConference() {
        return mCurrentConference;
    }

    @Override
    public synchronized URI getCurrentConferenceUri() {
        return mCurrentConference == null ? null : mCurrentConference.getConferenceCall().getUri();
    }

    /**
     * Returns the first conference found in INVITED, CONNECTING or INVITING; CONNECTED does not
     * count. The map has no set iteration order, so when two conferences are pending, which one
     * comes back is not fixed.
     */
    @Override
    public synchronized ConferenceInfo getPendingConference() {
        ConferenceInfo conf = null;
        synchronized (mConferencesLock) {
            for (URI uri : mConferences.keySet()) {
                conf = mConferences.get(uri);
                if (conf != null) {
                    switch (conf.getConferenceCall().getState()) {
                        case CC_STATE_INVITED:
                        case CC_STATE_CONNECTING:
                        case CC_STATE_INVITING:
                            return conf;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ConcurrentHashMap<URI, ConferenceInfo> getConferences() {
        return mConferences;
    }

    @Override
    public synchronized List<ConferenceParticipant> getParticipants(URI confUri) {
        List<ConferenceParticipant> list = new LinkedList<>();
        if (confUri == null) {
            warn(TAG_CALLS, "Conference uri is null");
        } else {
            ConferenceInfo conference = mConferences.get(confUri);
            if (conference != null) {
                list = conference.getParticipants();
                Collections.sort(list);
            }
        }
        return list;
    }

    @Override
    public synchronized String getConferenceSubject(URI confUri) {
        // Both an unknown conference and a null subject give an empty string, so callers never
        // receive null.
        if (confUri != null && mConferences.containsKey(confUri)) {
            String subject = mConferences.get(confUri).getConferenceCall().getSubject();
            return subject != null ? subject : "";
        }
        return "";
    }

    @Override
    public boolean hasConferences() {
        return mConferences.size() > 0;
    }



    /**
     * With the capability flag off, none of the five event callbacks is registered. The onEvent
     * methods are then never called by the API.
     */
    private void registerEventListeners() {
        if (!CapabilityFlags.isVoipCallsListenerEnabled()) {
            warn(TAG_CALLS, "Voip Call not available on configuration file ");
        } else {
            ConferenceCallAPI.subscribeEventIncomingConferenceCall(this);
            ConferenceCallAPI.subscribeEventAttachingConferenceCall(this);
            ConferenceCallAPI.subscribeEventConferenceCallUpdated(this);
            ConferenceCallAPI.subscribeEventConferenceCallParticipantUpdated(this);
            ConferenceCallAPI.subscribeEventModifyConferenceCallTypeState(this);
        }
    }

    /**
     * Opens the incoming-conference screen: the full-screen intent on tablets and the activity
     * intent on phones. Both variants request audio focus first.
     */
    final void openConference(URI conferenceUri) {
        if (DeviceUtils.isTabletDevice()) {
            openConferenceTablet(conferenceUri);
        } else {
            openConferencePhone(conferenceUri);
        }
    }

    private void openConferencePhone(URI conferenceUri) {
        CallUtils.CallAudioHelper.requestAudioFocus();
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createIngoingCallActivityIntent(conferenceUri));
    }

    private void openConferenceTablet(URI conferenceUri) {
        CallUtils.CallAudioHelper.requestAudioFocus();
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createIngoingCallScreenIntent(conferenceUri));
    }

    /**
     * Opens the ongoing-conference screen. Unlike openConference, it does not request audio focus.
     */
    private void showConferenceScreen(URI conferenceUri) {
        if (DeviceUtils.isTabletDevice()) {
            launchConferenceActivityTablet(conferenceUri);
        } else {
            launchConferenceActivityPhone(conferenceUri);
        }
    }

    private void launchConferenceActivityPhone(URI conferenceUri) {
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createOngoingCallActivityIntent(conferenceUri));
    }

    private void launchConferenceActivityTablet(URI conferenceUri) {
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createOngoingCallScreenIntent(conferenceUri));
    }

    /**
     * This check compares against the stored state of the current conference, whatever its URI is.
     * It must run before updateConference, because after the update both states would be equal and
     * listeners would never hear of the change.
     */
    private void notifyStateChanged(ConferenceCallInfo conference) {
        if (mCurrentConference != null
                && mCurrentConference.getConferenceCall().getState() != conference.getState()) {
            notifyOngoingListeners(conference);
        }
    }

    /**
     * Every ongoing listener receives onConferenceEstablished with the raw API conference object.
     */
    private void notifyOngoingListeners(ConferenceCallInfo conference) {
        for (CallSessionListener ongoingCallbackListener : ongoingListeners) {
            ongoingCallbackListener.onConferenceEstablished(conference);
        }
    }

    /**
     * Listeners get onUpdateConference on every call, even when the value does not change.
     */
    private void setVideoUpgradePending(boolean state) {
        synchronized (mUpgradeLock) {
            this.videoUpgradePending = state;
        }

        for (ConferenceUpdateListener updateListener : updateListeners) {
            updateListener.onUpdateConference();
        }
    }

    /**
     * The caller captures the old audio state before updating. If both states match, no listener
     * is called.
     */
    private void notifyAudioStateChanged(ConferenceCallMediaState audioState,
                                         ConferenceCallInfo conferenceCall) {
        if (audioState != conferenceCall.getAudioState()) {
            for (CallSessionListener ongoingCallbackListener : ongoingListeners) {
                ongoingCallbackListener.onConferenceAudioStateChanged();
            }
        }
    }

    /**
     * Called only from the DISCONNECTED and CLOSED branch of the update event. For those states,
     * the early return for repeated live states is never taken.
     */
    private void handleConferenceStateChange(ConferenceCallInfo conferenceCall) {
        if (mCurrentConference != null) {
            // For the four live states, an update that repeats the stored state is ignored. Any
            // other state tears the conference down. Closing while the stored state is
            // still INVITED also shows the unable-to-create toast.
            switch (conferenceCall.getState()) {
                case CC_STATE_INVITING:
                case CC_STATE_INVITED:
                case CC_STATE_CONNECTING:
                case CC_STATE_CONNECTED:
                    if (mCurrentConference.getConferenceCall().getState() == conferenceCall.getState()) {
                        return;
                    }
                    break;
                case CC_STATE_CLOSED:
                    if (mCurrentConference.getConferenceCall().getState() == CC_STATE_INVITED) {
                        CallUtils.CallNetworkHelper.showToast(R.string.conference_unable_create);
                    }
                    break;
                default:
                    break;
            }
            // The closed conference leaves the map before updateConference runs, so that call
            // refreshes only mCurrentConference and no map entry. Listeners get
            // onConferenceEnded while mCurrentConference is still set; it is cleared only
            // afterwards, and only when it is the conference that closed.
            mConferences.remove(conferenceCall.getUri());
            updateConference(conferenceCall);
            // The calls take the focus back from the current conference that ends.
            if (conferenceCall.getUri().equals(mCurrentConference.getConferenceCall().getUri())) {
                setConferenceFocused(false);
            }
            for (CallSessionListener ongoingCallbackListener : ongoingListeners) {
                ongoingCallbackListener.onConferenceEnded(conferenceCall);
            }
            if (conferenceCall.getUri().equals(mCurrentConference.getConferenceCall().getUri())) {
                mCurrentConference = null;
            }
        } else {
            // With no current conference, the entry is dropped silently and no listener hears that
            // it ended.
            mConferences.remove(conferenceCall.getUri());
        }
    }

    /**
     * Each ongoing listener receives onParticipantUpdate with no arguments, so it must re-read the
     * participants itself.
     */
    final void notifyParticipantsChanged() {
        for (CallSessionListener ongoingCallbackListener : ongoingListeners) {
            ongoingCallbackListener.onParticipantUpdate();
        }
    }

    /**
     * Used for requests rejected before reaching the API, such as a terminate or reject without a
     * valid URI.
     */
    final void notifyConferenceFailed() {
        for (CallSessionListener ongoingCallbackListener : ongoingListeners) {
            ongoingCallbackListener.onConferenceFailed();
        }
    }

    // Opens the ongoing conference screen when nobody listens for updates on a connected conference,
    // otherwise notifies the update listeners.
    private void handleVideoUpgradeSuccess() {
        // Reached only from the current conference's type-change path. mCurrentConference is
        // therefore non-null when it is read below.
        synchronized (mUpgradeLock) {
            videoUpgradePending = false;
        }
        if (updateListeners.size() == 0
                && mCurrentConference.getConferenceCall().getState() == CC_STATE_CONNECTED) {
            showConferenceScreen(mCurrentConference.getConferenceCall().getUri());
        } else {
            for (ConferenceUpdateListener updateListener : updateListeners) {
                updateListener.onUpgradeToVideoConference();
            }
        }
    }

    /**
     * Clears the pending flag and tells update listeners the conference is now voice-only.
     */
    private void notifyDowngradeAccepted() {
        synchronized (mUpgradeLock) {
            videoUpgradePending = false;
        }
        for (ConferenceUpdateListener updateListener : updateListeners) {
            updateListener.onDowngradeToVoiceConference();
        }
    }

    /**
     * Shares its effect with setVideoUpgradePending(false): the flag is cleared and every update
     * listener receives onUpdateConference.
     */
    private void notifyUpgradeCancelled() {
        synchronized (mUpgradeLock) {
            videoUpgradePending = false;
        }
        for (ConferenceUpdateListener updateListener : updateListeners) {
            updateListener.onUpdateConference();
        }
    }

    /**
     * Tells each waiting listener to refresh; the merge flag stays as it is.
     */
    private void clearWaitingState() {
        for (ConferenceStateListener waitingCallbackListener : waitingListeners) {
            waitingCallbackListener.onConferenceStateUpdate();
        }
    }

    /**
     * Does the same as clearWaitingState, but clears the merge-pending flag first, so listeners
     * reading it see false.
     */
    final void resetWaitingStateAndHold() {
        setMergePending(false);
        for (ConferenceStateListener waitingCallbackListener : waitingListeners) {
            waitingCallbackListener.onConferenceStateUpdate();
        }
    }

    private void acceptConference(URI callUri, AnswerCallType answerType) {
        debug(TAG_CALLS, "answerConferenceCallURI | uri=" + callUri + " | AnswerCallType=" + answerType);
        // The answer result arrives in ConferenceAnswerCallback, which holds this manager.
        ConferenceCallAPI.acceptConferenceCall(new ConferenceAnswerCallback(this), callUri, answerType);
    }

    private void terminateConferenceUri(URI callUri) {
        debug(TAG_CALLS, "terminateConferenceCallURI | uri=" + callUri);
        updateCallNotifications(callUri);
        ConferenceCallAPI.leaveConferenceCall(callUri);
    }

    private void rejectConferenceUri(URI callUri) {
        debug(TAG_CALLS, "rejectConferenceCallURI | uri=" + callUri);
        // The outcome arrives in RejectConferenceCallback, which holds this manager.
        ConferenceCallAPI.rejectConferenceCall(new RejectConferenceCallback(this), callUri);
    }

    private void startConference(Set<URI> peers, CallType callType, String subject) {
        debug(TAG_CALLS, "startConferenceCall: " + peers);
        // The limit blocks a new conference when either no limit slot is left or call waiting is
        // off and a conference exists. For example, with a limit of 2 and one known conference, 1
        // >= 2 is false, so the request goes ahead if call waiting is on. With a limit of 0, size
        // >= 0 is always true, so the dialog is always shown.
        if ((ConfigurationCache.INSTANCE.getMaxSimultaneousCalls() == 0 && mConferences.size() == 1)
                || mConferences.size() >= ConfigurationCache.INSTANCE.getMaxSimultaneousCalls()
                || (!AppPreferences.isCallWaitingEnabled() && mConferences.size() > 0)) {
            showMaxCallsDialog();
        } else {
            // The hold flag stays raised until an INVITED, CONNECTED or closing update, or a
            // participant update, lowers it.
            setHoldPending(true);
            ConferenceCallAPI.startConferenceCall(new StartConferenceCallListener(this), peers, callType, subject);
        }
    }

    private void startConferenceWithCall(Set<URI> peers, URI callUri, CallType callType, String subject) {
        debug(TAG_CALLS, "startConferenceCallWithCall: peers=" + peers + "; uri=" + callUri);
        // No simultaneous-call limit is checked on this path, unlike startConference.
        setHoldPending(true);
        ConferenceCallAPI.startConferenceCallWithCall(new StartExistingCallListener(this), peers, callUri, callType, subject);
    }

    private void mergeCalls(Set<URI> peers, CallType callType, String subject) {
        debug(TAG_CALLS, "mergeCalls: " + peers);
        setHoldPending(true);
        // The peers are existing calls that the API merges into one new conference; the result
        // arrives in MergeCallsStartListener.
        ConferenceCallAPI.startConferenceCallMergingCalls(new MergeCallsStartListener(this), peers, callType, subject);
    }

    private void attachCallToConferenceUri(URI confUri, URI callUri) {
        debug(TAG_CALLS, "attachCall with URI: " + callUri + " to conference call with URI: " + confUri);
        setHoldPending(true);
        // The call is added to an existing conference, so no new map entry is made here. Any
        // change reaches the map through later update events.
        ConferenceCallAPI.attachCall(new AttachCallListener(this), confUri, callUri);
    }

    /**
     * The set is copied into an ArrayList for the API request. No hold or merge flag is raised for
     * an invitation.
     */
    private void inviteParticipants(URI confUri, Set<URI> uris) {
        debug(TAG_CALLS, "----------------------------");
        debug(TAG_CALLS, "addParticipants:");
        for (URI uri : uris) {
            debug(TAG_CALLS, "URI = " + uri);
        }
        debug(TAG_CALLS, "----------------------------");

        ConferenceCallAPI.inviteParticipants(new AddParticipantsCallback(this), confUri, new ArrayList<>(uris));
    }

    /**
     * Unlike hasActiveConference, the NONE state counts as active here. Only DISCONNECTED, CLOSED
     * and unlisted states give false.
     */
    synchronized boolean isActiveState(ConferenceCallInfo conf) {
        boolean result;
        switch (conf.getState()) {
            case CC_STATE_INVITED:
            case CC_STATE_INVITING:
            case CC_STATE_CONNECTED:
            case CC_STATE_CONNECTING:
            case CC_STATE_NONE:
                result = true;
                break;
            case CC_STATE_DISCONNECTED:
            case CC_STATE_CLOSED:
            default:
                result = false;
        }
        return result;
    }

    /**
     * Rebuilds the participant set from scratch. A known participant with the same URI is replaced
     * by the update, or dropped if the update says it left. Others are kept. An unknown
     * participant is added unless it has left. For example, with {A, B}, an update saying B left
     * gives {A}, while an update for a new C in any other state gives {A, B, C}.
     */
    private synchronized void updateParticipant(URI confUri, ConferenceCallParticipant participant) {
        if (!mConferences.containsKey(confUri)) {
            warn(TAG_CALLS, "Received an update for conference call participants for an unknown conference.");
        } else {
            ConferenceInfo confInfo = mConferences.get(confUri);
            ConferenceCallInfo currentConferenceCall = confInfo.getConferenceCall();

            Set<ConferenceCallParticipant> participants = new HashSet<>();
            for (ConferenceCallParticipant currentParticipant : currentConferenceCall.getParticipants()) {
                if (currentParticipant.getUri().equals(participant.getUri())) {
                    if (isParticipantActive(participant)) {
                        participants.add(participant);
                    }
                } else {
                    participants.add(currentParticipant);
                }
            }
            if (!currentConferenceCall.getParticipants().contains(participant) && isParticipantActive(participant)) {
                participants.add(participant);
            }
            // The rebuilt set is written back to the stored conference object. updateConference
            // then copies it into the current conference when the URIs match.
            currentConferenceCall.setParticipants(participants);
            updateConference(currentConferenceCall);
            notifyParticipantsChanged();
        }
    }

    /**
     * Only the LEFT state counts as inactive; every other participant state keeps the participant
     * in the set.
     */
    private boolean isParticipantActive(ConferenceCallParticipant participant) {
        switch (participant.getState()) {
            case CCP_STATE_LEFT:
                return false;
        }
        return true;
    }

    /**
     * With no current conference, only an INVITING update creates one, and that object is put into
     * the map, so both refer to the same instance. Updates in other states are ignored. With a
     * current conference, each copy is refreshed while keeping its own stored call type.
     */
    synchronized void updateConference(ConferenceCallInfo conferenceCall) {
        if (mCurrentConference == null) {
            if (conferenceCall.getState() == CC_STATE_INVITING) {
                mCurrentConference = new ConferenceInfo(conferenceCall, conferenceCall.getTimestamp(),
                        conferenceCall.getVideoState() != CC_MEDIA_STATE_INACTIVE ? CallType.CALLTYPE_VIDEO : CallType.CALLTYPE_VOICE);
                mConferences.put(conferenceCall.getUri(), mCurrentConference);
            }
        } else {
            if (conferenceCall.getUri().equals(mCurrentConference.getConferenceCall().getUri())) {
                mCurrentConference.updateConference(conferenceCall, mCurrentConference.getCallType());
            }
            if (mConferences.containsKey(conferenceCall.getUri())) {
                ConferenceInfo currentConf = mConferences.get(conferenceCall.getUri());
                currentConf.updateConference(conferenceCall, currentConf.getCallType());
                // Putting the entry back under its own key keeps the map unchanged. The refresh
                // above has already changed the stored object itself.
                mConferences.put(conferenceCall.getUri(), currentConf);
            }
        }
    }

    /**
     * The notification is built from the stored entry, not from the passed object. A conference
     * missing from the map gets no notification.
     */
    void notifyIncomingConference(ConferenceCallInfo conferenceCall) {
        ConferenceInfo temp = mConferences.get(conferenceCall.getUri());
        if (temp != null) {
            showConferenceNotification(temp.getConferenceCall(), false, CallNotificationState.INGOING_CALL_OR_CONFERENCE);
        }
    }

    private void notifyOngoingConference(ConferenceCallInfo conferenceCall) {
        ConferenceInfo temp = mConferences.get(conferenceCall.getUri());
        if (temp != null) {
            // An ongoing notification is shown only while a conference is starting, none is
            // pending, and no single call is active.
            if (isConferenceStarting() && getPendingConference() == null && CallsManager.getInstance().getActiveCall() == null) {
                showConferenceNotification(temp.getConferenceCall(), false, CallNotificationState.ONGOING_CALL_OR_CONFERENCE);
            }
        }
    }

    /**
     * The state is read from the stored entry, so the notification reflects what the map holds at
     * this moment. Closed, disconnected and NONE conferences get no notification. Every
     * notification shown here is muted and uses the conference notification id.
     */
    private void showConferenceNotification(ConferenceCallInfo remoteConference, boolean playSound, CallNotificationState notificationState) {
        ConferenceInfo conferenceInfo = mConferences.get(remoteConference.getUri());
        if (conferenceInfo != null) {
            synchronized (mNotificationLock) {
                switch (conferenceInfo.getConferenceCall().getState()) {
                    case CC_STATE_NONE:
                    case CC_STATE_DISCONNECTED:
                    case CC_STATE_CLOSED:
                        debug(TAG_CALLS, "invalid state to create conference notification");
                        break;
                    case CC_STATE_INVITED:
                    case CC_STATE_INVITING:
                    case CC_STATE_CONNECTED:
                    case CC_STATE_CONNECTING:
                        StatusNotificationCallManager.showCallNotification(playSound, conferenceInfo.getConferenceCall().getUri(), notificationState, SoundMode.MUTE, NOTIFICATION_CONFERENCE_ID);
                        break;
                    default:
                        warn(TAG_CALLS, "invalid conference state");
                        break;
                }
            }
        }
    }

    private void updateCallNotifications(URI callUri) {
        synchronized (mNotificationLock) {
            if (hasConferences()) {
                // Only the first conference in the map's iteration order is refreshed, because the
                // loop breaks after one pass.
                for (URI uri : mConferences.keySet()) {
                    notifyOngoingConference(mConferences.get(uri).getConferenceCall());
                    break;
                }
            } else if (!CallsManager.getInstance().hasOngoingCalls()) {
                // The conference notification is cancelled only when no conference and no ongoing
                // call remain. It is keyed by the hash code of the passed URI.
                StatusNotificationCallManager.cancelCallNotification(callUri.hashCode(), NOTIFICATION_CONFERENCE_ID);
            }
        }
        // When a single call is starting and no conference is pending or starting, the call
        // notification is re-posted for the current call's peer.
        if (!isConferenceStarting()
                && CallsManager.getInstance().isCallStarting()
                && getPendingConference() == null) {
            CallInfo call = CallsManager.getInstance().getCurrentCall();
            if (call == null) {
                error(TAG_CALLS, "Call terminated. No need to launch notification");
            } else {
                error(TAG_CALLS, "Update call notification");
                StatusNotificationCallManager.showCallNotification(true, call.getPeer(), CallNotificationState.ONGOING_CALL_OR_CONFERENCE, SoundMode.MUTE, NOTIFICATION_CALL_ID);
            }
        }
    }

    /**
     * If the current conference is already on local hold, a second hold request is skipped and
     * only the target is unheld. Otherwise the hold request goes first, and its callback receives
     * the target URI and the unhold callback.
     */
    private void handleMultiConferenceSupport(URI currentConfUri, URI temporaryUri) {
        debug(TAG_CALLS, "handleMultiConferenceSupport | currentConferenceUri=" + currentConfUri
                + " | newConferenceUri=" + temporaryUri);

        UnholdCallback unholdCallback = new UnholdCallback(this);
        if (isConferenceOnHold(currentConfUri)) {
            debug(TAG_CALLS, "conference already on hold | no need to send second hold INVITE");
            unholdConference(temporaryUri, unholdCallback);
        } else {
            holdConference(currentConfUri, new HoldConferenceCallback(this, temporaryUri, unholdCallback));
        }
    }

    /**
     * Only LOCAL_HOLD counts as on hold. A URI missing from the map gives false.
     */
    private boolean isConferenceOnHold(URI uri) {
        return mConferences.containsKey(uri) ?
                mConferences.get(uri).getConferenceCall().getAudioState() ==
                        ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD : false;
    }

    private void showMaxCallsDialog() {
        // The input text acts as this dialog's tag. Its single OK button is handled by
        // DialogConfirmListener, which holds this manager.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog_fragment_maximum_calls_reached")
                .setSubtitle(COMLib.getContext().getString(R.string.setting_header_calls))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(COMLib.getContext().getString(R.string.voip_dialog_maxsimultaneous_reached))
                .setFullscreen(true)
                .addButton(COMLib.getContext().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new DialogConfirmListener(this))
                .build());
    }

    /**
     * Used when a type change is accepted. The result arrives in ModifyConferenceCallback.
     */
    final void acceptModifyCall(URI conferenceCallUri) {
        ConferenceCallAPI.acceptModifyConferenceCall(new ModifyConferenceCallback(this), conferenceCallUri);
    }

    /**
     * Also used when a requested type is disabled by capability flags.
     */
    final void rejectModifyCall(URI conferenceCallUri) {
        ConferenceCallAPI.rejectModifyConferenceCall(new RejectConferenceStateCallback(this), conferenceCallUri);
    }

    /**
     * Binds the URI into the dialog's button action, so the press acts on the conference that
     * asked for the change, even if another conference is current by then.
     */
    private DialogAction createAcceptCallback(URI conferenceCallUri) {
        return new AcceptModifyConferenceListener(this, conferenceCallUri);
    }

    private DialogAction createRejectCallback(URI conferenceCallUri) {
        return new RejectModifyConferenceListener(this, conferenceCallUri);
    }

    /**
     * A change to voice is accepted without asking the user. A change to video shows the upgrade
     * dialog, whose buttons accept or reject it. Outgoing changes need no action here.
     */
    void handleIncomingModifyReason(URI conferenceCallUri, CallType callType, ModifyCallTypeStateReason modifyReason) {
        switch (modifyReason) {
            //Incoming upgrade to video from a voice call or incoming request to change to audio from a video call
            case MODIFY_CALLTYPE_REASON_INCOMING:
                if (!CallUtils.isVideoCallType(callType)) {
                    acceptModifyCall(conferenceCallUri);
                } else {
                    showVideoUpgradeDialog(conferenceCallUri, R.string.calls_video_upgrade, R.string.calls_video_upgrade_incoming,
                            createAcceptCallback(conferenceCallUri), createRejectCallback(conferenceCallUri));
                }
                break;
            case MODIFY_CALLTYPE_REASON_OUTGOING:
                //Do nothing
                break;
            default:
                warn(TAG_CALLS, "Unexpected modifyCallStateInProgress | ModifyCallTypeStateReason=" + modifyReason);
                break;
        }
    }

    /**
     * Handles type changes for conferences that are not current. Such conferences are never
     * offered a dialog.
     */
    private void handleModifyCallTypeState(URI conferenceCallUri, CallType callType, ModifyCallTypeState callTypeState, ModifyCallTypeStateReason modifyReason) {
        //This callback is used to receive not only info about the focused / current conference but also about the one's on hold
        if (conferenceCallUri == null || !mConferences.containsKey(conferenceCallUri)) {
            warn(TAG_CALLS, "Conference not found on list");
        }
        ConferenceInfo conferenceInfo = mConferences.get(conferenceCallUri);
        if (mConferences != null) {
            switch (callTypeState) {
                case MODIFY_CALLTYPE_STATE_IN_PROGRESS:
                    handleModifyInProgress(conferenceCallUri, callType, modifyReason);
                    break;
                // On the null state, the new call type is stored on the map entry; replace has no
                // effect if the key is absent.
                case MODIFY_CALLTYPE_STATE_NULL:
                    conferenceInfo.updateConference(conferenceInfo.getConferenceCall(), callType);
                    synchronized (mConferencesLock) {
                        mConferences.replace(conferenceCallUri, conferenceInfo);
                    }
                    break;
                default:
                    warn(TAG_CALLS, "Unknown ModifyCallTypeState");
                    break;
            }
        }
    }

    /**
     * For a conference that is not current, an incoming switch to voice is accepted, while an
     * incoming switch to video is rejected without asking.
     */
    private void handleModifyInProgress(URI conferenceCallUri, CallType callType, ModifyCallTypeStateReason modifyReason) {
        switch (modifyReason) {
            case MODIFY_CALLTYPE_REASON_INCOMING:
                if (!CallUtils.isVideoCallType(callType)) {
                    acceptModifyCall(conferenceCallUri);
                } else {
                    rejectModifyCall(conferenceCallUri);
                }
                break;
            case MODIFY_CALLTYPE_REASON_OUTGOING:
                //Do nothing
                break;
            default:
                warn(TAG_CALLS, "Unexpected modifyCallStateInProgress | ModifyCallTypeStateReason=" + modifyReason);
                break;
        }
    }

    /**
     * The dialog texts passed to cancelDialog match the input texts used when those dialogs were
     * queued. "Incoming video upgrade request", for example, is the text set by showUpgradeDialog.
     */
    private void handleModifyTerminated(ConferenceCallState state, CallType callType, ModifyCallTypeStateReason modifyReason, boolean direction) {
        DialogManager.cancelDialog("Changed Call Notification");
        switch (modifyReason) {
            case MODIFY_CALLTYPE_REASON_INCOMING:
                break;
            case MODIFY_CALLTYPE_REASON_OUTGOING:
                break;
            case MODIFY_CALLTYPE_REASON_TERMINATED_CANCELLED:
            case MODIFY_CALLTYPE_REASON_TERMINATED_REJECTED: {
                DialogManager.cancelDialog("Cancel video upgrade request");
                DialogManager.cancelDialog("Incoming video upgrade request");
                // The cancelled toast appears only for a connected conference when direction is
                // false. A voice type gives the upgrade-cancelled text, and a video type gives the
                // downgrade-cancelled text.
                if (state == CC_STATE_CONNECTED && !direction) {
                    int message = !CallUtils.isVideoCallType(callType) ? R.string.call_upgrade_to_video_cancelled : R.string.call_downgrade_to_voice_cancelled;
                    CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getResources().getString(message), Toast.LENGTH_SHORT);
                }
                notifyUpgradeCancelled();
                break;
            }
            case MODIFY_CALLTYPE_REASON_TERMINATED_FAILURE:
            case MODIFY_CALLTYPE_REASON_UNKNOWN: {
                DialogManager.cancelDialog("Cancel video upgrade request");
                DialogManager.cancelDialog("Incoming video upgrade request");
                if (state == CC_STATE_CONNECTED) {
                    // The failure text follows the opposite rule to the cancelled case: a video
                    // type gives downgrade-failed, and a voice type gives upgrade-failed.
                    int message = CallUtils.isVideoCallType(callType) ? R.string.call_downgrade_to_voice_failed : R.string.call_upgrade_to_video_failed;
                    CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getResources().getString(message), Toast.LENGTH_SHORT);
                }
                notifyUpgradeCancelled();
                break;
            }
            case MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS:
                DialogManager.cancelDialog("Cancel video upgrade request");
                DialogManager.cancelDialog("Incoming video upgrade request");
                // On success, the new type decides the path: video goes to
                // handleVideoUpgradeSuccess, which may open the call screen, and voice tells
                // listeners the downgrade was accepted.
                if (CallUtils.isVideoCallType(callType)) {
                    handleVideoUpgradeSuccess();
                } else {
                    notifyDowngradeAccepted();
                }
                break;
            case MODIFY_CALLTYPE_REASON_TERMINATED_PROVISIONAL:
                break;
            default:
                warn(TAG_CALLS, "Unexpected modifyCallStateTerminated | ModifyCallTypeStateReason=" + modifyReason);
                break;
        }
    }

    /**
     * A notification is added when the app is in the background, the screen is off, or the call
     * screen is not showing. The call screen is TabNavActivity on tablets and
     * CallsOngoingCallActivity on phones. The dialog is queued in every case.
     */
    private void showVideoUpgradeDialog(URI uri, int header, int message, DialogAction acceptListener, DialogAction rejectListener) {
        boolean isTabletMode = DeviceUtils.isTabletDevice();
        boolean isCallScreen = isTabletMode ?
                !AppUtils.isActivityShowing(TabNavActivity.class) : !AppUtils.isActivityShowing(CallsOngoingCallActivity.class);
        if (!AppUtils.isAppInForeground() || !AppUtils.isScreenOn() || isCallScreen) {
            showVideoUpgradeNotification(uri);
        }
        showUpgradeDialog(header, message, uri, acceptListener, rejectListener);
    }

    private void showVideoUpgradeNotification(URI confUri) {
        ConferenceInfo conf = mConferences.get(confUri);
        if (conf != null) {
            StatusNotificationCallManager.showCallNotification(false, confUri,
                    CallNotificationState.UPGRADE_CALL_OR_CONFERENCE, SoundMode.PLAY_SOUND_AND_VIBRATE, NOTIFICATION_CONFERENCE_ID);
        }
    }

    private void showUpgradeDialog(int header, int message, URI uri, DialogAction acceptListener, DialogAction rejectListener) {
        // The dialog title is the username of the conference URI, and the beep plays right after
        // the dialog is queued.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText("Incoming video upgrade request")
                .setTitle(uri.getUsername())
                .setSubtitle(COMLib.getContext().getString(header))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(COMLib.getContext().getString(message))
                .setFullscreen(true)
                .addButton(COMLib.getContext().getString(R.string.dialog_accept), DialogButton.ButtonType.BUTTON_POSITIVE, acceptListener)
                .addButton(COMLib.getContext().getString(R.string.dialog_reject), DialogButton.ButtonType.BUTTON_NEGATIVE, rejectListener)
                .build());
        CallUtils.CallAudioHelper.playCallBeep();
    }

    //API callbacks

    @Override
    public void onEventIncomingConferenceCall(ConferenceCallInfo conference,
                                              CallType callType) {
        // The first incoming conference becomes current. Every incoming conference also gets its
        // own new map entry, which replaces any earlier entry with the same URI. After that, a
        // notification is posted and the incoming screen opens.
        debug(TAG_CALLS, "onEventIncomingConferenceCall | uri=" + conference.getUri()
                + " | audioState=" + conference.getAudioState());

        if (mCurrentConference == null) {
            mCurrentConference = new ConferenceInfo(conference, conference.getTimestamp(), callType);
        }
        synchronized (mConferencesLock) {
            mConferences.put(conference.getUri(), new ConferenceInfo(conference, conference.getTimestamp(), callType));
        }
        notifyIncomingConference(conference);
        openConference(conference.getUri());
    }

    @Override
    public void onEventAttachingConferenceCall(ConferenceCallInfo conference, CallType localCallType, URI confUri) {
        // Works like the incoming event, but also marks a conference as starting and a single call
        // as no longer starting. In the foreground with the screen on, listeners are told the
        // conference is established; otherwise the ongoing screen opens.
        debug(TAG_CALLS, "onEventAttachingConferenceCall | uri=" + conference.getUri()
                + " | videoState=" + conference.getVideoState());

        if (mCurrentConference == null) {
            mCurrentConference = new ConferenceInfo(conference, conference.getTimestamp(), localCallType);
        }
        synchronized (mConferencesLock) {
            mConferences.put(conference.getUri(), new ConferenceInfo(conference, conference.getTimestamp(), localCallType));
        }
        setConferenceStarting(true);
        CallsManager.getInstance().setCallStarting(false);

        updateConference(conference);
        notifyOngoingConference(conference);
        if (AppUtils.isAppInForeground() && AppUtils.isScreenOn()) {
            notifyOngoingListeners(conference);
        } else {
            showConferenceScreen(conference.getUri());
        }
    }

    @Override
    public void onEventConferenceCallUpdated(ConferenceCallInfo conferenceCall) {
        debug(TAG_CALLS, "onEventConferenceCallUpdated | state=" + conferenceCall.getState()
                + " | audioState=" + conferenceCall.getAudioState());

        // The first three cases fall through on purpose. INVITED clears the hold flag, updates the
        // conference, marks it starting and notifies. INVITING does the last three of those steps.
        // CONNECTING only marks starting and notifies.
        switch (conferenceCall.getState()) {
            case CC_STATE_INVITED:
                setHoldPending(false);
            case CC_STATE_INVITING:
                updateConference(conferenceCall);
            case CC_STATE_CONNECTING:
                setConferenceStarting(true);
                CallsManager.getInstance().setCallStarting(false);
                notifyIncomingConference(conferenceCall);
                break;
            case CC_STATE_CONNECTED:
                ConferenceCallMediaState previousAudioState;
                // The old audio state is taken from the map before updateConference overwrites it.
                // For an unknown conference, the new state is used, so no audio change is
                // reported.
                synchronized (mConferencesLock) {
                    ConferenceInfo trackedConference = mConferences.get(conferenceCall.getUri());
                    previousAudioState = trackedConference != null
                            ? trackedConference.getConferenceCall().getAudioState() : conferenceCall.getAudioState();
                }
                setHoldPending(false);
                // The current conference takes the focus when it gets established, and its call
                // screen opens as a call's does when it connects.
                if (mCurrentConference != null && mCurrentConference.getConferenceCall().getState() != CC_STATE_CONNECTED
                        && conferenceCall.getUri().equals(mCurrentConference.getConferenceCall().getUri())) {
                    setConferenceFocused(true);
                    if (!AppUtils.isActivityShowing(CallsOngoingCallActivity.class)) {
                        showConferenceScreen(conferenceCall.getUri());
                    }
                }
                notifyStateChanged(conferenceCall);
                notifyAudioStateChanged(previousAudioState, conferenceCall);
                updateConference(conferenceCall);
                notifyOngoingConference(conferenceCall);
                break;
            case CC_STATE_DISCONNECTED:
            case CC_STATE_CLOSED:
                setHoldPending(false);
                handleConferenceStateChange(conferenceCall);
                // Once the entry is gone, the starting flag survives only if other conferences
                // remain. When the last conference closes, the single-call starting flag becomes
                // whether ongoing calls exist.
                setConferenceStarting(mConferences.size() > 0 ? isConferenceStarting() : false);
                CallsManager.getInstance().setCallStarting((mConferences.size() == 0) ? CallsManager.getInstance().hasOngoingCalls() : CallsManager.getInstance().isCallStarting());
                updateCallNotifications(conferenceCall.getUri());
                break;
        }
    }

    @Override
    public void onEventConferenceCallParticipantUpdated(URI conferenceCallUri, ConferenceCallParticipant participant) {
        debug(TAG_CALLS, "onEventConferenceCallParticipantUpdated | uri=" + conferenceCallUri
                + " | participant=" + participant.getState() + " | participantUri=" + participant.getUri());

        // Participant updates for URIs missing from the map are dropped before the hold flag is
        // touched.
        if (!mConferences.containsKey(conferenceCallUri)) {
            warn(TAG_CALLS, "Unknown conference uri on participant update.");
        } else {
            setHoldPending(false);
            updateParticipant(conferenceCallUri, participant);
            notifyParticipantsChanged();
        }
    }

    @Override
    public void onEventModifyConferenceCallTypeState(URI conferenceCallUri, CallType callType,
                                                     ModifyCallTypeState callTypeState, ModifyCallTypeStateReason modifyReason, boolean direction) {
        // Type changes for unknown conferences only log; nothing is accepted or rejected.
        if (!mConferences.containsKey(conferenceCallUri)) {
            warn(TAG_CALLS, "onEventModifyConferenceCallTypeState | unknown conference uri");
        } else {
            debug(TAG_CALLS, "onEventModifyConferenceCallTypeState | conferenceUri: "
                    + conferenceCallUri + " | CallType: " + callType + " | Previous CallType Video: "
                    + mConferences.get(conferenceCallUri).isVideoCall()
                    + " | Participants: " + mConferences.get(conferenceCallUri).getConferenceCall().getIncoming()
                    + " | Direction: " + direction
                    + " | ModifyCallTypeState: " + callTypeState
                    + " | ModifyCallTypeStateReason: " + modifyReason);

            // Changes for any conference other than the current one skip the capability checks
            // below and take the held-conference path.
            if (mCurrentConference == null || !mCurrentConference.getConferenceCall().getUri().equals(conferenceCallUri)) {
                debug(TAG_CALLS, "Update from one of the conferences on hold");
                handleModifyCallTypeState(conferenceCallUri, callType, callTypeState, modifyReason);
            } else {
                // A disabled target type is rejected at once, whatever the state of the change.
                if (CallUtils.isVideoCallType(callType) && !CapabilityFlags.isConferenceVideoAvailable()) {
                    warn(TAG_CALLS, "New call type is video and it is currently disabled on configuration");
                    rejectModifyCall(conferenceCallUri);
                } else if (!CallUtils.isVideoCallType(callType) && !CapabilityFlags.isConferenceVoiceAvailable()) {
                    warn(TAG_CALLS, "New call type is voice and it is currently disabled on configuration");
                    rejectModifyCall(conferenceCallUri);
                } else {
                    switch (callTypeState) {
                        case MODIFY_CALLTYPE_STATE_IN_PROGRESS:
                            // The task is queued on the main thread and runs later. The pending
                            // flag is set and listeners are told at once, without waiting for the
                            // task.
                            new Handler(Looper.getMainLooper()).post(new ConferenceModifyCallTypeTask(this, conferenceCallUri, callType, modifyReason));
                            setVideoUpgradePending(true);
                            break;
                        case MODIFY_CALLTYPE_STATE_NULL:
                            // The new call type is stored on the current conference, and that
                            // object then replaces the map entry. From then on, the map and
                            // mCurrentConference share one instance for this URI.
                            mCurrentConference.updateConference(mCurrentConference.getConferenceCall(), callType);
                            synchronized (mConferencesLock) {
                                mConferences.replace(mCurrentConference.getConferenceCall().getUri(), mCurrentConference);
                            }
                            handleModifyTerminated(mCurrentConference.getConferenceCall().getState(), callType, modifyReason, direction);
                            setVideoUpgradePending(false);
                            break;
                        default:
                            warn(TAG_CALLS, "Unknown ModifyCallTypeState");
                            break;
                    }
                }
            }
        }
    }
}
