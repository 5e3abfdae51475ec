/*
 * Connects the call screens to the one-to-one call manager, the conference manager and the CS call
 * event manager: it answers, rejects, holds, swaps, merges and ends calls and conferences, and
 * reports hold, video, speaker and duration state. Most queries first decide whether focus is on a
 * one-to-one call (isCurrentCallActive) or on a conference (isCurrentCallInConference), then read
 * the matching manager singleton. The controller is also one subscriber standing in for several
 * screen delegates: registerListeners subscribes it once for each delegate field that is set, and
 * each callback is either forwarded to that delegate or logged when the field is null. Delegates
 * must therefore be set before registerListeners runs, and unregisterListeners removes every
 * subscription.
 */
package obfuscated;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements every listener interface it forwards. The managers see one subscriber, while the
 * screen can still supply a separate delegate for each group of events.
 */
public class CallsController implements CallEventManager.CallEventListener, CallAudioChangedListener,
        CallErrorListener, CallStateListener, MakeCallListener, CallUpdateListener, CallWaitingListener,
        CallSessionListener, ConferenceUpdateListener, ConferenceStateListener {

    /**
     * Log tag used by every ReportManagerAPI call in this class.
     */
    static String TAG = "CallsController";

    /**
     * Delegates that callbacks are forwarded to. A field left null means registerListeners skips
     * the matching subscription, and any callback that still arrives for it only logs a warning.
     */
    private CallUpdateListener callUpgradeListener;
    private MakeCallListener makeCallListener;
    private CallStateListener callStateListener;
    private CallErrorListener callEventListener;
    private CallWaitingListener multiCallListener;
    private ConferenceUpdateListener conferenceUpgradeListener;
    CallAudioChangedListener audioListener;
    private CallSessionListener conferenceListener;
    private ConferenceStateListener conferenceStateListener;
    private CallEventManager.CallEventListener callListener;
    private boolean speakerOn;

    /**
     * Leaves every delegate null, so registerListeners subscribes to nothing until the setters
     * have filled some fields.
     */
    public CallsController() {

    }

    /**
     * Fills the six one-to-one call delegates. The conference delegates and the CS call delegate
     * come from setConferenceListeners and setCallListener, and each must be set before
     * registerListeners for its subscription to be made.
     */
    public CallsController(CallUpdateListener callUpgradeListener,
                           MakeCallListener makeCallListener, CallStateListener callStateListener,
                           CallErrorListener callEventListener, CallWaitingListener multiCallListener,
                           CallAudioChangedListener audioListener) {
        this.callUpgradeListener = callUpgradeListener;
        this.makeCallListener = makeCallListener;
        this.callStateListener = callStateListener;
        this.callEventListener = callEventListener;
        this.multiCallListener = multiCallListener;
        this.audioListener = audioListener;
    }

    /**
     * Parameter names differ from field names: visibilityListener becomes conferenceListener,
     * which receives established, ended, failed, participant and audio events. changedListener
     * receives upgrade, downgrade and update events. stateListener only decides whether
     * registerListeners subscribes to the provider's waiting listener.
     */
    public void setConferenceListeners(CallSessionListener visibilityListener, ConferenceUpdateListener changedListener,
                                       ConferenceStateListener stateListener) {
        this.conferenceUpgradeListener = changedListener;
        this.conferenceListener = visibilityListener;
        this.conferenceStateListener = stateListener;
    }

    /**
     * Only leads to a subscription if set before registerListeners, which adds this controller to
     * CallEventManager only when this field is non-null.
     */
    public void setCallListener(CallEventManager.CallEventListener listener) {
        this.callListener = listener;
    }

    /**
     * Treats a pending one-to-one call and a pending conference independently, so both are
     * answered when both exist. hasActiveCall tests the manager's active call, which is the same
     * object answerPendingCall resolves and answers.
     */
    public void answerIncoming() {
        if (hasActiveCall()) {
            answerPendingCall();
        }

        if (hasConference()) {
            answerPendingConference();
        }
    }

    /**
     * Same dispatch as answerIncoming, but it answers with audio only: answerCallAsAudio for a
     * call and answerCurrentConferenceVoice for a conference.
     */
    public void answerIncomingAsVoice() {
        if (hasActiveCall()) {
            answerPendingCallAsAudio();
        }

        if (hasConference()) {
            answerPendingConferenceAsVoice();
        }
    }

    /**
     * Ends whichever item has focus: terminateCurrentCall when the focused URI is the current
     * call's peer, terminateCurrentConference when it is the current conference's URI. The second
     * test reads getCurrentUri again, after the first action has already been issued.
     */
    public void releaseCalls() {
        if (isCurrentCallActive()) {
            terminateCurrentCall();
        }

        if (isCurrentCallInConference()) {
            endConference();
        }
    }

    /**
     * Rejects by URI. As in answerIncoming, a pending call and a pending conference are both
     * rejected when both exist.
     */
    public void rejectIncoming() {
        if (hasActiveCall()) {
            rejectPendingCall();
        }

        if (hasConference()) {
            rejectPendingConference();
        }
    }

    /**
     * The guards also protect the unchecked dereferences inside the toggle methods.
     * isCurrentCallActive is true only when a current call exists, and isCurrentCallInConference
     * only when a current conference exists.
     */
    public void toggleHold() {
        if (isCurrentCallActive()) {
            toggleCallHold(getCurrentCallUri());
        }

        if (isCurrentCallInConference()) {
            toggleConferenceHold(getConferenceUri());
        }
    }

    /**
     * The call branch takes precedence, and the conference is consulted only when focus is not on
     * a one-to-one call. With neither in focus the result is false.
     */
    public boolean isRemoteHeld() {
        boolean held = false;

        if (isCurrentCallActive()) {
            held = isCallRemoteHeld();
        } else if (isCurrentCallInConference()) {
            held = isConferenceRemoteHeld();
        }

        return held;
    }

    /**
     * Unlike isRemoteHeld, the conference branch only needs an active conference, because
     * hasForegroundConference calls hasActiveConference. It does not require that the conference
     * holds focus.
     */
    public boolean isLocalHeld() {
        boolean held = false;

        if (isCurrentCallActive()) {
            held = isCallLocalHeld();
        } else if (hasForegroundConference()) {
            held = isConferenceLocalHeld();
        }

        return held;
    }

    /**
     * Inactive means media status NONE for a call or CC_MEDIA_STATE_INACTIVE for a conference. The
     * branch choice is the same as in isLocalHeld.
     */
    public boolean isInactive() {
        boolean inactive = false;

        if (isCurrentCallActive()) {
            inactive = isCallMediaInactive();
        } else if (hasForegroundConference()) {
            inactive = isConferenceInactive();
        }

        return inactive;
    }

    /**
     * True when the manager reports an active call. The answer and reject paths treat that call as
     * the pending one to act on.
     */
    public boolean hasActiveCall() {
        return CallsManager.getInstance().getActiveCall() != null;
    }

    /**
     * Retrieve active uri within scope
     *
     * @return active call uri
     */
    public URI getActiveUri() {
        // Priority order: first the CS call's peer, when the CS call is active, one of the share
        // or chat capabilities is on and the event manager has a current call. Next the pending
        // conference's URI, but only while a conference is active. Otherwise the active call's
        // peer, or null when there is none.
        URI activeUri;

        // Return any ongoing call
        if (CallEventManager.getInstance().isCsCallActive() && supportsMultiCall()) {
            CallInfo callInfo = CallEventManager.getInstance().getCurrentCall();
            if (callInfo != null) {
                return callInfo.getPeer();
            }
        }

        // Otherwise return the foreground
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getPendingConference();
        // The pending conference is fetched before the activity check, and it is used only when
        // both conditions hold.
        if (ConferenceCallsManagerProvider.getInstance().hasActiveConference() && conferenceInfo != null) {
            activeUri = conferenceInfo.getConferenceCall().getUri();
        } else {
            CallInfo callInfo = CallsManager.getInstance().getActiveCall();
            activeUri = callInfo != null ? callInfo.getPeer() : null;
        }

        return activeUri;
    }

    /**
     * Uses the same CS-call precedence as getActiveUri, but its fallback takes the current
     * conference rather than the pending one and requires it to be in the foreground. Otherwise it
     * returns the current call's peer. Example: a conference URI is set but the conference is not
     * in the foreground, and the current call is to B, so B's URI is returned.
     */
    public URI getCurrentUri() {
        URI currentUri;

        // Return any ongoing call
        if (CallEventManager.getInstance().isCsCallActive() && supportsMultiCall()) {
            CallInfo callInfo = CallEventManager.getInstance().getCurrentCall();
            if (callInfo != null) {
                return callInfo.getPeer();
            }
        }

        // Otherwise return the foreground
        currentUri = ConferenceCallsManagerProvider.getInstance().getCurrentConferenceUri();
        // currentUri is overwritten whenever the conference URI is missing or the conference is in
        // the background, so a backgrounded conference is never reported here.
        if (currentUri == null || !ConferenceCallsManagerProvider.getInstance().isConferenceInForeground()) {
            CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
            currentUri = callInfo != null ? callInfo.getPeer() : null;
        }

        return currentUri;
    }

    /**
     * Check if there is an ongoing call while one of the capabilities is enabled.
     *
     * @return true if the user is on a call, otherwise false
     */
    public boolean hasCallWithCapability() {
        // These are the same three conditions under which getActiveUri and getCurrentUri take
        // their CS-call branch, so while this is true those getters return the CS call's peer.
        return CallEventManager.getInstance().isCsCallActive() && supportsMultiCall() &&
                CallEventManager.getInstance().getCurrentCall() != null;
    }

    /**
     * Verify if any of these capabilities is enabled.
     *
     * @return true if one of them is enabled, otherwise false.
     */
    private boolean supportsMultiCall() {
        // Every CS-call branch in this class passes through this check, so with all three flags
        // off a CS call is not taken into account anywhere here.
        return CapabilityFlags.isCsImageShareEnabled() || CapabilityFlags.isCsVideoShareEnabled() ||
                CapabilityFlags.isCsOnCallChatEnabled();
    }

    /**
     * Reports seconds from the focused call or conference. Gives 0 when neither has focus or when
     * the chosen info object is missing.
     */
    public int getDurationSeconds() {
        int durationSeconds = 0;

        if (isCurrentCallActive()) {
            durationSeconds = getCallDurationSeconds();
        } else if (isCurrentCallInConference()) {
            durationSeconds = getConferenceDurationSeconds();
        }

        return durationSeconds;
    }

    /**
     * Only the focused item's camera is switched. With no focus the call does nothing.
     */
    public void setCameraFacing(VideoCaptureAPI.CameraFacing cameraFacing) {
        if (isCurrentCallActive()) {
            CallsManager.getInstance().switchCamera(cameraFacing);
        } else if (isCurrentCallInConference()) {
            ConferenceCallsManagerProvider.getInstance().switchCamera(cameraFacing);
        }
    }

    /**
     * Uses two separate ifs, so a focused call whose info is missing still lets the conference be
     * tried. When neither yields a facing, the capture API's current camera is returned.
     */
    public VideoCaptureAPI.CameraFacing getCameraFacing() {
        if (isCurrentCallActive()) {
            CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
            if (callInfo != null) {
                return callInfo.getCameraFacing();
            }
        }
        if (isCurrentCallInConference()) {
            ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
            if (conferenceInfo != null) {
                return conferenceInfo.getCameraFacing();
            }
        }

        return VideoCaptureAPI.getCurrentCamera();
    }

    /**
     * Follows the focused item. Returns false when nothing has focus.
     */
    public boolean isVideoCall() {
        boolean videoCall = false;

        if (isCurrentCallActive()) {
            videoCall = isFocusedCallVideo();
        } else if (isCurrentCallInConference()) {
            videoCall = isConferenceVideo();
        }

        return videoCall;
    }

    public void cancelUpgradeNotification() {
        // A video request of the call that came while the call screen was not showing was posted only as this
        // notification (untagged, under the state's ordinal), which the request's end cancels: while it is still
        // posted and the call's modify is in progress, the screen shows the request's Accept/Reject dialog instead.
        // A conference's request, posted under the same id, has its dialog enqueued already.
        boolean requestPending = false;
        // getActiveNotifications exists only from API level 23. On older devices requestPending
        // stays false and the dialog is not reopened here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification posted : ((NotificationManager) COMLib.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
                // The scan has to finish before the cancel below, because the cancel removes the
                // very notification being looked for.
                requestPending |= posted.getTag() == null && posted.getId() == StatusNotificationCallManager
                        .CallNotificationState.UPGRADE_CALL_OR_CONFERENCE.ordinal();
            }
        }
        StatusNotificationCallManager.cancelNotificationByState(StatusNotificationCallManager
                .CallNotificationState.UPGRADE_CALL_OR_CONFERENCE);
        // Both conditions are needed: a request notification that was still showing, and a video
        // modify that the call manager still reports as in progress.
        if (requestPending && isModifyInProgress()) {
            CallsManager.getInstance().showVideoUpgradeDialog();
        }
    }

    public void setVideoHidden(boolean hidden) {
        CallsManager.getInstance().setVideoHidden(hidden);
    }

    /**
     * Pending here means the current call is a placeholder. Returns false when there is no current
     * call.
     */
    public boolean hasPendingCall() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.isPlaceholderCall();
    }

    /**
     * A swap needs an available current call and no conference in focus. canTerminateCall applies
     * the identical condition.
     */
    public boolean canSwapCall() {
        return CallsManager.getInstance().isCallAvailable(CallsManager.getInstance().getCurrentCall()) &&
                !isCurrentCallInConference();
    }

    /**
     * Example: with a focused video call whose audio is held and the video-downgrade-on-hold flag
     * off, the result is false. The same case with a voice call gives true. With a call in focus,
     * isAnyCallOnHold reads only that call's audio status.
     */
    public boolean canAddParticipant() {
        boolean canAdd = false;

        // A participant can be added if the call is active.
        // If video call and any held call, only possible if video downgrade on hold is enabled.
        if (isCurrentCallActive()) {
            canAdd = !isVideoCall() || !isAnyCallOnHold() ||
                    CapabilityFlags.isVideoDowngradeOnHoldEnabled();
        }

        return canAdd;
    }

    /**
     * Checks the availability of the active (pending) call, not the current one.
     */
    public boolean canAcceptCall() {
        return CallsManager.getInstance().isCallAvailable(CallsManager.getInstance().getActiveCall());
    }

    public boolean canTerminateCall() {
        return CallsManager.getInstance().isCallAvailable(CallsManager.getInstance().getCurrentCall()) &&
                !isCurrentCallInConference();
    }

    /**
     * Operator precedence (&& binds tighter than ||) gives each side its own null guard: an
     * incoming active call, or an incoming pending conference.
     */
    public boolean isIncomingPending() {
        CallInfo pendingCall = CallsManager.getInstance().getActiveCall();
        ConferenceInfo pendingConference = ConferenceCallsManagerProvider.getInstance().getPendingConference();
        return pendingCall != null && pendingCall.getDirection() == CallInfo.CallDirection.INCOMING
                || pendingConference != null && pendingConference.getConferenceCall().getIncoming();
    }

    /**
     * Looks only at the current one-to-one call's direction. Conferences are not considered.
     */
    public boolean isIncomingCurrent() {
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        return currentCall != null && currentCall.getDirection() == CallInfo.CallDirection.INCOMING;
    }

    /**
     * Only the four listed call states count, and the conference test runs whatever the call's
     * state is. Example: a current call in STATE_DISCONNECTED with the current conference in
     * CC_STATE_CONNECTED gives true.
     */
    public boolean isCallActive() {
        boolean active = false;

        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            switch (currentCall.getState()) {
                case STATE_RINGING:
                case STATE_CALLING:
                case STATE_CONNECTING:
                case STATE_CONNECTED:
                    active = true;
                    break;
                default:
                    break;
            }
        }

        return active || isConferenceStateActive();
    }

    /**
     * Combines the three getters and so inherits their branch choice: the focused call's audio
     * status when a call has focus, otherwise the conference's status as each getter decides.
     */
    public boolean isAnyCallOnHold() {
        return isRemoteHeld() || isLocalHeld() || isInactive();
    }

    /**
     * Ringing means an incoming active call in RINGING or CALLING. Once it reaches CONNECTING it
     * no longer counts as ringing.
     */
    public boolean isIncomingRinging() {
        boolean ringing = false;

        CallInfo pendingCall = CallsManager.getInstance().getActiveCall();
        if (pendingCall != null && pendingCall.getDirection() == CallInfo.CallDirection.INCOMING) {
            switch (pendingCall.getState()) {
                case STATE_RINGING:
                case STATE_CALLING:
                    ringing = true;
                    break;
                default:
                    break;
            }
        }

        return ringing;
    }

    /**
     * Defaults to true, so having no current call reads as inactive. A call counts as live if it
     * reports isActive or sits in one of the four progress states. Unlike isCallActive,
     * conferences are not considered.
     */
    public boolean isCallInactive() {
        boolean inactive = true;

        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            if (currentCall.isActive()) {
                inactive = false;
            } else {
                switch (currentCall.getState()) {
                    case STATE_RINGING:
                    case STATE_CALLING:
                    case STATE_CONNECTING:
                    case STATE_CONNECTED:
                        inactive = false;
                        break;
                    default:
                        break;
                }
            }
        }

        return inactive;
    }

    /**
     * Reads the active (pending) call. updateCallState uses this to choose the video variant of
     * the incoming text.
     */
    public boolean isVideoCallActive() {
        CallInfo callInfo = CallsManager.getInstance().getActiveCall();
        return callInfo != null && callInfo.isVideoCall();
    }

    /**
     * Gives CALLTYPE_UNKNOWN when there is no current call, and mergeCallToConference treats that
     * value like a voice call.
     */
    public CallDefinitions.CallType getCallType() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo == null ? CallDefinitions.CallType.CALLTYPE_UNKNOWN : callInfo.getCallType();
    }

    /**
     * Ends the call by the current call's peer. When there is no current call, null is passed on
     * to the manager.
     */
    public void endCall() {
        CallsManager.getInstance().terminateCall(getCurrentCallUri());
    }

    /**
     * Does nothing when there is no current call.
     */
    public void setSpeakerState(CallUtils.OnOffState state) {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        if (callInfo != null) {
            callInfo.setSpeakerState(state);
        }
    }

    /**
     * Maps true to ON and false to OFF. NONE can only be set through setSpeakerState.
     */
    public void setSpeakerStateOn(boolean enabled) {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        if (callInfo != null) {
            callInfo.setSpeakerState(enabled ? CallUtils.OnOffState.ON : CallUtils.OnOffState.OFF);
        }
    }

    /**
     * NONE here signals that there is no current call, not a speaker setting.
     */
    public CallUtils.OnOffState getSpeakerState() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo == null ? CallUtils.OnOffState.NONE : callInfo.getSpeakerState();
    }

    /**
     * This flag decides whether cancelUpgradeNotification reopens the upgrade dialog and whether
     * canSwitchVideo allows a new switch.
     */
    public boolean isModifyInProgress() {
        return CallsManager.getInstance().isVideoUpgrading();
    }

    /**
     * Counts the entries of the ongoing-call map. Two or more entries give true.
     */
    public boolean hasMultipleCalls() {
        return CallsManager.getInstance().getOngoingCalls().size() > 1;
    }

    /**
     * The switch is offered for the current call's type: an upgrade to video or a downgrade to voice.
     */
    public boolean isVideoSwitchSupported() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return CallsManager.getInstance().canUpgradeToVideo(callInfo) || CallsManager.getInstance().canDowngradeToVoice(callInfo);
    }

    /**
     * Blocks a second switch while a video modify is already running.
     */
    public boolean canSwitchVideo() {
        return isVideoSwitchSupported() && !isModifyInProgress();
    }

    /**
     * The direction is chosen by isVideoCall, which can also read a focused conference, but the
     * switch request always goes to the one-to-one call manager.
     */
    public void toggleVideo() {
        if (isVideoCall()) {
            CallsManager.getInstance().switchToVoice();
        } else {
            CallsManager.getInstance().switchToVideo();
        }
    }

    /**
     * The hidden state of the own video, as CallManagerApi.setVideoHidden stores it in the current call.
     */
    public boolean isVideoHidden() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.isLocalHold();
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    /**
     * Peer of the current call, without the CS and conference precedence that getCurrentUri
     * applies.
     */
    public URI getCurrentCallUri() {
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        return currentCall != null ? currentCall.getPeer() : null;
    }

    /**
     * Returns the key of the first ongoing call whose peer differs from getCurrentUri. Example:
     * with A current and B also ongoing, it returns B. ConcurrentHashMap iteration order is
     * unspecified, so with three calls any non-current one may come back. With only A ongoing, it
     * falls back to getCurrentUri.
     */
    public URI getOtherCallUri() {
        ConcurrentHashMap<URI, CallInfo> concurrentHashMap
                = CallsManager.getInstance().getOngoingCalls();
        for (URI uri : concurrentHashMap.keySet()) {
            if (!concurrentHashMap.get(uri).getPeer().equals(getCurrentUri())) {
                return uri;
            }
        }
        return getCurrentUri();
    }

    /**
     * No focus check runs first, unlike toggleHold, so a current call must exist: toggleCallHold
     * reads its audio status directly.
     */
    public void toggleHoldState() {
        // Voice and video calls are held the same way, through the call's media status.
        toggleCallHold(getCurrentCallUri());
    }

    /**
     * Logs the focused URI, its hold state and each ongoing call with its audio status, then
     * chooses the swap route depending on whether a conference is in the foreground.
     */
    public void swapCall(URI uri) {
        ReportManagerAPI.debug(TAG, "---------------------SWAP_CALL---------------------");
        ReportManagerAPI.debug(TAG, "swapCall | from:" + getCurrentUri() + " is already on hold="
                + isAnyCallOnHold() + " to:" + uri);
        List<CallInfo> callsInfo = new LinkedList<>();
        Set<Map.Entry<URI, CallInfo>> concurrentHashMap = CallsManager.getInstance().getOngoingCalls().entrySet();
        for (Map.Entry<URI, CallInfo> entry : concurrentHashMap) {
            if (entry.getKey().equals(getCurrentUri())) {
                ReportManagerAPI.debug(TAG, "uri[current call]=" + entry.getValue().getPeer() +
                        " | audioStatus=" + entry.getValue().getAudioStatus());
            } else {
                ReportManagerAPI.debug(TAG, "uri=" + entry.getValue().getPeer() +
                        " | audioStatus=" + entry.getValue().getAudioStatus());
                callsInfo.add(entry.getValue());
            }
        }
        ReportManagerAPI.debug(TAG, "---------------------------------------------------");
        // Without a foreground conference the call manager swaps straight to uri. With one, the
        // conference is held first and the move to uri continues from the conference swap
        // callback.
        if (!ConferenceCallsManagerProvider.getInstance().isConferenceInForeground()) {
            ReportManagerAPI.debug(TAG, "Swap call | not on foreground conference");
            CallsManager.getInstance().swapCall(uri);
        } else {
            ReportManagerAPI.debug(TAG, "Swap call | on foreground conference");
            swapConferenceToCall(uri);
        }
    }

    public boolean hasIncomingCalls() {
        return CallsManager.getInstance().hasIncomingCalls();
    }

    public boolean hasOutgoingCalls() {
        return CallsManager.getInstance().hasOutgoingCalls();
    }

    public boolean hasEstablishedCalls() {
        return CallsManager.getInstance().hasEstablishedCalls();
    }

    /**
     * True for any ongoing managed call, or for a CS call under the same conditions as
     * hasCallWithCapability.
     */
    public boolean isCallAvailable() {
        return CallsManager.getInstance().hasOngoingCalls() || (CallEventManager.getInstance().isCsCallActive()
                && supportsMultiCall() && CallEventManager.getInstance().getCurrentCall() != null);
    }

    /**
     * Turns a call state into a status string for callEventListener. The string always describes
     * the manager's active call, not the call that raised the event. Incoming calls get the
     * incoming text, in its video variant when isVideoCallActive is true, whatever the state. With
     * no delegate, no active call or no peer, the method only logs.
     */
    public void updateCallState(Call.State state, Call.DisconnectedStateReason reason) {
        CallInfo callInfo = CallsManager.getInstance().getActiveCall();

        if (callEventListener != null && callInfo != null && callInfo.getPeer() != null) {
            if (callInfo.getDirection() == CallInfo.CallDirection.INCOMING) {
                callEventListener.onStatusChanged(isVideoCallActive() ? COMLib.getContext().getResources()
                        .getString(R.string.call_incoming_call_video_string) : COMLib.getContext()
                        .getResources().getString(R.string.call_incoming_call));
            } else {
                // Map the current call state to its status string
                String state_string = "";
                // Example: an outgoing call reaching STATE_CONNECTING shows the established text.
                // States not listed, and a disconnect without the declined conditions, send an
                // empty string.
                switch (state) {
                    case STATE_RINGING:
                        // isRingingWaiting chooses between the two ringing texts.
                        state_string = COMLib.getContext().getResources().getString(callInfo.isRingingWaiting()
                                ? R.string.call_ringing_with_waiting_reason : R.string.call_calling);
                        break;
                    case STATE_CALLING:
                        state_string = COMLib.getContext().getResources()
                                .getString(R.string.call_dialling);
                        break;
                    case STATE_CONNECTING:
                    case STATE_CONNECTED:
                        state_string = COMLib.getContext().getResources()
                                .getString(R.string.call_established);
                        break;
                    case STATE_UNKNOWN:
                    // Returning here means the delegate gets no status update at all, rather than
                    // an empty string.
                    case STATE_NULL:
                        // Ignore all unknown calls and report none of their events
                        return;
                    // The not-answering text needs REASON_DECLINED plus SMS sharing or recent
                    // single chat enabled. From onCallStateChanged the reason is always
                    // REASON_INVALID, so on that path a disconnect sends an empty status.
                    case STATE_DISCONNECTED:
                        // Check if a decline call reason is provided
                        if (reason == Call.DisconnectedStateReason.REASON_DECLINED
                                && (CapabilityFlags.isSmsSharingEnabled()
                                || CapabilityFlags.isRecentSingleChatEnabled())) {
                            state_string = COMLib.getContext().getResources()
                                    .getString(R.string.call_not_answering);
                        }
                        break;
                    default:
                        break;
                }

                callEventListener.onStatusChanged(state_string);
            }
        } else {
            ReportManagerAPI.warn(TAG, "callStateUpdate | View no longer visible");
        }
    }

    /**
     * True only when the focused URI equals the current call's peer. When getCurrentUri takes its
     * CS branch, the CS peer has to match the call manager's current call. No focus or no current
     * call gives false.
     */
    private boolean isCurrentCallActive() {
        boolean active = false;

        URI currentCallUri = getCurrentUri();
        if (currentCallUri != null) {
            CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                active = currentCallUri.equals(currentCall.getPeer());
            }
        }

        return active;
    }

    /**
     * Resolves the pending call's peer and passes null when there is none. answerIncoming calls
     * this only after hasActiveCall has returned true.
     */
    private void answerPendingCall() {
        CallInfo pendingCall = CallsManager.getInstance().getActiveCall();
        CallsManager.getInstance().answerCall(pendingCall != null ? pendingCall.getPeer() : null);
    }

    private void answerPendingCallAsAudio() {
        CallInfo pendingCall = CallsManager.getInstance().getActiveCall();
        CallsManager.getInstance().answerCallAsAudio(pendingCall != null ? pendingCall.getPeer() : null);
    }

    private void rejectPendingCall() {
        CallInfo activeCall = CallsManager.getInstance().getActiveCall();
        CallsManager.getInstance().rejectCall(activeCall != null ? activeCall.getPeer() : null);
    }

    private void terminateCurrentCall() {
        CallsManager.getInstance().terminateCurrentCall();
    }

    /**
     * Example: ACTIVE or REMOTE_HOLD leads to a hold, so a remote-held call is also held locally.
     * LOCAL_HOLD or NONE leads to an unhold, and other statuses only log. The status comes from
     * the current call even though the action targets uri, and the chosen direction is handed to
     * HoldUnholdCallback.
     */
    final void toggleCallHold(URI uri) {
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();

        switch (currentCall.getAudioStatus()) {
            case MEDIASTATUS_ACTIVE:
            case MEDIASTATUS_REMOTE_HOLD:
                CallsManager.getInstance().holdCall(uri, createHoldCallback(true));
                break;
            case MEDIASTATUS_LOCAL_HOLD:
            case MEDIASTATUS_NONE:
                CallsManager.getInstance().unholdCall(uri, createHoldCallback(false));
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unable change call hold/unhold state at the moment");
                break;
        }
    }

    /**
     * Holds the focused URI using the caller's callback. With no focus it only logs, so the
     * callback does not fire and the merge chained by addCallToConference does not start.
     */
    private void holdCallForConference(CallAPI.CallActionCallback callActionCallback) {
        if (getCurrentUri() == null) {
            ReportManagerAPI.warn(TAG, "Unable to hold current call to upgrade to conference");
        } else {
            CallsManager.getInstance().holdCall(getCurrentUri(), callActionCallback);
        }
    }

    /**
     * These three media-status getters each compare the current call's audio status with one value
     * and return false when there is no current call.
     */
    private boolean isCallRemoteHeld() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.getAudioStatus() == Call.MediaStatus.MEDIASTATUS_REMOTE_HOLD;
    }

    private boolean isCallLocalHeld() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.getAudioStatus() == Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD;
    }

    private boolean isCallMediaInactive() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.getAudioStatus() == Call.MediaStatus.MEDIASTATUS_NONE;
    }

    private int getCallDurationSeconds() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo == null ? 0 : callInfo.getDurationSeconds();
    }

    private boolean isFocusedCallVideo() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.isVideoCall();
    }

    /**
     * Creates a new callback for every hold action, tied back to this controller.
     */
    private CallAPI.CallActionCallback createHoldCallback(boolean holding) {
        return new HoldUnholdCallback(this, holding);
    }

    /**
     * Used for the hold that begins a call-to-conference swap, and carries the conference URI to
     * move to.
     */
    private CallAPI.CallActionCallback createSwapCallback(URI callUri) {
        return new HoldUnholdUriCallback(this, callUri);
    }

    /**
     * Marks a conference action as in progress before holding the current call. The move to
     * conferenceUri then proceeds from the swap callback.
     */
    private void swapCallToConference(URI conferenceUri) {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        if (callInfo == null) {
            ReportManagerAPI.warn(TAG, "Unable to swap call to conference. Selected call is null");
        } else {
            ConferenceCallsManagerProvider.getInstance().setActionInProgress(true);
            CallsManager.getInstance().holdCall(callInfo.getPeer(), createSwapCallback(conferenceUri));
        }
    }

    public boolean isConferenceActive() {
        return ConferenceCallsManagerProvider.getInstance().hasActiveConference();
    }

    /**
     * True when the focused URI equals the current conference's URI, and false with no focus or no
     * conference. When a CS call takes focus through getCurrentUri, the conference does not count
     * as focused.
     */
    public boolean isCurrentCallInConference() {
        boolean inConference = false;

        URI currentCallUri = getCurrentUri();
        if (currentCallUri != null) {
            ConferenceInfo currentConference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
            if (currentConference != null) {
                inConference = currentCallUri.equals(currentConference.getConferenceCall().getUri());
            }
        }

        return inConference;
    }

    /**
     * Adding a call requires conference focus and the participants-mode flag.
     */
    public boolean canAddCallToConference() {
        return isCurrentCallInConference() && CapabilityFlags.isConferenceParticipantsMode();
    }

    /**
     * Returns null unless a conference is active, even when the provider still reports a current
     * conference URI.
     */
    public URI getConferenceUri() {
        URI conferenceUri = ConferenceCallsManagerProvider.getInstance().getCurrentConferenceUri();
        if (!ConferenceCallsManagerProvider.getInstance().hasActiveConference() || conferenceUri == null) {
            conferenceUri = null;
        }

        return conferenceUri;
    }

    /**
     * Mirror of swapCall. Without a foreground conference, the current call is held and the move
     * to conference uri follows from the callback. With one, the provider swaps conferences
     * directly.
     */
    public void swapConference(URI uri) {
        ReportManagerAPI.debug(TAG, "---------------------SWAP_CONFERENCE---------------------");
        ReportManagerAPI.debug(TAG, "swapCall | from:" + getCurrentUri() + " is already on hold="
                + isAnyCallOnHold() + " to:" + uri);
        List<CallInfo> callsInfo = new LinkedList<>();
        Set<Map.Entry<URI, CallInfo>> concurrentHashMap = CallsManager.getInstance().getOngoingCalls().entrySet();
        for (Map.Entry<URI, CallInfo> entry : concurrentHashMap) {
            if (entry.getKey().equals(getCurrentUri())) {
                ReportManagerAPI.debug(TAG, "uri[current call]=" + entry.getValue().getPeer() +
                        " | audioStatus=" + entry.getValue().getAudioStatus());
            } else {
                ReportManagerAPI.debug(TAG, "uri=" + entry.getValue().getPeer() +
                        " | audioStatus=" + entry.getValue().getAudioStatus());
                callsInfo.add(entry.getValue());
            }
        }
        ReportManagerAPI.debug(TAG, "---------------------------------------------------");

        if (!ConferenceCallsManagerProvider.getInstance().isConferenceInForeground()) {
            ReportManagerAPI.debug(TAG, "Swap conference | not on foreground conference");
            swapCallToConference(uri);
        } else {
            ReportManagerAPI.debug(TAG, "Swap conference | on foreground conference");
            ConferenceCallsManagerProvider.getInstance().swapConference(uri);
        }
    }

    /**
     * setMergePending(true) runs before any branch, including paths that only log and never start
     * a merge. Example: with a focused call and nothing held, the current call is held first with
     * MergeHoldCallback carrying uri. If a hold is already present, the merge starts immediately.
     */
    public void addCallToConference(URI uri) {
        ConferenceCallsManagerProvider.getInstance().setMergePending(true);
        if (isCurrentCallInConference()) {
            ReportManagerAPI.debug(TAG, "attachCallToConference | callUri=" + uri);
            attachCallToConference(uri);
        } else {
            ReportManagerAPI.debug(TAG, "mergeCallToConference | callUri=" + uri);
            if (isAnyCallOnHold()) {
                mergeCallToConference(uri);
            } else {
                // Hold the current call first; the merge follows from the callback
                holdCallForConference(new MergeHoldCallback(this, uri));
            }
        }
    }

    public boolean hasForegroundConference() {
        return ConferenceCallsManagerProvider.getInstance().hasActiveConference();
    }

    /**
     * A conference counts as active while INVITING, INVITED, CONNECTING or CONNECTED. isCallActive
     * adds this result to the call check.
     */
    final boolean isConferenceStateActive() {
        boolean active = false;

        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        if (conferenceInfo != null) {
            switch (conferenceInfo.getConferenceCall().getState()) {
                case CC_STATE_INVITING:
                case CC_STATE_INVITED:
                case CC_STATE_CONNECTING:
                case CC_STATE_CONNECTED:
                    active = true;
                    break;
                default:
                    break;
            }
        }

        return active;
    }

    public boolean isConferenceEstablished() {
        return ConferenceCallsManagerProvider.getInstance().isHoldPending();
    }

    /**
     * The answer and reject paths use the existence of a pending conference to decide whether to
     * act on it.
     */
    public boolean hasConference() {
        return ConferenceCallsManagerProvider.getInstance().getPendingConference() != null;
    }

    public boolean isVideoConferenceSupported() {
        return CapabilityFlags.isConferenceCallsMode();
    }

    /**
     * Reads the subject for getConferenceUri, which is null when no conference is active.
     */
    public String getConferenceDisplayName() {
        return ConferenceCallsManagerProvider.getInstance().getConferenceSubject(getConferenceUri());
    }

    /**
     * Reads the participants for getConferenceUri. One or more entries give true.
     */
    public boolean hasConferenceParticipants() {
        return ConferenceCallsManagerProvider.getInstance().getParticipants(getConferenceUri()).size() > 0;
    }

    public List<ConferenceParticipant> getConferenceParticipants(URI conferenceUri) {
        return ConferenceCallsManagerProvider.getInstance().getParticipants(conferenceUri);
    }

    /**
     * These three helpers resolve the pending conference's URI and pass null when there is none.
     * Callers check hasConference first.
     */
    private void answerPendingConference() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getPendingConference();
        ConferenceCallsManagerProvider.getInstance().answerCurrentConference(conferenceInfo == null ? null
                : conferenceInfo.getConferenceCall().getUri());
    }

    private void answerPendingConferenceAsVoice() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getPendingConference();
        ConferenceCallsManagerProvider.getInstance().answerCurrentConferenceVoice(conferenceInfo == null ? null
                : conferenceInfo.getConferenceCall().getUri());
    }

    private void rejectPendingConference() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getPendingConference();
        ConferenceCallsManagerProvider.getInstance().rejectIncomingConference(conferenceInfo == null ? null
                : conferenceInfo.getConferenceCall().getUri());
    }

    private void endConference() {
        ConferenceCallsManagerProvider.getInstance().terminateCurrentConference();
    }

    /**
     * Example: REMOTE_HOLD or ACTIVE leads to a hold, LOCAL_HOLD or INACTIVE to an unhold, and any
     * other state only logs. A current conference must exist, because its state is read without a
     * null check.
     */
    final void toggleConferenceHold(URI conferenceUri) {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();

        switch (conferenceInfo.getConferenceCall().getAudioState()) {
            case CC_MEDIA_STATE_REMOTE_HOLD:
            case CC_MEDIA_STATE_ACTIVE:
                ConferenceCallsManagerProvider.getInstance().holdConference(conferenceUri, createConferenceHoldCallback());
                break;
            case CC_MEDIA_STATE_LOCAL_HOLD:
            case CC_MEDIA_STATE_INACTIVE:
                ConferenceCallsManagerProvider.getInstance().unholdConference(conferenceUri,
                        createConferenceHoldCallback());
                break;

            default:
                ReportManagerAPI.warn(TAG, "Unable change conference hold/unhold state at the "
                        + "moment");
                break;
        }
    }

    /**
     * The conference media getters mirror the call ones: each compares the current conference's
     * audio state with one value and returns false when there is no conference.
     */
    private boolean isConferenceRemoteHeld() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        return conferenceInfo != null && conferenceInfo.getConferenceCall().getAudioState()
                == ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_REMOTE_HOLD;
    }

    private boolean isConferenceLocalHeld() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        return conferenceInfo != null && conferenceInfo.getConferenceCall().getAudioState()
                == ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD;
    }

    private boolean isConferenceInactive() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        return conferenceInfo != null && conferenceInfo.getConferenceCall().getAudioState()
                == ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE;
    }

    /**
     * Gives 0 when there is no current conference.
     */
    private int getConferenceDurationSeconds() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        return conferenceInfo == null ? 0 : conferenceInfo.getDurationSeconds();
    }

    private boolean isConferenceVideo() {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        return conferenceInfo != null && conferenceInfo.isVideoCall();
    }

    private ConferenceCallAPI.ConferenceCallActionCallback createConferenceHoldCallback() {
        return new ConferenceHoldCallback(this);
    }

    /**
     * Carries the URI passed to swapConferenceToCall, so the swap can continue to it after the
     * conference hold.
     */
    private ConferenceCallAPI.ConferenceCallActionCallback createConferenceSwapCallback(
            URI conferenceUri) {
        return new ConferenceSwapCallback(this, conferenceUri);
    }

    /**
     * The merge set holds uri and the current call's peer, and a HashSet keeps only one if the two
     * are equal. Voice types, including unknown, prefer a voice conference and fall back to video
     * when voice is unavailable; video types do the reverse. Example: CALLTYPE_VIDEO with video
     * conferencing unavailable calls mergeCallsToVoiceConference. getCallType reads the current
     * call again on each use.
     */
    final void mergeCallToConference(URI uri) {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();

        if (callInfo == null) {
            ReportManagerAPI.warn(TAG, "Unable to merge call to conference. Current call is null.");
        } else {
            ReportManagerAPI.debug(TAG, "mergeCallToConference | callType=" + getCallType());
            switch (getCallType()) {
                case CALLTYPE_UNKNOWN:
                case CALLTYPE_VOICE:
                case CALLTYPE_VOICE_BREAKOUT:
                case CALLTYPE_VOICE_ONLY:
                case CALLTYPE_VOICE_ONLY_BREAKOUT:
                    if (CapabilityFlags.isConferenceVoiceAvailable()) {
                        ConferenceCallsManagerProvider.getInstance()
                                .mergeCallsToVoiceConference(new HashSet<>(Arrays.asList(uri,
                                        callInfo.getPeer())));
                    } else {
                        ConferenceCallsManagerProvider.getInstance()
                                .mergeCallsToVideoConference(new HashSet<>(Arrays.asList(uri,
                                        callInfo.getPeer())));
                    }
                    break;
                case CALLTYPE_VIDEO:
                case CALLTYPE_VIDEO_BREAKOUT:
                case CALLTYPE_VIDEO_ONLY:
                case CALLTYPE_VIDEO_ONLY_BREAKOUT:
                    if (CapabilityFlags.isConferenceVideoAvailable()) {
                        ConferenceCallsManagerProvider.getInstance()
                                .mergeCallsToVideoConference(new HashSet<>(Arrays.asList(uri,
                                        callInfo.getPeer())));

                    } else {
                        ConferenceCallsManagerProvider.getInstance()
                                .mergeCallsToVoiceConference(new HashSet<>(Arrays.asList(uri,
                                        callInfo.getPeer())));
                    }
                    break;
                default:
                    ReportManagerAPI.warn(TAG, "mergeCallToConference | unrecognized call type");
                    break;
            }
        }
    }

    /**
     * Attaches to getConferenceUri. Without a current conference it only logs.
     */
    private void attachCallToConference(URI callUri) {
        if (ConferenceCallsManagerProvider.getInstance().getCurrentConference() == null) {
            ReportManagerAPI.warn(TAG, "Unable to attach call to conference. Selected call is " +
                    "null");
        } else {
            ConferenceCallsManagerProvider.getInstance().attachCallToConference(getConferenceUri(), callUri);
        }
    }

    /**
     * Marks a call action as in progress on the call manager, then holds the current conference.
     * The callback completes the move to the given URI.
     */
    private void swapConferenceToCall(URI conferenceUri) {
        ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        if (conferenceInfo == null) {
            ReportManagerAPI.warn(TAG, "Unable to swap conference to call. Selected call is null");
        } else {
            CallsManager.getInstance().setCallActionInProgress(true);
            ConferenceCallsManagerProvider.getInstance().holdConference(conferenceInfo.getConferenceCall().getUri(),
                    createConferenceSwapCallback(conferenceUri));
        }
    }

    /**
     * Subscribes once for each non-null delegate. conferenceListener enables the provider's
     * ongoing listener, and conferenceStateListener enables its waiting listener.
     */
    public void registerListeners() {
        if (callUpgradeListener != null) {
            CallsManager.getInstance().subscribeCallUpdate(this);
        }
        if (makeCallListener != null) {
            CallsManager.getInstance().subscribeCallStateResult(this);
        }
        if (callStateListener != null) {
            CallsManager.getInstance().subscribeCallStateOngoing(this);
        }
        if (callEventListener != null) {
            CallsManager.getInstance().subscribeCallStateChanged(this);
        }
        if (multiCallListener != null) {
            CallsManager.getInstance().subscribeCallWaiting(this);
        }
        if (audioListener != null) {
            CallsManager.getInstance().subscribeAudioChanged(this);
        }
        if (conferenceListener != null) {
            ConferenceCallsManagerProvider.getInstance().subscribeOngoingListener(this);
        }
        if (conferenceUpgradeListener != null) {
            ConferenceCallsManagerProvider.getInstance().subscribeUpdateListener(this);
        }
        if (conferenceStateListener != null) {
            ConferenceCallsManagerProvider.getInstance().subscribeWaitingListener(this);
        }
        if (callListener != null) {
            CallEventManager.getInstance().addCallStateListener(this);
        }
    }

    /**
     * Unsubscribes all ten registrations unconditionally, whichever ones registerListeners
     * actually made. The delegate fields keep their references.
     */
    public void unregisterListeners() {
        CallsManager.getInstance().unsubscribeCallUpdate(this);
        CallsManager.getInstance().unsubscribeCallStateResult(this);
        CallsManager.getInstance().unsubscribeCallStateOngoing(this);
        CallsManager.getInstance().unsubscribeCallStateChanged(this);
        CallsManager.getInstance().unsubscribeCallWaiting(this);
        CallsManager.getInstance().unsubscribeAudioChanged(this);
        ConferenceCallsManagerProvider.getInstance().unsubscribeUpdateListener(this);
        ConferenceCallsManagerProvider.getInstance().unsubscribeWaitingListener(this);
        ConferenceCallsManagerProvider.getInstance().unsubscribeOngoingListener(this);
        CallEventManager.getInstance().removeCallStateListener(this);
    }

    /**
     * All the overrides below follow one pattern: forward to the matching delegate when it is set,
     * otherwise log that the view is no longer visible.
     */
    @Override
    public void onMakeCallResult(boolean callSuccess) {
        if (makeCallListener != null) {
            ReportManagerAPI.debug(TAG, "onMakeCallResult: " + callSuccess + " | "
                    + makeCallListener);
            makeCallListener.onMakeCallResult(callSuccess);
        } else {
            ReportManagerAPI.warn(TAG, "Unable to make call | View no longer visible");
        }
    }

    /**
     * Status strings arriving here are dropped. The delegate gets its status text from
     * updateCallState instead.
     */
    @Override
    public void onStatusChanged(String status) {
        // Do nothing
    }

    /**
     * updateCallState runs first, so callEventListener receives the status text before
     * callStateListener sees the state. Both depend on callStateListener being set: when it is
     * null, no status text is produced even if callEventListener exists.
     */
    @Override
    public void onCallStateChanged(Call.State state) {
        if (callStateListener != null) {
            ReportManagerAPI.debug(TAG, "onCallStateChanged: " + state + " | " + callStateListener);
            updateCallState(state, Call.DisconnectedStateReason.REASON_INVALID);
            callStateListener.onCallStateChanged(state);
        } else {
            ReportManagerAPI.warn(TAG, "Unable to establish call | View no longer visible");
        }
    }

    @Override
    public void onCallAnswered(Call call) {
        if (callEventListener != null) {
            ReportManagerAPI.debug(TAG, "onCallAnswered: " + call + " | " + callEventListener);
            callEventListener.onCallAnswered(call);
        } else {
            ReportManagerAPI.warn(TAG, "Unable to answer call | View no longer visible");
        }
    }

    /**
     * Passes the call's own disconnect reason, so a declined call can show the not-answering text
     * here, unlike on the onCallStateChanged path.
     */
    @Override
    public void onCallTerminated(Call call) {
        if (callStateListener != null) {
            ReportManagerAPI.debug(TAG, "onCallTerminated: " + call + " | " + callStateListener);
            updateCallState(Call.State.STATE_DISCONNECTED, call.getStateDisconnectedReason());
            callStateListener.onCallTerminated(call);
        } else {
            ReportManagerAPI.warn(TAG, "onCallTerminated | View no longer visible");
        }
    }

    @Override
    public void onCallCancelled() {
        if (callEventListener != null) {
            ReportManagerAPI.debug(TAG, "onCallCancelled | " + callEventListener);
            callEventListener.onCallCancelled();
        } else {
            ReportManagerAPI.warn(TAG, "onCallCancelled | View no longer visible");
        }
    }

    @Override
    public void onCallFailed() {
        if (callEventListener != null) {
            ReportManagerAPI.debug(TAG, "onCallFailed | " + callEventListener);
            callEventListener.onCallFailed();
        } else {
            ReportManagerAPI.warn(TAG, "onCallFailed | View no longer visible");
        }
    }

    /**
     * The three multi-call callbacks go to multiCallListener, which is subscribed through the
     * manager's call-waiting subscription.
     */
    @Override
    public void onMultiCallEvent(Call call) {
        if (multiCallListener != null) {
            ReportManagerAPI.debug(TAG, "onMultiCallEvent: " + call + " | " + multiCallListener);
            multiCallListener.onMultiCallEvent(call);
        } else {
            ReportManagerAPI.warn(TAG, "onMultiCallEvent | View no longer visible");
        }
    }

    @Override
    public void onMultiCallEventFailed() {
        if (multiCallListener != null) {
            ReportManagerAPI.debug(TAG, "onMultiCallEventFailed | " + multiCallListener);
            multiCallListener.onMultiCallEventFailed();
        } else {
            ReportManagerAPI.warn(TAG, "onMultiCallEventFailed | View no longer visible");
        }
    }

    @Override
    public void onMultiCallEventSuccess(Call call) {
        if (multiCallListener != null) {
            ReportManagerAPI.debug(TAG, "onMultiCallEventSuccess: " + call + " | " +
                    multiCallListener);
            multiCallListener.onMultiCallEventSuccess(call);
        } else {
            ReportManagerAPI.warn(TAG, "onMultiCallEventSuccess | View no longer visible");
        }
    }

    @Override
    public void onUpgradeToVideoCall() {
        if (callUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onMultiCallEventFailed | " + callUpgradeListener);
            callUpgradeListener.onUpgradeToVideoCall();
        } else {
            ReportManagerAPI.warn(TAG, "onUpgradeToVideoCall | View no longer visible");
        }
    }

    @Override
    public void onDowngradeToVoiceCall() {
        if (callUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onDowngradeToVoiceCall | " + callUpgradeListener);
            callUpgradeListener.onDowngradeToVoiceCall();
        } else {
            ReportManagerAPI.warn(TAG, "onDowngradeToVoiceCall | View no longer visible");
        }
    }

    @Override
    public void onUpdateCall() {
        if (callUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onUpdateCall | " + callUpgradeListener);
            callUpgradeListener.onUpdateCall();
        } else {
            ReportManagerAPI.warn(TAG, "onUpdateCall | View no longer visible");
        }
    }

    @Override
    public void onAudioStateChanged() {
        if (audioListener != null) {
            ReportManagerAPI.debug(TAG, "onCallAudioStateChanged | " + audioListener);
            audioListener.onAudioStateChanged();
        } else {
            ReportManagerAPI.warn(TAG, "onCallStateChanged | View no longer visible");
        }
    }

    /**
     * conferenceStateListener is not called from here. Its only use is to decide whether
     * registerListeners subscribes to the waiting listener.
     */
    @Override
    public void onConferenceStateUpdate() {
        // Do nothing
    }

    @Override
    public void onUpdateCallFailed() {
        if (callUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onUpdateCallFailed | " + callUpgradeListener);
            callUpgradeListener.onUpdateCallFailed();
        } else {
            ReportManagerAPI.warn(TAG, "onUpdateCallFailed | View no longer visible");
        }
    }

    @Override
    public void onConferenceEstablished(ConferenceCallInfo conferenceCallInfo) {
        if (conferenceListener != null) {
            ReportManagerAPI.debug(TAG, "onConferenceEstablished " + conferenceCallInfo + " | "
                    + conferenceListener);
            conferenceListener.onConferenceEstablished(conferenceCallInfo);
        } else {
            ReportManagerAPI.warn(TAG, "onConferenceEstablished | View no longer visible");
        }
    }

    @Override
    public void onConferenceEnded(ConferenceCallInfo conferenceCallInfo) {
        if (conferenceListener != null) {
            ReportManagerAPI.debug(TAG, "onConferenceEnded: " + conferenceCallInfo + " | " +
                    conferenceListener);
            conferenceListener.onConferenceEnded(conferenceCallInfo);
        } else {
            ReportManagerAPI.warn(TAG, "onConferenceEnded | View no longer visible");
        }
    }

    @Override
    public void onConferenceFailed() {
        if (conferenceListener != null) {
            ReportManagerAPI.debug(TAG, "onConferenceFailed | " + conferenceListener);
            conferenceListener.onConferenceFailed();
        } else {
            ReportManagerAPI.warn(TAG, "onConferenceFailed | View no longer visible");
        }
    }

    @Override
    public void onParticipantUpdate() {
        if (conferenceListener != null) {
            ReportManagerAPI.debug(TAG, "onParticipantUpdate | " + conferenceListener);
            conferenceListener.onParticipantUpdate();
        } else {
            ReportManagerAPI.warn(TAG, "onParticipantUpdate | View no longer visible");
        }
    }

    @Override
    public void onConferenceAudioStateChanged() {
        if (conferenceListener != null) {
            ReportManagerAPI.debug(TAG, "onConferenceAudioStateChanged | " + conferenceListener);
            conferenceListener.onConferenceAudioStateChanged();
        } else {
            ReportManagerAPI.warn(TAG, "onConferenceAudioStateChanged | View no longer visible");
        }
    }

    /**
     * State updates from CallEventManager go to callListener, which registerListeners subscribes
     * through addCallStateListener.
     */
    @Override
    public void onCallStateUpdate(CallInfo info) {
        if (callListener != null) {
            ReportManagerAPI.debug(TAG, "onCallStateUpdate | " + callListener);
            callListener.onCallStateUpdate(info);
        } else {
            ReportManagerAPI.warn(TAG, "onParticipantUpdate | View no longer visible");
        }
    }

    /**
     * The three conference upgrade callbacks go to conferenceUpgradeListener, which is subscribed
     * through the provider's update listener.
     */
    @Override
    public void onUpgradeToVideoConference() {
        if (conferenceUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onUpgradeToVideoConference | " + conferenceUpgradeListener);
            conferenceUpgradeListener.onUpgradeToVideoConference();
        } else {
            ReportManagerAPI.warn(TAG, "onUpgradeToVideoConference | View no longer visible");
        }
    }

    @Override
    public void onDowngradeToVoiceConference() {
        if (conferenceUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onDowngradeToVoiceConference | " + conferenceUpgradeListener);
            conferenceUpgradeListener.onDowngradeToVoiceConference();
        } else {
            ReportManagerAPI.warn(TAG, "onDowngradeToVoiceConference | View no longer visible");
        }
    }

    @Override
    public void onUpdateConference() {
        if (conferenceUpgradeListener != null) {
            ReportManagerAPI.debug(TAG, "onUpdateConference | " + conferenceUpgradeListener);
            conferenceUpgradeListener.onUpdateConference();
        } else {
            ReportManagerAPI.warn(TAG, "onUpdateConference | View no longer visible");
        }
    }
}
