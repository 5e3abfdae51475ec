package com.calmetra.wmc.calls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.Call.MediaStatus;
import com.dortatra.wcl.Call.Tech;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions.AnswerCallType;
import com.dortatra.wcl.CallDefinitions.CallType;
import com.dortatra.wcl.CallDefinitions.ModifyCallType;
import com.dortatra.wcl.CallDefinitions.ModifyCallTypeState;
import com.dortatra.wcl.CallDefinitions.ModifyCallTypeStateReason;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;
import com.calmetra.wmc.notifications.StatusNotificationCallManager.CallNotificationState;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CallUpdateListener;
import obfuscated.CallAudioChangedListener;
import obfuscated.MakeCallListener;
import obfuscated.CallErrorListener;
import obfuscated.CallStateListener;
import obfuscated.CallComposerListener;
import obfuscated.CallEventObserver;
import obfuscated.CallInfo;
import obfuscated.CallManagerApi;
import obfuscated.CallQualityListener;
import obfuscated.CallSoundsLoader;
import obfuscated.CallUtils;
import obfuscated.CallUtils.CallActionHelper;
import obfuscated.CallUtils.CallAudioHelper;
import obfuscated.CallUtils.CallImageHelper;
import obfuscated.CallUtils.CallNetworkHelper;
import obfuscated.CallUtils.NotificationDrawerHelper;
import obfuscated.CallUtils.OnOffState;
import obfuscated.CallWaitingListener;
import obfuscated.ConferenceInfo;
import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.DialogOptions.DialogType;
import obfuscated.AppModuleManager;

/**
 * Manages VoIP call sessions.
 */
@SuppressWarnings({"DuplicateStringLiteralInspection", "OverlyCoupledClass"})
public class CallsManagerImpl implements CallAPI.CallStateEventCallback, CallAPI.IncomingCallCallback, CallAPI.MakeCallCallback, CallAPI.ModifyCallTypeStateEventCallback, CallManagerApi {

    /**
     * The Constant TAG.
     */
    private static final String TAG = "CallsManager";

    /**
     * The Constant CLASS_NAME.
     */
    private static final String CLASS_NAME = TAG;

    /**
     * The Constant FLASH_SMS_TAG.
     */
    private static final String FLASH_SMS_TAG = "FLASH_SMS_TAG";

    /**
     * Tag of the dialog used to cancel an outgoing video upgrade request.
     */
    private static final String CANCEL_MODIFY_CALL_DIALOG_TAG = "Cancel video upgrade request";

    /**
     * Tag of the dialog used to answer an incoming video upgrade request.
     */
    private static final String MODIFY_CALL_DIALOG_TAG = "Incoming video upgrade request";

    /**
     * Tag of the changed call notification dialog.
     */
    private static final String NOTIFICATION_TAG = "Changed Call Notification";

    /**
     * SoundPool to play the DTMF tones.
     */
    private SoundPool dtmfSoundPool;

    /**
     * Holds the id of each sound that represents a DTMF tone.
     */
    private HashMap<String, Integer> dtmfSoundIds = new HashMap<>();

    /**
     * Used to synchronize/protect the ongoingCalls map.
     */
    private final Object callsLock = new Object();

    /**
     * Used to synchronize/protect all notifications related to calls.
     */
    private final Object notificationLock = new Object();

    /**
     * Used to synchronize/protect only the audio routed flag.
     */
    private final Object audioLock = new Object();

    /**
     * Used to synchronize/protect only the hold requested flag.
     */
    private final Object holdLock = new Object();

    /**
     * Used to synchronize/protect only the video upgrade flag.
     */
    private final Object videoLock = new Object();

    /**
     * Holds the instance of the KeyguardLock used in the application.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Holds the instance of the KeyguardManager used in the application.
     */
    private KeyguardManager keyguardManager;

    /**
     * List of registered callbacks.
     */
    private List<CallUpdateListener> callUpdateListeners;

    /**
     * List of registered callbacks.
     */
    private List<MakeCallListener> callStateResultListeners;

    /**
     * List of registered callbacks.
     */
    private List<CallStateListener> callStateOngoingListeners;

    /**
     * List of registered callbacks.
     */
    private List<CallErrorListener> callStateChangedListeners;

    /**
     * List of registered callbacks.
     */
    private List<CallWaitingListener> callWaitingListeners;

    /**
     * List of registered callbacks for audio status changes.
     */
    private List<CallAudioChangedListener> audioChangedListeners;

    /**
     * Current call in focus in the call screen
     */
    private CallInfo currentCall;

    /**
     * List of on-going calls
     */
    ConcurrentHashMap<URI, CallInfo> ongoingCalls;

    /**
     * Flag used to indicate if audio is routed
     */
    private boolean audioRouted;

    /**
     * Flag used to indicate call hold state
     */
    private boolean holdRequested;

    /**
     * Flag used to indicate video upgrade/downgrade state
     */
    private boolean videoUpgrading;

    /**
     * Flag used to indicate if a voice upgrade/downgrade is pending
     */
    private boolean voiceUpgradePending;

    /**
     * Observers of the call event dispatcher.
     */
    CallComposerManager callComposerManager;

    /**
     * Flag used to determine if the missed call was from the background (ringtone off) to display the UI up or not
     */
    private boolean missedCallFromBackground;

    /**
     * Map used to store the quality state of all calls before they are terminated
     */
    private Map<URI, OnOffState> previousCallStates;

    /**
     * Flag set while a call, not a conference, is the one being started or focused
     */
    private boolean callStarting;

    /**
     * Flag set while a swap, hold or merge between calls is in progress
     */
    private boolean callActionInProgress;

    // Protected, so instances are created through a subclass or from this package.
    protected CallsManagerImpl() {
        ongoingCalls = new ConcurrentHashMap<>();
        previousCallStates = new HashMap<>();
        callComposerManager = new CallComposerManager();
        callUpdateListeners = new CopyOnWriteArrayList<>();
        callStateResultListeners = new CopyOnWriteArrayList<>();
        callStateOngoingListeners = new CopyOnWriteArrayList<>();
        callStateChangedListeners = new CopyOnWriteArrayList<>();
        callWaitingListeners = new CopyOnWriteArrayList<>();
        audioChangedListeners = new CopyOnWriteArrayList<>();
        keyguardManager = ((KeyguardManager) COMLib.getContext().getSystemService(Context.KEYGUARD_SERVICE));
        keyguardLock = keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
        dtmfSoundPool = createSoundPool();
        // dtmfSoundIds is filled by CallSoundsLoader. A key not yet present is logged and skipped
        // in dialDtmf.
        new CallSoundsLoader(dtmfSoundPool).execute(dtmfSoundIds);
        // The stack callbacks are registered last, so all fields are set before an event can
        // arrive.
        subscribeCallEvents();
    }

    /**
     * Creates a SoundPool instance according with the SDK version used.
     *
     * @return SoundPool instance
     */
    @SuppressLint("InlinedApi")
    private SoundPool createSoundPool() {
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            /** Newer versions allows us to customize the SoundPool */
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build();
            // A single stream means only one DTMF tone plays at a time.
            return new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        }
        // Before Lollipop, the DTMF stream is used with source quality 0.
        return new SoundPool(1, AudioManager.STREAM_DTMF, 0);
    }

    /**
     * Dials a call.
     *
     * @param calleeUri the callee's URI
     * @param callType  the type of call to execute
     * @return true if the call was placed, false otherwise
     */
    @Override
    public boolean dialVoiceCall(final URI calleeUri, final CallType callType) {
        return dialCallWithMode(calleeUri, callType, false);
    }

    /**
     * Dials a call.
     *
     * @param calleeUri           the callee's URI
     * @param callType            the type of call to execute
     * @param ignoreBatteryLevels indicates if low battery levels should be ignored and allowed to
     *                            carry on with the call
     * @return true if the call was placed, false otherwise
     */
    public boolean dialCallWithMode(final URI calleeUri, final CallType callType, final boolean ignoreBatteryLevels) {
        // Every outcome that fails validation is reported to the result listeners.
        boolean validated = validateOutgoingCall(calleeUri, callType, ignoreBatteryLevels);
        if (validated) {
            startOutgoingCall(calleeUri, callType);
        } else {
            notifyCallStateResults(false);
        }
        return validated;
    }

    @Override
    public boolean dialDefaultCall(final URI uri) {
        return dialVoiceCall(uri, CallActionHelper.getVoiceCallType());
    }

    @Override
    public boolean dialVideoCall(final URI uri) {
        return dialVoiceCall(uri, CallActionHelper.getVideoCallType());
    }

    @Override
    public boolean dialCallOption(final URI uri, final boolean ignoreBatteryLevels) {
        return dialCallWithMode(uri, CallActionHelper.getVoiceCallType(), ignoreBatteryLevels);
    }

    @Override
    public boolean dialVideoCallOption(final URI uri, final boolean ignoreBatteryLevels) {
        return dialCallWithMode(uri, CallActionHelper.getVideoCallType(), ignoreBatteryLevels);
    }

    @Override
    public void fetchCapabilities(final URI uri) {
        if (uri == null) {
            return;
        }
        Capabilities capabilitiesExtension = CapabilitiesManager.getInstance().getCapabilities(uri, false, null);
        if (capabilitiesExtension == null) {
            ReportManagerAPI.error(TAG, "Capabilities not found for uri " + uri);
            return;
        }
        callComposerManager.sendUrgentCallComposer(uri, capabilitiesExtension);
    }

    @Override
    public void answerCall(final URI uri) {
        if (currentCall == null || uri == null) {
            ReportManagerAPI.warn(TAG, "Answer current call | mCurrentCall=" + currentCall + " | uri=" + uri);
            CallNetworkHelper.showToastWithDuration(R.string.call_unable_answer, Toast.LENGTH_SHORT);
            notifyCallStateChangedStop();
            return;
        }

        // An active conference is held first, as for a call made during it, unless audio is
        // already routed to a call.
        if (ConferenceCallsManagerProvider.getInstance().hasActiveConference() && !isAudioRouted()) {
            handleIncomingConference(uri, false);
            return;
        }
        // A single entry means only the incoming call exists, so it is answered at once. Otherwise
        // the current call is handled first.
        if (ongoingCalls.size() == 1) {
            answerCallNow(uri);
            return;
        }

        handleIncomingMultiCall(currentCall.getPeer(), uri, false);
    }

    @Override
    public boolean isAnyCallActive() {
        synchronized (callsLock) {
            for (URI uri : ongoingCalls.keySet()) {
                if (ongoingCalls.get(uri).isVideoCall()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void answerCallAsAudio(final URI uri) {
        if (currentCall == null || uri == null) {
            ReportManagerAPI.warn(TAG, "Answer current call as audio | mCurrentCall=" + currentCall + " | uri=" + uri);
            CallNetworkHelper.showToastWithDuration(R.string.call_unable_answer, Toast.LENGTH_SHORT);
            notifyCallStateChangedStop();
            return;
        }

        // An active conference is held first, as for a call made during it, unless audio is
        // already routed to a call.
        if (ConferenceCallsManagerProvider.getInstance().hasActiveConference() && !isAudioRouted()) {
            handleIncomingConference(uri, true);
            return;
        }
        if (ongoingCalls.size() == 1) {
            answerCallAsAudioNow(uri);
            return;
        }

        handleIncomingMultiCall(currentCall.getPeer(), uri, true);
    }

    @Override
    public void terminateCurrentCall() {
        if (currentCall != null) {
            ReportManagerAPI.info(TAG, "terminateCurrentCall. Terminate current call | mCurrentCall=" + currentCall.getPeer());
            terminateCallInternal(currentCall.getPeer());
            return;
        }
        ReportManagerAPI.warn(TAG, "failed terminateCurrentCall. Terminate current call");
        notifyCallStateChangedStop();
    }

    @Override
    public void terminateCall(final URI callUri) {
        if (callUri == null || !ongoingCalls.containsKey(callUri)) {
            ReportManagerAPI.warn(TAG, "Unable to terminate call. Invalid uri " + callUri);
            notifyCallStateChangedStop();
            return;
        }
        terminateCallInternal(callUri);
    }

    @Override
    public void rejectCall(final URI uri) {
        ReportManagerAPI.warn(TAG, "rejectCall. Terminate current call | uri=" + uri);
        if (uri == null) {
            CallNetworkHelper.showToastWithDuration(R.string.call_unable_reject, Toast.LENGTH_SHORT);
            notifyCallStateChangedStop();
            return;
        }
        rejectCallNow(uri);
    }

    @Override
    public void setVideoHidden(boolean hidden) {
        ReportManagerAPI.debug(TAG, "hideMyVideo | state=" + hidden);
        currentCall.setLocalHold(hidden);
        ongoingCalls.replace(currentCall.getPeer(), currentCall);
    }

    @Override
    public void subscribeCallStateResult(MakeCallListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "subscribeCallStateResultEvent | cb=" + callback);
        // Null and duplicate registrations are ignored. The copy-on-write lists allow a listener
        // to unsubscribe while being notified.
        if (callback != null && !callStateResultListeners.contains(callback)) {
            callStateResultListeners.add(callback);
        }
    }

    @Override
    public void subscribeCallStateOngoing(CallStateListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "subscribeCallStateOngoingEvent | cb=" + callback);
        if (callback != null && !callStateOngoingListeners.contains(callback)) {
            callStateOngoingListeners.add(callback);
        }
    }

    @Override
    public void subscribeCallStateChanged(CallErrorListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "subscribeCallStateChangedEvent | cb=" + callback);
        if (callback != null && !callStateChangedListeners.contains(callback)) {
            callStateChangedListeners.add(callback);
        }
    }

    @Override
    public void subscribeAudioChanged(CallAudioChangedListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "subscribeCallStateAudioChangedEvent | cb=" + callback);
        if (callback != null && !audioChangedListeners.contains(callback)) {
            audioChangedListeners.add(callback);
        }
    }

    @Override
    public void subscribeCallUpdate(final CallUpdateListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "subscribeCallUpdateEvent | cb=" + callback);
        if (callback != null && !callUpdateListeners.contains(callback)) {
            callUpdateListeners.add(callback);
        }
    }

    @Override
    public void subscribeCallWaiting(CallWaitingListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "subscribeCallWaitingEvent | cb=" + callback);
        if (callback != null && !callWaitingListeners.contains(callback)) {
            callWaitingListeners.add(callback);
        }
    }

    @Override
    public void clearCallEvents() {
        this.callComposerManager.unsubscribeEvents();
    }

    @Override
    public void addCallEventListener(CallComposerListener callback) {
        this.callComposerManager.addNewDataListener(callback);
    }

    @Override
    public void addCallEventObserver(CallEventObserver callback) {
        this.callComposerManager.addDeliveryListener(callback);
    }

    @Override
    public void subscribeStateRegistry(CallQualityListener callback) {
        CallQualityManagerProvider.getInstance().addQualityListener(callback);
    }

    @Override
    public void unsubscribeCallStateResult(MakeCallListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "unsubscribeCallStateResultEvent | cb=" + callback);
        if (callback != null && callStateResultListeners.contains(callback)) {
            callStateResultListeners.remove(callback);
        }
    }

    @Override
    public void unsubscribeCallStateOngoing(CallStateListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "unsubscribeCallStateOngoingEvent | cb=" + callback);
        if (callback != null && callStateOngoingListeners.contains(callback)) {
            callStateOngoingListeners.remove(callback);
        }
    }

    @Override
    public void unsubscribeCallStateChanged(CallErrorListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "unsubscribeCallStateChangedEvent | cb=" + callback);
        if (callback != null && callStateChangedListeners.contains(callback)) {
            callStateChangedListeners.remove(callback);
        }
    }

    @Override
    public void unsubscribeAudioChanged(CallAudioChangedListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "unsubscribeCallStateAudioChangedEvent | cb=" + callback);
        if (callback != null && audioChangedListeners.contains(callback)) {
            audioChangedListeners.remove(callback);
        }
    }

    @Override
    public void unsubscribeCallUpdate(final CallUpdateListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "unsubscribeCallUpdateEvent | cb=" + callback);
        if (callback != null && callUpdateListeners.contains(callback)) {
            callUpdateListeners.remove(callback);
        }
    }

    @Override
    public void unsubscribeCallWaiting(CallWaitingListener callback) {
        ReportManagerAPI.debug(CLASS_NAME, "unsubscribeCallWaitingEvent | cb=" + callback);
        if (callback != null && callWaitingListeners.contains(callback)) {
            callWaitingListeners.remove(callback);
        }
    }

    @Override
    public void unsubscribeStateRegistry(CallQualityListener callback) {
        CallQualityManagerProvider.getInstance().removeQualityListener(callback);
    }

    @Override
    public void clearCallEventObservers() {
        this.callComposerManager.unsubscribeUploadEvents();
    }

    @Override
    public void removeCallEventListener(CallComposerListener callback) {
        this.callComposerManager.removeNewDataListener(callback);
    }

    @Override
    public void removeCallEventObserver(CallEventObserver callback) {
        this.callComposerManager.removeDeliveryListener(callback);
    }

    @Override
    public CallComposerManager getCallComposerManager() {
        return callComposerManager;
    }

    @Override
    public CallInfo getCurrentCall() {
        return currentCall;
    }

    @Override
    public ConcurrentHashMap<URI, CallInfo> getOngoingCalls() {
        return ongoingCalls;
    }

    @Override
    public CallInfo getActiveCall() {
        synchronized (callsLock) {
            for (URI uri : ongoingCalls.keySet()) {
                CallInfo callInfo = ongoingCalls.get(uri);
                if (callInfo == null) {
                    continue;
                }
                // A connected call is never returned. Which matching call comes back is not
                // defined when several match.
                switch (callInfo.getState()) {
                    case STATE_CALLING:
                    case STATE_RINGING:
                    case STATE_CONNECTING:
                        return callInfo;
                    default:
                        /** Nothing to do */
                }
            }
        }
        return null;
    }

    @Override
    public KeyguardManager.KeyguardLock getKeyguardLock() {
        return keyguardLock;
    }

    @Override
    public KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    @Override
    public boolean isVoipCallActive() {
        return hasActiveVoipCall(Tech.TECH_VOIP);
    }

    @Override
    public boolean isAudioRouted() {
        return audioRouted;
    }

    @Override
    public boolean isHoldRequested() {
        return holdRequested;
    }

    @Override
    public boolean isVideoUpgrading() {
        return videoUpgrading;
    }

    @Override
    public boolean isVoiceUpgradePending() {
        return voiceUpgradePending;
    }

    @Override
    public boolean hasOngoingCalls() {
        return ongoingCalls.size() > 0;
    }

    @Override
    public void switchToVoice() {
        if (currentCall == null) {
            notifyModifyCallFailed();
            return;
        }
        notifyModifyCallStarted(true, false);
        modifyCallType(currentCall.getPeer(), ModifyCallType.MODIFY_CALLTYPE_VOICE);
    }

    @Override
    public void switchToVideo() {
        if (currentCall == null) {
            notifyModifyCallFailed();
            return;
        }
        notifyModifyCallStarted(true, false);
        modifyCallType(currentCall.getPeer(), ModifyCallType.MODIFY_CALLTYPE_VIDEO);
    }

    @Override
    public boolean canUpgradeToVideo(CallInfo callInfo) {
        return callInfo != null && CapabilityFlags.isVideoUpgradeVoipEnabled()
                && (callInfo.getCallType() == CallType.CALLTYPE_VOICE
                || callInfo.getCallType() == CallType.CALLTYPE_VOICE_BREAKOUT);
    }

    @Override
    public boolean canDowngradeToVoice(CallInfo callInfo) {
        return callInfo != null && CapabilityFlags.isVideoUpgradeCallsEnabled()
                && (callInfo.getCallType() == CallType.CALLTYPE_VIDEO
                || callInfo.getCallType() == CallType.CALLTYPE_VIDEO_BREAKOUT);
    }

    @Override
    public void showVideoUpgradeDialog() {
        if (currentCall == null) {
            ReportManagerAPI.warn(TAG, "Call was disconnected. Will not show modify call type upgrade dialog");
            return;
        }
        Call call = currentCall.getCall();
        showVideoUpgradeRequest(call, R.string.calls_video_upgrade, R.string.calls_video_upgrade_incoming,
                call.getPeer(), newUpgradeAcceptCallback(call.getPeer()), newUpgradeRejectCallback(call.getPeer()));
    }

    @Override
    public void swapCall(final URI uri) {
        if (currentCall == null || uri == null) {
            ReportManagerAPI.warn(TAG, "Unable to swap call | mCurrentCall=" + currentCall + " | uri=" + uri);
            return;
        }

        showLastVideoFrame(currentCall.getPeer());
        notifyCallWaiting(currentCall.getCall());
        handleMultiCall(currentCall.getPeer(), uri);
    }

    @Override
    public void notifyMultiCallConnected() {
        if (currentCall == null) {
            ReportManagerAPI.debug(TAG, "onMultiCallConnectedUpdate | No call active at the moment");
            return;
        }
        notifyCallWaitingCleared(currentCall.getCall());
    }

    @Override
    public void holdCall(final URI uri, final CallAPI.CallActionCallback callback) {
        ReportManagerAPI.debug(TAG, "holdCall | uri=" + uri.getUsername());
        setHoldRequested(true);
        CallAPI.holdCall(callback, uri);
    }

    @Override
    public void unholdCall(final URI uri, final CallAPI.CallActionCallback callback) {
        ReportManagerAPI.debug(TAG, "unholdCall | uri=" + uri.getUsername());
        setHoldRequested(true);
        CallAPI.unholdCall(callback, uri);
    }

    @Override
    public void showLastVideoFrame(final URI callUri) {
        if (callUri == null) {
            ReportManagerAPI.warn(TAG, "showLastVideoFrame | callUri is null");
            return;
        }

        ReportManagerAPI.debug(TAG, "showLastVideoFrame | callUri=" + callUri);
        CallAPI.showLastVideoFrames(new ShowLastVideoFrameCallback(this), callUri);
    }

    @Override
    public void showLastVideoFramePlaceholder(final URI callUri) {
        if (callUri == null) {
            ReportManagerAPI.warn(TAG, "showLastVideoFramePlaceholder | callUri is null");
            return;
        }
        new Thread(new UnholdCallRunnable(this, callUri)).start();
    }

    @Override
    public void hideLastVideoFramePlaceholder(final URI callUri) {
        if (callUri == null) {
            ReportManagerAPI.warn(TAG, "hideLastVideoFramePlaceholder | callUri is null");
            return;
        }
        new Thread(new DelayedCallRunnable(this, callUri)).start();
    }

    @Override
    public void requestVideoStats(final CallUpdateListener callback) {
        CallAudioHelper.toggleMute(currentCall.getPeer(), new MuteToggleCallback(this, callback));
    }

    @Override
    public void switchCamera(final VideoCaptureAPI.CameraFacing cameraFacing) {
        if (currentCall == null) {
            ReportManagerAPI.warn(TAG, "No call available at the moment");
            return;
        }
        currentCall.setCameraFacing(cameraFacing);
    }

    @Override
    public void dialDtmf(final URI uri, final String dtmfKey) {
        ReportManagerAPI.debug(TAG, "dialDTMF. uri=" + uri + "; key=" + dtmfKey);
        if (TextUtils.isEmpty(dtmfKey)) {
            return;
        }
        if (uri != null) {
            // With a peer, the tone is sent in the call through the stack. Without one, it is only
            // played locally.
            CallAPI.dialDTMF(new DialDtmfCallback(this), uri, dtmfKey);
            return;
        }
        if (!dtmfSoundIds.containsKey(dtmfKey)) {
            ReportManagerAPI.warn(TAG, "Unable to find sound for key: " + dtmfKey);
            return;
        }
        final float volume = getDtmfVolume();
        if (volume <= 0f) {
            /** No sounds are played if volume is zero */
            return;
        }
        // Same volume on both channels, priority 0, no loop, normal rate.
        dtmfSoundPool.play(dtmfSoundIds.get(dtmfKey), volume, volume, 0, 0, 1f);
    }

    @Override
    public void setHoldRequested(final boolean holdRequested) {
        synchronized (holdLock) {
            this.holdRequested = holdRequested;
        }
    }

    @Override
    public void setAudioRouted(final boolean audioRouted) {
        synchronized (audioLock) {
            this.audioRouted = audioRouted;
        }
    }

    /**
     * Mutes incoming call ringtone if available.
     *
     * @param cb callback to be invoked after the mute was performed
     */
    @Override
    public synchronized void muteIncomingCall(final CallAPI.CallActionCallback cb) {
        ReportManagerAPI.debug(TAG, "start mute current incoming call ringtone");
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            CallAPI.muteRingtone(cb, activeCall.getPeer());
        }
    }

    /**
     * Obtains the missed call from background state.
     *
     * @return true if it the last missed was received from the background, false otherwise
     */
    @Override
    public synchronized boolean isMissedCallFromBackground() {
        ReportManagerAPI.debug(TAG, "get previous missed call from background state: " + missedCallFromBackground);
        return missedCallFromBackground;
    }

    /**
     * Sets the last missed call state from background.
     *
     * @param missedCallFromBackground true if it the last missed was received from the background,
     *                                 false otherwise
     */
    @Override
    public synchronized void setMissedCallFromBackground(final boolean missedCallFromBackground) {
        ReportManagerAPI.debug(TAG, "set previous missed call from background state: " + missedCallFromBackground);
        this.missedCallFromBackground = missedCallFromBackground;
    }

    /**
     * Obtains the recorded call quality states.
     *
     * @return the recorded call states
     */
    @Override
    public Map<URI, OnOffState> getPreviousCallStates() {
        return previousCallStates;
    }

    /**
     * Records a call state before the call is terminated
     *
     * @param callUri the uri of the call which state will be recorded
     */
    @Override
    public void recordPreviousCallState(final URI callUri) {
        // The first recorded state for a URI is kept. A missing call or a speaker state of OFF is stored
        // as NONE.
        if (!previousCallStates.containsKey(callUri)) {
            final CallInfo callInfo = getOngoingCalls().get(callUri);
            if (callInfo != null && callInfo.getSpeakerState() != OnOffState.OFF) {
                previousCallStates.put(callUri, callInfo.getSpeakerState());
            } else {
                previousCallStates.put(callUri, OnOffState.NONE);
            }
        }
    }

    @Override
    public boolean hasIncomingCalls() {
        for (CallInfo callInfo : ongoingCalls.values()) {
            if (callInfo.getDirection() == CallInfo.CallDirection.INCOMING
                    && callInfo.getState() == Call.State.STATE_RINGING) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasOutgoingCalls() {
        for (CallInfo callInfo : ongoingCalls.values()) {
            if (callInfo.getDirection() == CallInfo.CallDirection.OUTGOING) {
                switch (callInfo.getState()) {
                    case STATE_CALLING:
                    case STATE_RINGING:
                    case STATE_CONNECTING:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasEstablishedCalls() {
        for (CallInfo callInfo : ongoingCalls.values()) {
            if (callInfo.getState() == Call.State.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A call is available while it is calling, ringing, connecting or connected.
     */
    @Override
    public boolean isCallAvailable(final CallInfo callInfo) {
        if (callInfo == null || callInfo.getState() == null) {
            return false;
        }
        switch (callInfo.getState()) {
            case STATE_CALLING:
            case STATE_RINGING:
            case STATE_CONNECTING:
            case STATE_CONNECTED:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isCallStarting() {
        synchronized (callsLock) {
            return callStarting;
        }
    }

    @Override
    public void setCallStarting(final boolean starting) {
        synchronized (callsLock) {
            this.callStarting = starting;
        }
    }

    @Override
    public boolean isCallActionInProgress() {
        synchronized (holdLock) {
            return callActionInProgress;
        }
    }

    @Override
    public void setCallActionInProgress(final boolean inProgress) {
        synchronized (holdLock) {
            this.callActionInProgress = inProgress;
        }
    }

    /**
     * The calls and the conference share the focus, so focusing the calls takes it from the
     * conference and the other way round.
     */
    @Override
    public void setCallFocused(final boolean focused) {
        ConferenceCallsManagerProvider.getInstance().setConferenceFocused(!focused);
    }

    @Override
    public void onCallHeld(final URI uri) {
        updateLocalHold(uri, true);
    }

    @Override
    public void onCallUnheld(final URI uri) {
        updateLocalHold(uri, false);
    }

    private void updateLocalHold(final URI uri, final boolean held) {
        final CallInfo callInfo = uri != null ? ongoingCalls.get(uri) : null;
        if (callInfo != null) {
            callInfo.setLocalHold(held);
        }
    }

    /**
     * Toggles the microphone of the current call; without a current call nothing is changed.
     */
    @Override
    public void toggleMute(final CallAPI.CallActionCallback cb) {
        CallAudioHelper.toggleMute(currentCall != null ? currentCall.getPeer() : null, cb);
    }

    /**
     * Shows the ongoing call notification again, so it follows a hold or unhold of the current
     * call.
     */
    @Override
    public void refreshDisplayInfo() {
        final CallInfo callInfo = currentCall;
        if (callInfo != null && callInfo.getCall() != null) {
            notifyOngoingCall(callInfo.getCall());
        }
    }

    /**
     * Returns the DTMF volume area.
     *
     * @return the DTMF default volume. Returns 0.0f if the setting is disabled or the ringer mode is
     * silent.
     */
    private float getDtmfVolume() {
        // A missing setting is read as 1, so tones are enabled unless the user turned them off.
        boolean dtmfEnabled = Settings.System.getInt(COMLib.getContext().getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        if (!dtmfEnabled) {
            ReportManagerAPI.debug(TAG, "DTMF setting is disabled");
            return 0;
        }
        final AudioManager audioManager = (AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
        final int ringerMode = audioManager.getRingerMode();
        // Both silent and vibrate modes return 0, and dialDtmf then plays nothing.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            ReportManagerAPI.debug(TAG, "Device is in silent mode. ringerMode=" + ringerMode);
            return 0;
        }
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Example: ring volume 5 of a maximum 7 gives 5 / 7.0 = 0.714 for both channels. The 1.0f
        // factor forces float division, because integer division would give 0 for every volume
        // below the maximum.
        float volume = streamVolume / (1.0f * streamMaxVolume);
        ReportManagerAPI.debug(TAG, "Current Volume: " + volume);
        return volume;
    }

    /**
     * Registers the necessary listeners to handle VoIP calls.
     */
    private void subscribeCallEvents() {
        // With the listener flag off, no incoming calls or state events reach this class.
        if (!CapabilityFlags.isVoipCallsListenerEnabled()) {
            ReportManagerAPI.warn(TAG, "Voip Call not available on configuration file ");
            return;
        }
        CallAPI.subscribeIncomingCall(CallsManagerImpl.this);
        CallAPI.subscribeCallStateEvent(CallsManagerImpl.this);
        // Modify events are subscribed only when either upgrade flag is on.
        if (CapabilityFlags.isVideoUpgradeVoipEnabled() || CapabilityFlags.isVideoUpgradeCallsEnabled()) {
            CallAPI.subscribeModifyCallTypeStateEvent(CallsManagerImpl.this);
        }
    }

    /**
     * Starts a VoIP outgoing call.
     *
     * @param calleeUri the contact's URI
     * @param callType  the type of call to execute
     */
    void startOutgoingCall(final URI calleeUri, final CallType callType) {

        // Only the username is kept and converted, so the map key and the peer match the
        // normalized form the stack reports back. Events would otherwise not find the entry by
        // peer.
        final URI normalizedUri = new URI(calleeUri.getUsername(false));
        URIUtils.convertURI(normalizedUri);

        Call call = new Call();
        // -1 is the placeholder id that terminateCallInternal and shouldTerminateCall treat as a
        // call not yet established.
        call.setId(-1);
        call.setPeer(normalizedUri);
        call.setIncoming(false);
        call.setState(Call.State.STATE_CALLING);
        call.setTech(Tech.TECH_VOIP);
        // The previous call is copied before currentCall is replaced. Without the copy, its peer
        // would be lost for the hold-then-call step below.
        final CallInfo previousCall = (currentCall != null ? new CallInfo(currentCall.getCall()) : null);
        currentCall = new CallInfo(call, callType);
        // The entry must be in the map before notifyIncomingCall. That method shows a notification
        // only for peers already stored.
        synchronized (callsLock) {
            ongoingCalls.put(call.getPeer(), currentCall);
        }

        launchPhoneView(normalizedUri, call.getTech());
        notifyIncomingCall(call);
        // An active conference takes precedence over a held single call, unless audio is already
        // routed to a call.
        if (ConferenceCallsManagerProvider.getInstance().hasActiveConference() && !isAudioRouted()) {
            handleOutgoingConference(normalizedUri, callType);
        } else if (previousCall != null) {
            handleOutgoingMultiCall(previousCall.getPeer(), normalizedUri, callType);
        } else {
            requestMakeCall(normalizedUri, callType);
        }
    }

    /**
     * Determines if it is possible it starts a call.
     *
     * @param calleeUri           the contact's URI
     * @param callType            the type of call to execute
     * @param ignoreBatteryLevels indicates if low battery levels should be ignored and allowed to
     *                            carry on with the call
     * @return true, if the call attemp may continue, false otherwise
     */
    private boolean validateOutgoingCall(final URI calleeUri, final CallType callType, final boolean ignoreBatteryLevels) {
        if (PhoneNumberUtils.isEmergencyNumber(calleeUri.getUsername())
                || com.dortatra.wcl.PhoneNumberUtils.isUSSD(calleeUri.getUsername(false))) {
            if (!PermissionUtils.hasPermission(WmcApplication.getContext(), Manifest.permission.CALL_PHONE)) {
                return false;
            }
            // emergency and USSD numbers are handed to the native dialer
            COMLib.getContext().startActivity(IntentCreator.CallIntents.createDialIntent(calleeUri.getUsername(false)));
            // false is returned even after the dial intent is started, so the caller reports a
            // failed result and no VoIP call is created.
            return false;
        }

        if (ongoingCalls.size() > 0) {
            ReportManagerAPI.debug(TAG, "Making call to " + calleeUri + ". Already on call with the following contacts: ");
            for (URI uri : ongoingCalls.keySet()) {
                ReportManagerAPI.debug(TAG, "> with uri: " + uri.getUsername());
                CallInfo currentCallInfo = ongoingCalls.get(uri);
                // Any call not yet connected blocks a new outgoing call, whatever the other checks
                // say.
                if (currentCallInfo != null && !currentCallInfo.isConnected()) {
                    ReportManagerAPI.warn(TAG, "pending call is in line to be established, unable to make new call");
                    CallNetworkHelper.showToastWithDuration(R.string.call_dialer_not_registered, Toast.LENGTH_SHORT);
                    return false;
                }
            }
            final boolean onCallWithContact = ongoingCalls.containsKey(calleeUri);
            final int messageTextId = (onCallWithContact ? R.string.call_on_call_with_contact : R.string.call_on_call);
            // With multiple calls disabled, every new call is refused while a call exists. With
            // them enabled, only a second call to a peer already on a call is refused.
            if (!AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_make_multiple_calls")) {
                CallNetworkHelper.showToastWithDuration(messageTextId, Toast.LENGTH_SHORT);
                return false;
            } else if (onCallWithContact) {
                CallNetworkHelper.showToastWithDuration(messageTextId, Toast.LENGTH_SHORT);
                return false;
            }
        }

        /** Check for sign-in state before trying to dial */
        Session.SessionState sessionState = SessionAPI.getSessionState();
        if (sessionState != Session.SessionState.REG_STATE_REGISTERED) {
            ReportManagerAPI.debug(TAG, "Show no connection dialog");
            showCallUnavailableDialog(calleeUri, callType);
            return false;
        }
        if (!isCallTypeSupported(callType)) {
            ReportManagerAPI.debug(TAG, "Device is on invalid network mode");
            showWeakDataConnectionDialog();
            return false;
        }
        final int maxSimultaneousCalls = ConfigurationCache.INSTANCE.getMaxSimultaneousCalls();
        // Example: with a maximum of 2, one call gives 1 >= 2 (false) and dialing may go on; two
        // calls give true. A maximum of 0 always counts as reached, even with no calls, since 0 >=
        // 0.
        final boolean totalCallsReached = (maxSimultaneousCalls == 0 && ongoingCalls.size() == 1 ? true : ongoingCalls.size() >= ConfigurationCache.INSTANCE.getMaxSimultaneousCalls());
        // With call waiting turned off in preferences, any existing call also blocks a new
        // outgoing call.
        final boolean shouldShowMaxCalls = totalCallsReached || (!AppPreferences.isCallWaitingEnabled() && ongoingCalls.size() > 0);
        if (shouldShowMaxCalls) {
            showMaxCallsDialog();
            return false;
        }

        /** Check if is blacklisted */
        ServiceFeature uriFeature;
        // The feature passed to the blacklist check follows the call type. Unknown types are
        // checked as a plain voice call.
        switch (callType) {
            case CALLTYPE_VOICE:
            case CALLTYPE_VOICE_ONLY:
                uriFeature = ServiceFeature.IP_VOICE_CALL;
                break;
            case CALLTYPE_VOICE_BREAKOUT:
            case CALLTYPE_VOICE_ONLY_BREAKOUT:
                uriFeature = ServiceFeature.IP_VOICE_CALL_BREAKOUT;
                break;
            case CALLTYPE_VIDEO:
            case CALLTYPE_VIDEO_ONLY:
                uriFeature = ServiceFeature.IP_VIDEO_CALL;
                break;
            case CALLTYPE_VIDEO_BREAKOUT:
            case CALLTYPE_VIDEO_ONLY_BREAKOUT:
                uriFeature = ServiceFeature.IP_VIDEO_CALL_BREAKOUT;
                break;
            default:
                uriFeature = ServiceFeature.IP_VOICE_CALL;
                break;
        }

        if (!com.dortatra.wcl.PhoneNumberUtils.isValidNumber(calleeUri.getUsername())) {
            CallNetworkHelper.showToastWithDuration(R.string.call_number_not_valid, Toast.LENGTH_SHORT);
            return false;
        }

        if (BlackListManager.getInstance().isBlockedForService(calleeUri, uriFeature)) {
            // A blocked number is not dialed here. DialCallTask is handed to the blocked dialog,
            // and false is returned.
            BlackListUtils.showBlockedDialog(calleeUri, new DialCallTask(this, calleeUri, callType), uriFeature);
            return false;
        } else if (!ignoreBatteryLevels && DeviceUtils.isBatteryLowAndUnplugged()) {
            showLowBatteryDialog(calleeUri, callType);
            return false;
        }

        // Passing every check still fails for a URI the URI class reports as invalid.
        return calleeUri.isValid();
    }

    /**
     * Checks if is call type is supported in stack.
     *
     * @param callType
     * @return true, if is it supported, false otherwise
     */
    private boolean isCallTypeSupported(final CallType callType) {
        boolean result = false;
        switch (callType) {
            case CALLTYPE_VOICE:
            case CALLTYPE_VOICE_BREAKOUT:
            case CALLTYPE_VOICE_ONLY:
            case CALLTYPE_VOICE_ONLY_BREAKOUT:
                result = CallNetworkHelper.isVoipAuthorized();
                break;
            case CALLTYPE_VIDEO:
            case CALLTYPE_VIDEO_BREAKOUT:
            case CALLTYPE_VIDEO_ONLY:
            case CALLTYPE_VIDEO_ONLY_BREAKOUT:
                result = CallNetworkHelper.isVideoVoipAuthorized();
                break;
            default:
                /** Nothing to do */
        }
        return result;
    }

    /**
     * Issues a call request to the stack.
     *
     * @param calleeUri the URI to be called
     * @param callType  the call type
     */
    void requestMakeCall(final URI calleeUri, CallType callType) {
        // With the capabilities flag on, the call is placed only after the capabilities fetch.
        if (AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_make_capabilities_fetch")) {
            boolean isAudioCall = !CallUtils.isVideoCallType(callType);
            fetchCapabilitiesThenCall(calleeUri, isAudioCall);
        } else {
            CallAPI.makeCall(this, calleeUri, callType);
        }
    }

    /**
     * Fetch the capabilities of a contact prior to starting a call.
     *
     * @param calleeUri      the callee's URI
     * @param isAudioCall true if it is an audio call, false otherwise
     */
    private void fetchCapabilitiesThenCall(final URI calleeUri, final boolean isAudioCall) {
        CapabilitiesManager.getInstance().requestCapabilitiesForced(calleeUri, new CapabilitiesFetchCallback(this, isAudioCall, calleeUri), true);
    }

    /**
     * Determines the call type to use, based in the configuration file (and other checks).
     *
     * @param isAudioCall true if it is an audio call, false otherwise
     * @return a valid CallType
     */
    CallType resolveCallType(final boolean isAudioCall) {
        // Examples: for an audio call with breakout on, image breakout off and upgrade enabled,
        // the result is CALLTYPE_VOICE_ONLY_BREAKOUT. For a video call with image breakout on and
        // upgrade enabled, it is CALLTYPE_VIDEO_BREAKOUT; with upgrade disabled, it is
        // CALLTYPE_VIDEO_ONLY_BREAKOUT.
        final boolean isAudioCapable = CapabilityFlags.isVideoUpgradeVoipEnabled();
        CallType callType;

        if (!isAudioCall && CapabilityFlags.isBreakoutImageEnabled()) {
            callType = (isAudioCapable ? CallType.CALLTYPE_VIDEO_BREAKOUT : CallType.CALLTYPE_VIDEO_ONLY_BREAKOUT);
        } else {
            callType = isAudioCapable ? (isAudioCall ? CallType.CALLTYPE_VOICE : CallType.CALLTYPE_VIDEO) : (isAudioCall ? CallType.CALLTYPE_VOICE_ONLY : CallType.CALLTYPE_VIDEO_ONLY);

            // The voice breakout type is used only when image breakout and upgrade are both
            // enabled. Otherwise the voice-only breakout type is used.
            if (isAudioCall && CapabilityFlags.isBreakoutEnabled()) {
                // Audio breakout call enabled
                callType = (CapabilityFlags.isBreakoutImageEnabled() ? isAudioCapable : false) ? CallType.CALLTYPE_VOICE_BREAKOUT
                        : CallType.CALLTYPE_VOICE_ONLY_BREAKOUT;
            }
        }
        return callType;
    }

    /**
     * Returns true if the first call with the given technology is active.
     *
     * @param tech the type of call technology
     * @return true, if there is an active call, false otherwise
     */
    private boolean hasActiveVoipCall(final Tech tech) {
        if (ongoingCalls.size() == 0) {
            return false;
        }
        for (CallInfo callInfo : ongoingCalls.values()) {
            if (callInfo.getTech() != tech) {
                continue;
            }

            // Only the first call with the given tech decides the result.
            switch (callInfo.getState()) {
                case STATE_CALLING:
                case STATE_RINGING:
                case STATE_CONNECTING:
                case STATE_CONNECTED:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Starts a call hangup operation.
     *
     * @param callUri the callee's URI
     */
    private void terminateCallInternal(final URI callUri) {
        ReportManagerAPI.debug(TAG, "terminateCall | uri=" + callUri + " | container=" + ongoingCalls.containsKey(callUri));

        // An id of -1 marks a call that startOutgoingCall created locally before the stack
        // assigned an id. Such a call is removed from the map and the call focus is moved before
        // the hangup is sent. The stack may then report no state event that would remove it.
        if (ongoingCalls.containsKey(callUri) && ongoingCalls.get(callUri).getCall().getId() == -1) {
            synchronized (callsLock) {
                ReportManagerAPI.debug(TAG, "terminateCall | call not yet established | do not make call");
                ongoingCalls.remove(callUri);
                handleMultiCallTerminated(callUri);
                CallAPI.hangupCall(new HangupNotEstablishedCallback(this), callUri);
            }
        } else {
            CallAPI.hangupCall(new HangupCallCallback(this), callUri);
        }
    }

    /**
     * Answer incoming call in a separated thread.
     *
     * @param uri
     */
    private void answerCallInThread(final URI uri) {
        new Thread(new RejectCallRunnable(this, uri)).start();
    }

    /**
     * Rejects incoming call in a separated thread.
     *
     * @param uri
     */
    private void rejectCallInThread(final URI uri) {
        new Thread(new HangupCallRunnable(this, uri)).start();
    }

    /**
     * Answers the incoming call as soon as possible, without any sort of delays.
     *
     * @param uri
     */
    void answerCallNow(final URI uri) {
        ReportManagerAPI.debug(TAG, "Answer call for number " + uri.getUsername());
        CallAPI.answerCall(new AnswerCallCallback(this), uri);
    }

    /**
     * Answers the incoming call as audio as soon as possible, without any sort of delays.
     *
     * @param uri
     */
    void answerCallAsAudioNow(final URI uri) {
        ReportManagerAPI.debug(TAG, "Answer call as audio for number " + uri.getUsername());
        CallAPI.answerCall(new AnswerCallErrorCallback(this), uri, AnswerCallType.ANSWER_CALLTYPE_VOICE);
    }

    /**
     * Handles answering an incoming call when another call is already in place.
     *
     * @param currentCallUri the URI of the current call
     * @param newCallUri     the URI of the new call
     * @param asAudio        true if the call should be answered as audio only, false to keep the
     *                       original call type
     */
    private void handleIncomingMultiCall(final URI currentCallUri, final URI newCallUri, final boolean asAudio) {
        ReportManagerAPI.debug(TAG, "handleIncomingMultiCallSupport " +
                "| currentCallUri=" + currentCallUri +
                " | newCallUri=" + newCallUri +
                " | answerAsAudio=" + asAudio);
        // A call already on local hold is not held again, since that would send a second hold
        // request. The new call is answered at once.
        if (isCallOnHold(currentCallUri)) {
            ReportManagerAPI.debug(TAG, "call already on hold | no need to send second hold INVITE");
            if (asAudio) {
                answerCallAsAudioNow(newCallUri);
            } else {
                answerCallNow(newCallUri);
            }
        } else {
            // The answer is deferred to HoldCallCallback, which carries the asAudio choice and the
            // new call URI.
            holdCall(currentCallUri, new HoldCallCallback(this, asAudio, newCallUri));
        }
    }

    /**
     * Handles making an outgoing call, in case a call is already in place.
     *
     * @param currentCallUri the URI of the current call
     * @param newCallUri     the URI of the new call
     * @param callType       the type of call to start
     */
    private void handleOutgoingMultiCall(final URI currentCallUri, final URI newCallUri, CallType callType) {
        ReportManagerAPI.debug(TAG, "handleOutgoingMultiCallSupport " +
                "| currentCallUri=" + currentCallUri +
                " | newCallUri=" + newCallUri +
                " | callType=" + callType);
        // Same rule as for incoming calls: the current call is held first unless it is already on
        // local hold.
        if (isCallOnHold(currentCallUri)) {
            ReportManagerAPI.debug(TAG, "call already on hold | no need to send second hold INVITE " +
                    "| contains uri=" + ongoingCalls.containsKey(newCallUri));
            requestMakeCall(newCallUri, callType);
        } else {
            holdCall(currentCallUri, new HoldCallThenMakeCallCallback(this, newCallUri, callType));
        }

    }

    /**
     * Handles making an outgoing call, in case an audio conference is already in place.
     *
     * @param callUri  the URI of the new call
     * @param callType the type of call to start
     */
    private void handleOutgoingConference(final URI callUri, CallType callType) {
        ReportManagerAPI.debug(TAG, "handleOutgoingMultiConferenceSupport | callUri=" + callUri + " | callType=" + callType);
        final ConferenceInfo ongoingConference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // The conference is held first unless it is already on local hold. When there is no
        // conference info, the call is made directly.
        if (ongoingConference != null && ongoingConference.getConferenceCall().getAudioState() != ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD) {
            ConferenceCallsManagerProvider.getInstance().holdConference(ongoingConference.getConferenceCall().getUri(), new HoldConferenceCallCallback(this, callUri, callType));
        } else {
            ReportManagerAPI.warn(TAG, "conference already on hold | no need to send second hold INVITE");
            requestMakeCall(callUri, callType);
        }
    }

    /**
     * Handles answering an incoming call, in case an audio conference is already in place.
     *
     * @param callUri the URI of the incoming call
     * @param asAudio true if the call should be answered as audio only
     */
    private void handleIncomingConference(final URI callUri, final boolean asAudio) {
        final ConferenceInfo ongoingConference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // The conference is held first unless it is already on local hold; HoldCallCallback then
        // answers the call.
        if (ongoingConference.getConferenceCall().getAudioState() != ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD) {
            ConferenceCallsManagerProvider.getInstance().holdConference(ongoingConference.getConferenceCall().getUri(), new HoldCallCallback(this, asAudio, callUri));
        } else if (asAudio) {
            answerCallAsAudioNow(callUri);
        } else {
            answerCallNow(callUri);
        }
    }

    /**
     * Requests the last valid video frame
     *
     * @param uri the uri of the call for which the last valid frame is being requested
     */
    void requestLastVideoFrame(final URI uri) {
        if (AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_show_last_video_frame")) {
            CallImageHelper.loadCallImage(new LastVideoFrameCallback(this, uri), uri);
        }
    }

    /**
     * Clears the last video frame placeholder of the given call.
     *
     * @param uri the uri of the call for which the placeholder is being set
     */
    final void setLastVideoFramePlaceholder(final URI uri) {
        if (AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_show_last_video_frame")) {
            CallAPI.setLastVideoFramesPlaceholder(new SetPlaceholderCallback(this), uri, null, null, null, null);
        }
    }

    /**
     * Handles starting a multi call, in case a call is already in place.
     *
     * @param currentCallUri the URI of the current call
     * @param newCallUri     the URI of the new call
     */
    private void handleMultiCall(final URI currentCallUri, final URI newCallUri) {
        ReportManagerAPI.debug(TAG, "handleMultiCallSupport " +
                "| currentCallUri=" + currentCallUri +
                " | newCallUri=" + newCallUri);

        final UnholdCallCallback unholdCallCallback = new UnholdCallCallback(this);
        // Swapping holds the focused call and then unholds the other one. If the focused call is
        // already held, only the unhold is sent.
        if (isCallOnHold(currentCallUri)) {
            ReportManagerAPI.debug(TAG, "call already on hold | no need to send second hold INVITE");
            unholdCall(newCallUri, unholdCallCallback);
        } else {
            holdCall(currentCallUri, new SwapCallsHoldCallback(this, newCallUri, unholdCallCallback));
        }
    }

    /**
     * Verifies if a call is on hold
     *
     * @param uri the uri of the call whose state is being checked
     * @return true, if the call is on hold. False otherwise.
     */
    private boolean isCallOnHold(final URI uri) {
        // Only local hold counts, so a call held by the remote side is held again.
        return ongoingCalls.containsKey(uri) && ongoingCalls.get(uri).getAudioStatus() == MediaStatus.MEDIASTATUS_LOCAL_HOLD;
    }

    /**
     * Rejects incoming call immediately.
     *
     * @param uri
     */
    void rejectCallNow(final URI uri) {
        CallAPI.rejectCall(new RejectCallNowCallback(this), uri);
    }

    /**
     * Notifies the ongoing call state listeners.
     */
    private void notifyCallStateOngoing(Call.State callState) {
        for (CallStateListener callback : callStateOngoingListeners) {
            callback.onCallStateChanged(callState);
        }
    }

    /**
     * Handles a call established success.
     *
     * @param call the call information
     */
    private void handleCallConnected(final Call call) {
        ReportManagerAPI.debug(TAG, "Active conferences=" + ConferenceCallsManagerProvider.getInstance().hasActiveConference() + " | active calls=" + ongoingCalls.size());
        // When a conference is active and the call's audio is active or on remote hold, the
        // conference path handles the event.
        if (ConferenceCallsManagerProvider.getInstance().hasActiveConference() && (call.getAudioStatus() == MediaStatus.MEDIASTATUS_ACTIVE || call.getAudioStatus() == MediaStatus.MEDIASTATUS_REMOTE_HOLD)) {
            handleMultiConferenceConnected(call);
            return;
        }
        // A single tracked call gets the single-call path and then a state refresh. Any other
        // count goes to the multi-call path.
        if (ongoingCalls.size() == 1) {
            handleSingleCallConnected(call);
            updateCallStates(call);
            return;
        }
        handleMultiCallConnected(call);
    }

    /**
     * Handles the single call established event
     *
     * @param call the call information
     */
    private void handleSingleCallConnected(final Call call) {
        // When the focused call is already connected or ended, the connected listeners are not
        // notified again and no view is launched.
        if (!isCallStateActive()) {
            return;
        }
        for (CallErrorListener callback : callStateChangedListeners) {
            callback.onCallAnswered(call);
        }
        if (DeviceUtils.isTabletDevice()) {
            launchOngoingTabletView(call.getPeer());
        } else {
            launchOngoingPhoneView(call.getPeer());
        }
    }

    /**
     * Launches the OnGoing Phone CallsOngoingCallActivity.
     *
     * @param peer
     */
    private void launchOngoingPhoneView(final URI peer) {
        // The ongoing view is not started when it is already showing. It is also not started when
        // a different focused call exists outside the CONNECTING state.
        if (AppUtils.isActivityShowing(CallsOngoingCallActivity.class)) {
            ReportManagerAPI.debug(TAG, "onSingleCallConnectedPhone " +
                    "| not launched | view already on top " +
                    "| ongoingCall" +
                    " | uri=" + peer);
        } else if (currentCall != null && currentCall.getCall() != null && !currentCall.getPeer().equals(peer) && currentCall.getCall().getState() != Call.State.STATE_CONNECTING) {
            ReportManagerAPI.debug(TAG, "onSingleCallConnectedPhone " +
                    "| not launched | call does not match" +
                    " | ongoingCall" +
                    " | uri=" + peer +
                    " | state=" + currentCall.getCall().getState());
        } else {
            ReportManagerAPI.debug(TAG, "onSingleCallConnectedPhone | ongoingCall" +
                    " | uri=" + peer +
                    " | state=" + currentCall.getCall().getState());
            COMLib.getContext().startActivity(IntentCreator.CallIntents.createOngoingCallActivityIntent(peer));
        }
    }

    /**
     * Launches the OnGoing Tablet view.
     *
     * @param peer
     */
    private void launchOngoingTabletView(final URI peer) {
        if (AppUtils.isActivityShowing(CallsOngoingCallActivity.class)) {
            ReportManagerAPI.debug(TAG, "onSingleCallConnectedTablet " +
                    "| not launched | view already on top " +
                    "| ongoingCall" +
                    " | uri=" + peer);
        } else if (currentCall != null && currentCall.getCall() != null && !currentCall.getPeer().equals(peer) && currentCall.getCall().getState() != Call.State.STATE_CONNECTING) {
            ReportManagerAPI.debug(TAG, "onSingleCallConnectedTablet " +
                    "| not launched | call does not match" +
                    " | ongoingCall" +
                    " | uri=" + peer +
                    " | state=" + currentCall.getCall().getState());
        } else {
            ReportManagerAPI.debug(TAG, "onSingleCallConnectedTablet | ongoingCall" +
                    " | uri=" + peer +
                    " | state=" + currentCall.getCall().getState());
            COMLib.getContext().startActivity(IntentCreator.CallIntents.createOngoingCallScreenIntent(peer));
        }
    }

    /**
     * Handles the multi call established event
     *
     * @param call the call information
     */
    private void handleMultiCallConnected(final Call call) {
        // While the current call is still calling or ringing, another call connecting only updates
        // its own entry. The focus stays on the unanswered call.
        if (currentCall.getState() == Call.State.STATE_CALLING || currentCall.getState() == Call.State.STATE_RINGING) {
            ReportManagerAPI.debug(TAG, "onMultiCallConnected | current call is outgoing and it hasn't been answered");
            addOrUpdateCall(call);
            return;
        }

        // A second CONNECTED event for the current call in the same state is a duplicate. Only the
        // stored data is refreshed, and no UI is launched.
        if (currentCall.getPeer().equals(call.getPeer()) && currentCall.getState() == call.getState()) {
            currentCall.updateCall(call, currentCall.getCallType());
            synchronized (callsLock) {
                ongoingCalls.replace(currentCall.getPeer(), currentCall);
            }
            ReportManagerAPI.debug(TAG, "onMultiCallConnected | duplicated event discarded - uri=" + call.getPeer());
            return;
        }

        // If audio is neither active nor on remote hold, the call is still being unheld. The event
        // is dropped, and a later CONNECTED event with active audio completes the switch.
        if (call.getAudioStatus() != MediaStatus.MEDIASTATUS_ACTIVE && call.getAudioStatus() != MediaStatus.MEDIASTATUS_REMOTE_HOLD) {
            ReportManagerAPI.debug(TAG, "onMultiCallConnected | unhold in process | audioStatus=" + call.getAudioStatus());
            return;
        }

        for (CallErrorListener callback : callStateChangedListeners) {
            callback.onCallAnswered(call);
        }

        ReportManagerAPI.debug(TAG, "Call to be on hold=" + currentCall.getPeer());

        if (DeviceUtils.isTabletDevice()) {
            launchOngoingTabletView(currentCall.getPeer());
        } else {
            launchOngoingPhoneView(currentCall.getPeer());
        }

        final Call previousCall = currentCall.getCall();
        // currentCall is cleared before updateCallStates and updateCallType run. This makes the
        // connected call the new current call, and the previous one is then handled as waiting.
        // The views launched above still use the old current call.
        currentCall = null;
        updateCallStates(call);
        updateCallType(call);
        notifyOngoingCall(call);
        notifyCallWaitingCleared(previousCall);
    }

    /**
     * Handles the audio conference call established event
     *
     * @param call the call information
     */
    private void handleMultiConferenceConnected(final Call call) {
        if (currentCall.getState() == Call.State.STATE_CALLING || currentCall.getState() == Call.State.STATE_RINGING) {
            ReportManagerAPI.debug(TAG, "onMultiConferenceConnected | current call is outgoing and it hasn't been answered");
            addOrUpdateCall(call);
            return;
        }

        if (currentCall.getPeer().equals(call.getPeer()) && currentCall.getState() == call.getState()) {
            currentCall.updateCall(call, currentCall.getCallType());
            synchronized (callsLock) {
                ongoingCalls.replace(currentCall.getPeer(), currentCall);
            }
            ReportManagerAPI.debug(TAG, "onMultiConferenceConnected | duplicated event discarded - uri=" + call.getPeer());
            return;
        }

        if (DeviceUtils.isTabletDevice()) {
            launchOngoingTabletView(currentCall.getPeer());
        } else {
            launchOngoingPhoneView(currentCall.getPeer());
        }

        // The connected call takes the focus from the held conference.
        setCallFocused(true);
        final Call previousCall = currentCall.getCall();
        currentCall = null;
        updateCallStates(call);
        updateCallType(call);
        notifyOngoingCall(call);
        notifyCallWaitingCleared(previousCall);
    }

    /**
     * Notifies the audio listeners if the audio status changed.
     *
     * @param previousMediaStatus the status of the call media when audio changed was called
     * @param call                the new call information to compare the status against
     */
    private void notifyAudioStatusChanged(MediaStatus previousMediaStatus, Call call) {

        // The audio listeners are notified only when the audio status actually changed.
        if (previousMediaStatus != call.getAudioStatus()) {
            for (CallAudioChangedListener callbacks : audioChangedListeners) {
                callbacks.onAudioStateChanged();
            }
        }
    }

    /**
     * Updates the UI with a message to show if the call has been successful.
     *
     * @param result true if the call was successful, false otherwise.
     */
    private void notifyCallStateResults(boolean result) {
        for (MakeCallListener callback : callStateResultListeners) {
            callback.onMakeCallResult(result);
        }
    }

    /**
     * Returns true if there is no current call or it is calling/ringing/connecting/(session)null/unknown.
     */
    private boolean isCallStateActive() {
        if (currentCall != null) {
            switch (currentCall.getState()) {
                case STATE_CALLING:
                case STATE_RINGING:
                case STATE_CONNECTING:
                case STATE_NULL:
                case STATE_UNKNOWN:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the call terminated should terminate the call UI too.
     *
     * @param call the terminated call
     * @return true if the call should be terminated, false otherwise
     */
    private boolean shouldTerminateCall(final Call call) {
        boolean shouldTerminate;
        // Without a focused call, the entry is dropped, but the UI is left unchanged.
        if (currentCall == null) {
            synchronized (callsLock) {
                ongoingCalls.remove(call.getPeer());
            }
            ReportManagerAPI.debug(TAG, "should terminate call=" + false);
            return false;
        }
        CallInfo callInfo;
        synchronized (callsLock) {
            callInfo = ongoingCalls.get(call.getPeer());
        }
        if (callInfo != null && callInfo.getPeer() != null) {
            // A stored call with a real id that differs from the event's id is a newer call with
            // the same peer. The termination event belongs to an earlier call, so the UI is kept.
            // A stored id of -1 never blocks termination.
            if (callInfo.getCall().getId() > -1 && callInfo.getCall().getId() != call.getId()) {
                ReportManagerAPI.warn(TAG, "should not terminate call, call id: " + callInfo.getCall().getId() + " current call id: " + call.getId());
                return false;
            }
        }
        ReportManagerAPI.debug(TAG, "should terminate call | state=" + currentCall.getState());
        // Only a focused call in a disconnected or other unlisted state keeps the call UI open.
        switch (currentCall.getState()) {
            case STATE_CALLING:
            case STATE_RINGING:
            case STATE_CONNECTING:
            case STATE_NULL:
            case STATE_UNKNOWN:
            case STATE_CONNECTED:
                shouldTerminate = true;
                break;
            default:
                shouldTerminate = false;
        }
        return shouldTerminate;
    }

    /**
     * Notifies the call waiting listeners.
     */
    private void notifyCallWaiting(Call call) {
        for (CallWaitingListener callback : callWaitingListeners) {
            callback.onMultiCallEvent(call);
        }
    }

    /**
     * Clears the waiting dialog (used for both video and audio calls).
     */
    final void notifyCallWaitingClear() {
        // The call-action flag is reset before the listeners run, so they read false.
        setCallActionInProgress(false);
        for (CallWaitingListener callback : callWaitingListeners) {
            callback.onMultiCallEventFailed();
        }
    }

    /**
     * Clears the waiting dialog (used for both video and audio calls).
     */
    private void notifyCallWaitingCleared(Call call) {
        setCallActionInProgress(false);
        for (CallWaitingListener callback : callWaitingListeners) {
            callback.onMultiCallEventSuccess(call);
        }
    }

    /**
     * Processes a call termination.
     *
     * @param call the call information
     */
    private void handleCallTerminated(final Call call) {
        if (!shouldTerminateCall(call)) {
            ReportManagerAPI.debug(TAG, "Call not terminated" +
                    " for number: " + call.getPeer().getUsername() +
                    " | state=" + call.getState() +
                    " | contains call=" + ongoingCalls.contains(call.getPeer()));
            return;
        }

        // The stored CallInfo is taken before removal. This keeps the call's state from before
        // this event, which the missed-call check in cancelCallNotification relies on.
        final CallInfo callInfo = ongoingCalls.get(call.getPeer());
        synchronized (callsLock) {
            ongoingCalls.remove(call.getPeer());
        }

        // The focus is moved after removal, so the ended call cannot be chosen again.
        handleMultiCallTerminated(call.getPeer());

        // The speakerphone is turned off only when the last call ends. With no call left, no call
        // type change is in progress: the change's end event is dropped for a disconnected call
        // (isModifyStateValid), so its flag is cleared here.
        if (ongoingCalls.size() == 0) {
            CallAudioHelper.disableSpeakerphone();
            synchronized (videoLock) {
                videoUpgrading = false;
            }
        }

        // Cancels the upgrade request dialogs
        if (DialogManager.isVisibleWithTag(CANCEL_MODIFY_CALL_DIALOG_TAG, call.getPeer().getUsername())) {
            DialogManager.cancelDialog(CANCEL_MODIFY_CALL_DIALOG_TAG);
        }
        if (DialogManager.isVisibleWithTag(MODIFY_CALL_DIALOG_TAG, call.getPeer().getUsername())) {
            DialogManager.cancelDialog(MODIFY_CALL_DIALOG_TAG);
        }

        // if at least one active call remains, don't reset audio routed
        setAudioRouted(ongoingCalls.size() > 0 ? isAudioRouted() : false);
        // Example: when no calls remain and a conference is active, the conference is marked on
        // hold. While other calls remain, the current on-hold value is kept.
        ConferenceCallsManagerProvider.getInstance().setHoldPending(ongoingCalls.size() == 0 ? ConferenceCallsManagerProvider.getInstance().hasActiveConference() : ConferenceCallsManagerProvider.getInstance().isHoldPending());
        // With no call left, an active conference takes the focus back.
        if (ongoingCalls.size() == 0 && ConferenceCallsManagerProvider.getInstance().hasActiveConference()) {
            setCallFocused(false);
        }

        /** Cancels current call notification with the instance of the call before the update */
        if (callInfo != null) {
            // The notification is cancelled only when the call was still tracked before this
            // event.
            cancelCallNotification(call, callInfo.getCall());
        }

        for (CallStateListener callbacks : callStateOngoingListeners) {
            callbacks.onCallTerminated(call);
        }


        if (currentCall != null && currentCall.getPeer() != null && call.getPeer() != null) {
            // Shown before the focus is cleared, while an ended focused call still holds its last
            // state, which tells whether it was established.
            showDisconnectReason(call);
            // Focus is cleared when the ended call was focused or when no call remains. Otherwise
            // it stays on the remaining call.
            if (URIUtils.compare(call.getPeer(), currentCall.getPeer()) || ongoingCalls.size() == 0) {
                /** Clears current call */
                currentCall = null;
            }
            DialogManager.cancelDialog(NOTIFICATION_TAG);
        } else {
            ReportManagerAPI.error(TAG, "URI null while terminating call");
        }
    }

    /**
     * Processes a multi call termination.
     *
     * @param uri the call URI
     */
    private void handleMultiCallTerminated(URI uri) {
        // The focus is reassigned when the ended call was the focused one, or when the focused
        // call is not yet connected.
        if (uri.equals(currentCall.getPeer()) || currentCall.getState() != Call.State.STATE_CONNECTED) {
            ReportManagerAPI.debug(TAG, "onCallTerminated" +
                    " | mOngoingCalls.size()=" + ongoingCalls.size());

            if (hasOngoingCalls()) {
                final URI currentCallPeer = currentCall.getPeer();
                URI newPeer;
                synchronized (callsLock) {
                    // The new focus is the first key in ConcurrentHashMap iteration order. That
                    // order is not defined, so with three or more calls it is not necessarily the
                    // most recent call. currentCall must be non-null on entry, because it is read
                    // in the condition above.
                    newPeer = ongoingCalls.keySet().iterator().next();
                    currentCall = ongoingCalls.get(newPeer);
                    showLastVideoFrame(currentCall.getPeer());
                    if (!currentCall.isConnected() || currentCall.getPeer().equals(currentCallPeer)) {
                        ReportManagerAPI.debug(TAG, "handleMultiCallTerminated | call not established | peer=" + currentCall.getPeer());
                    }
                }
            }
        }
    }

    /**
     * Updates the UI when changing from a call state to another (used for both video and audio calls).
     */
    final void notifyCallStateChangedStart() {
        for (CallErrorListener callback : callStateChangedListeners) {
            callback.onCallCancelled();
        }
    }

    /**
     * Clears the state changed dialog (used for both video and audio calls).
     */
    private void notifyCallStateChangedStop() {
        for (CallErrorListener callback : callStateChangedListeners) {
            callback.onCallFailed();
        }
    }

    /**
     * Displays the related call disconnection reason message
     * <p>
     * Shows different dialogs according to the call state, the call termination reason and the call
     * establishment state
     *
     * @param call the call information
     */
    private void showDisconnectReason(final Call call) {
        boolean established = (currentCall != null && currentCall.getCall().getState() == Call.State.STATE_CONNECTED);
        ReportManagerAPI.debug(TAG, "Ringing reason=" + call.getStateRingingReason() + "| Disconnected reason=" + call.getStateDisconnectedReason() + " | call established=" + established);
        // Canceled and terminated calls show nothing. The other reasons react only when the call
        // was not established, and mostly only for outgoing calls.
        switch (call.getStateDisconnectedReason()) {
            case REASON_CANCELED:
            case REASON_TERMINATED:
                break;
            case REASON_CONNECTION_ERROR:
            case REASON_INVALID:
                if (established) {
                    CallNetworkHelper.showToastWithDuration(R.string.calls_status_connection_lost, Toast.LENGTH_SHORT);
                } else if (call.getIncoming() || !CallActionHelper.canSuggestCsCall(call.getPeer().getUsername())) {
                    CallNetworkHelper.showToastWithDuration(R.string.call_not_established_simple, Toast.LENGTH_SHORT);
                } else {
                    CallActionHelper.fallbackToCsCall(call.getPeer().getUsername());
                }
                break;
            case REASON_CONNECTION_LOST:
                if (!established && !call.getIncoming()) {
                    CallActionHelper.showReconnectDialog(call.getPeer(), call.getHasVideo(), null, null);
                }
                break;
            case REASON_DECLINED:
            case REASON_TIMEOUT:
                if (!established && !call.getIncoming()) {
                    CallActionHelper.showNotAnsweringDialog(call.getPeer(), call.getStateDisconnectedReason());
                }
                break;
            default:
                ReportManagerAPI.warn(TAG, "onCallTerminatedReason" +
                        " | unknown call terminated reason=" + call.getStateDisconnectedReason());
                break;
        }
    }

    /**
     * Returns true if the call technology is VoIP.
     *
     * @return {@code true} if it was a VoIP call, {@code false} otherwise
     */
    private boolean isVoipCall(final Call call) {
        return call.getTech() == Tech.TECH_VOIP;
    }

    /**
     * Handles the call state events that have been triggered.
     * <p>
     * Depending on the current call state performs the correspondent actions.
     *
     * @param call the call information
     */
    private void handleCallStateEvent(final Call call) {

        ReportManagerAPI.debug(TAG, "onCallStateEvent" +
                " | state=" + call.getState() +
                " | audioStatus=" + call.getAudioStatus() +
                " | uri=" + call.getPeer() +
                " | mCurrentCall=" + (currentCall == null ? "-" : currentCall.getPeer()) +
                " | direction=" + (call.getIncoming() ? "incoming" : "outgoing"));

        switch (call.getState()) {
            case STATE_CONNECTING:
                // Audio counts as routed from CONNECTING on, and the conference is no longer
                // treated as on hold.
                setAudioRouted(true);
                ConferenceCallsManagerProvider.getInstance().setHoldPending(false);
                // For incoming calls the speakerphone state is applied again when the platform
                // supports speakerphone mode.
                if (call.getIncoming() && PlatformService.getMaxAudioLevels().speakerPhoneMode) {
                    /** Re-applies the speakerphone state for incoming calls */
                    CallAudioHelper.setSpeakerphone(CallAudioHelper.isSpeakerphoneOn());
                }
                // fall through
            case STATE_CALLING:
            // CONNECTING falls through here, so it also clears the flash SMS dialog and refreshes
            // the notification.
            case STATE_RINGING:
                clearFlashSmsNotification();
                updateCallStates(call);
                notifyCallStateOngoing(call.getState());
                notifyIncomingCall(call);
                break;
            // NULL and UNKNOWN first store the state, then fall through to the termination
            // handling.
            case STATE_NULL:
            case STATE_UNKNOWN:
                updateCallStates(call);
                // fall through
            case STATE_DISCONNECTED:
                /** Notifies the user interface of the termination of the call. */
                callComposerManager.closeCallComposerSession(call.getPeer());
                // The listeners are told the call ended and any pending upgrade dialog for the
                // peer is removed before the call data is cleaned up.
                dismissIncomingUpgradeRequest(call.getPeer());
                handleCallTerminated(call);
                break;
            case STATE_CONNECTED:
                Call.MediaStatus oldAudioStatus;
                synchronized (callsLock) {
                    // The old audio status is read before handleCallConnected, which updates the
                    // stored CallInfo. Reading it afterwards would compare the new status with
                    // itself, and no audio change would ever be reported. The peer must already be
                    // in ongoingCalls here.
                    oldAudioStatus = ongoingCalls.get(call.getPeer()).getAudioStatus();
                }
                handleCallConnected(call);
                notifyAudioStatusChanged(oldAudioStatus, call);
                notifyOngoingCall(call);
                break;
            default:
                break;
        }
    }

    /**
     * Updates ongoing calls if it has a call.
     *
     * @param call the call information
     */
    private void updateCallStates(final Call call) {
        addOrUpdateCall(call);
        updateCurrentCall(call);
    }

    /**
     * Updates ongoing calls if it has a call.
     *
     * @param call the call information
     */
    private void addOrUpdateCall(final Call call) {
        synchronized (callsLock) {
            // A new peer gets a fresh CallInfo. A known peer keeps its stored call type, because
            // only the Call data is updated.
            if (!ongoingCalls.containsKey(call.getPeer())) {
                ongoingCalls.put(call.getPeer(), new CallInfo(call, call.getTimestamp()));
            } else {
                CallInfo callInfo = ongoingCalls.get(call.getPeer());
                callInfo.updateCall(call, callInfo.getCallType());
                ongoingCalls.replace(call.getPeer(), callInfo);
            }
        }
    }

    /**
     * Updates the current call.
     *
     * @param call the call information
     */
    @SuppressWarnings("VariableNotUsedInsideIf")
    private void updateCurrentCall(final Call call) {
        // With no focused call, the stored entry is adopted, so currentCall and the map hold the
        // same object and later updates reach both.
        if (currentCall == null || currentCall.getPeer() == null) {
            if (ongoingCalls.containsKey(call.getPeer())) {
                currentCall = ongoingCalls.get(call.getPeer());
                currentCall.updateCall(call, currentCall.getCallType());
            } else {
                currentCall = new CallInfo(call, call.getTimestamp());
            }
        } else if (currentCall.getPeer().equals(call.getPeer())) {
            currentCall.updateCall(call, currentCall.getCallType());
            synchronized (callsLock) {
                ongoingCalls.replace(currentCall.getPeer(), currentCall);
            }
        }
    }

    /**
     * Updates call type value.
     *
     * @param call
     */
    private void updateCallType(final Call call) {
        synchronized (callsLock) {
            final CallInfo callInfo = ongoingCalls.get(call.getPeer());
            if (callInfo == null) {
                ReportManagerAPI.warn(TAG, "Unable to update current call type - call not found");
                return;
            }
            final CallType callType = callInfo.getCallType();
            // With no focused call, a new CallInfo with the stored call type becomes current and
            // replaces the map entry.
            if (currentCall == null || currentCall.getPeer() == null) {
                currentCall = new CallInfo(call, callType, call.getTimestamp());
                ongoingCalls.put(currentCall.getPeer(), currentCall);
            } else if (currentCall.getPeer().equals(call.getPeer())) {
                currentCall.updateCall(call, callType);
                ongoingCalls.replace(currentCall.getPeer(), currentCall);
            }
        }
    }

    /**
     * Creates the incoming call notification.
     *
     * @param call the call information
     */
    private void notifyIncomingCall(Call call) {
        // Only VoIP calls that are tracked in the map get a notification.
        if (call.getTech() == Tech.TECH_VOIP && ongoingCalls.get(call.getPeer()) != null) {
            showCallNotification(call, false, CallNotificationState.INGOING_CALL_OR_CONFERENCE);
        }
    }

    /**
     * Creates the ongoing call notification.
     *
     * @param call the call information
     */
    private void notifyOngoingCall(Call call) {
        // The ongoing notification is shown only when audio is routed, and no call is calling, ringing
        // or connecting and no conference is being set up.
        if (call.getTech() == Tech.TECH_VOIP && isAudioRouted() && getActiveCall() == null && ConferenceCallsManagerProvider.getInstance().getPendingConference() == null) {
            showCallNotification(call, true, CallNotificationState.ONGOING_CALL_OR_CONFERENCE);
        }
    }

    /**
     * Creates a call notification according to the call information.
     *
     * @param call               the call information
     * @param shouldRouteToCalls the flag must be set to true to route the user to the calls screen when an action is performed ono the notification, false otherwise
     * @param calState
     */
    private void showCallNotification(final Call call, boolean shouldRouteToCalls, CallNotificationState calState) {
        if (ongoingCalls.containsKey(call.getPeer())) {
            synchronized (notificationLock) {
                final CallInfo callInfo = ongoingCalls.get(call.getPeer());
                if (callInfo != null) {
                    // Only live call states get a notification. Ended or unknown states are logged
                    // and skipped.
                    switch (callInfo.getState()) {
                        case STATE_CALLING:
                        case STATE_RINGING:
                        case STATE_CONNECTING:
                        case STATE_CONNECTED:
                            StatusNotificationCallManager.showCallNotification(shouldRouteToCalls, call.getPeer(), calState,
                                    StatusNotificationManager.SoundMode.MUTE, BaseNotification.NotificationType.NOTIFICATION_CALL_ID);
                            break;
                        case STATE_NULL:
                        case STATE_UNKNOWN:
                        case STATE_DISCONNECTED:
                            ReportManagerAPI.debug(TAG, "invalid state to create call notification");
                            break;
                        default:
                            ReportManagerAPI.warn(TAG, "invalid call state");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Destroys the call notification
     */
    private void cancelCallNotification(final Call newCall, Call prevCall) {
        synchronized (notificationLock) {
            ReportManagerAPI.debug(TAG, "Going to cancel cal notification for uri=" + newCall.getPeer() + " and state=" + newCall.getState());

            synchronized (callsLock) {
                // When calls remain, the ongoing notification is shown for the first one in map
                // iteration order.
                if (hasOngoingCalls()) {
                    // shows the ongoing notification of the first remaining call
                    for (URI uri : ongoingCalls.keySet()) {
                        notifyOngoingCall(ongoingCalls.get(uri).getCall());
                        break;
                    }
                } else if (!ConferenceCallsManagerProvider.getInstance().hasActiveConference()) {
                    // it was the last call, clear notification
                    cancelCallNotificationFor(newCall.getPeer());
                }
            }

            // The conference on-hold notification is shown only when no call has audio routed and
            // no call is calling, ringing or connecting.
            if (!isAudioRouted() && ConferenceCallsManagerProvider.getInstance().isHoldPending() && getActiveCall() == null) {
                // show conference on hold notification
                StatusNotificationCallManager.showCallNotification(
                        true,
                        ConferenceCallsManagerProvider.getInstance().getCurrentConferenceUri(),
                        CallNotificationState.ONGOING_CALL_OR_CONFERENCE,
                        StatusNotificationManager.SoundMode.MUTE,
                        BaseNotification.NotificationType.NOTIFICATION_CONFERENCE_ID);
            }

            // an incoming call that never got connected is shown as missed
            if (prevCall.getState() != Call.State.STATE_CONNECTING
                    && prevCall.getState() != Call.State.STATE_CONNECTED
                    && prevCall.getState() != Call.State.STATE_DISCONNECTED
                    && newCall.getIncoming()) {
                // Declined calls are not shown as missed. Canceled, terminated, connection-error,
                // connection-lost and timed-out calls are.
                switch (newCall.getStateDisconnectedReason()) {
                    case REASON_CANCELED:
                    case REASON_TERMINATED:
                    case REASON_CONNECTION_ERROR:
                    case REASON_CONNECTION_LOST:
                    case REASON_TIMEOUT:
                        StatusNotificationCallManager.showCallNotification(
                                true,
                                newCall.getPeer(),
                                CallNotificationState.MISSED_CALL_OR_CONFERENCE,
                                StatusNotificationManager.SoundMode.MUTE_WITH_TICKER,
                                BaseNotification.NotificationType.NOTIFICATION_CALL_ID);
                        break;
                    default:
                        /** Nothing to do */
                }
            }

        }
    }

    /**
     * Cancels the call notification
     *
     * @param uri the callee URI
     */
    final void cancelCallNotificationFor(final URI uri) {
        // The notification id is the URI hash code, so one notification exists per peer and the
        // same URI always finds it.
        StatusNotificationCallManager.cancelCallNotification(uri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_CALL_ID);
    }

    /**
     * Starts the phone Activity.
     *
     * @param uri  the callee's URI
     * @param tech the call technology
     */
    private void launchPhoneView(final URI uri, Tech tech) {
        switch (tech) {
            case TECH_VOIP:
                if (DeviceUtils.isTabletDevice()) {
                    launchCallScreen(uri);
                } else {
                    launchIngoingCallView(uri);
                }
                break;
            default:
            /** Nothing to do */
        }
    }

    /**
     * Launches the ingoing call view for phone devices.
     *
     * @param uri
     */
    private void launchIngoingCallView(URI uri) {
        ReportManagerAPI.debug(TAG, "launchIngoingCallPhoneView | uri=" + uri);
        CallAudioHelper.requestAudioFocus();
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createIngoingCallActivityIntent(uri));
    }

    /**
     * Launches the ingoing call view for tablet devices.
     *
     * @param uri
     */
    private void launchCallScreen(URI uri) {
        CallAudioHelper.requestAudioFocus();
        COMLib.getContext().startActivity(IntentCreator.CallIntents.createIngoingCallScreenIntent(uri));
    }

    /**
     * Constructs the accept callback for the incoming video upgrade dialog.
     *
     * @param peer The URI of the call.
     * @return The callback for the dialog button.
     */
    private DialogAction newUpgradeAcceptCallback(final URI peer) {
        return new UpgradeToVideoCallback(this, peer);
    }

    /**
     * Accepts a call type modification for the given call and sends the acceptModifyCall message.
     *
     * @param peer The URI to send the acceptModifyCall message to.
     */
    final void acceptVideoUpgrade(final URI peer) {
        CallAPI.acceptModifyCall(new ModifyCallStateCallback(this), peer);
    }

    /**
     * Rejects a call type modification for the given call and sends the rejectModifyCall message.
     *
     * @param uri The URI to send the rejectModifyCall message to.
     */
    final void rejectVideoUpgrade(final URI uri) {
        CallAPI.rejectModifyCall(new RejectModifyCallCallback(this), uri);
    }

    /**
     * Constructs the cancel callback for the outgoing video upgrade dialog.
     *
     * @param peer The URI of the call.
     * @return The callback for the dialog button.
     */
    private DialogAction newDowngradeCallback(final URI peer) {
        return new CancelModifyCallDialogCallback(this, peer);
    }

    /**
     * Constructs the reject callback for the incoming video upgrade dialog.
     *
     * @param peer The URI of the call.
     * @return The callback for the dialog button.
     */
    private DialogAction newUpgradeRejectCallback(final URI peer) {
        return new UpgradeToConferenceCallback(this, peer);
    }

    /**
     * Handles a call type modification inside a multi-call environment.
     *
     * @param call
     * @param modifyCallType
     * @param modifyCallTypeState
     * @param modifyCallTypeStateReason
     */
    private void handleModifyCallType(final Call call,
                                      CallType modifyCallType,
                                      ModifyCallTypeState modifyCallTypeState,
                                      ModifyCallTypeStateReason modifyCallTypeStateReason) {
        // Events for peers that are not tracked are ignored.
        if (call == null || call.getPeer() == null || !ongoingCalls.containsKey(call.getPeer())) {
            ReportManagerAPI.warn(TAG, "Call not found on list");
            return;
        }
        final CallInfo callInfo = ongoingCalls.get(call.getPeer());
        if (callInfo == null) {
            return;
        }
        // For a call that is not focused, a finished modification only stores the new type. No
        // dialog or listener is involved.
        switch (modifyCallTypeState) {
            case MODIFY_CALLTYPE_STATE_IN_PROGRESS:
                handleModifyCallTypeInProgress(call, modifyCallType, modifyCallTypeStateReason);
                break;
            case MODIFY_CALLTYPE_STATE_NULL:
                callInfo.updateCall(call, modifyCallType);
                synchronized (callsLock) {
                    ongoingCalls.replace(call.getPeer(), callInfo);
                }
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unknown ModifyCallTypeState");
                break;
        }
    }

    /**
     * Handles a call type reason modification.
     *
     * @param call
     * @param modifyCallType
     * @param modifyCallTypeStateReason
     */
    void handleModifyCallTypeReason(final Call call,
                                            final CallType modifyCallType,
                                            final ModifyCallTypeStateReason modifyCallTypeStateReason) {
        switch (modifyCallTypeStateReason) {
            case MODIFY_CALLTYPE_REASON_INCOMING:
                if (CallUtils.isVideoCallType(modifyCallType)) {
                    // An incoming video upgrade is rejected while another call is calling, ringing
                    // or connecting.
                    if (getActiveCall() != null) {
                        rejectVideoUpgrade(call.getPeer());
                        break;
                    }
                    showVideoUpgradeRequest(call, R.string.calls_video_upgrade, R.string.calls_video_upgrade_incoming,
                            call.getPeer(), newUpgradeAcceptCallback(call.getPeer()),
                            newUpgradeRejectCallback(call.getPeer()));
                } else {
                    // An incoming change that is not to video is accepted without asking.
                    acceptVideoUpgrade(call.getPeer());
                }
                break;
            case MODIFY_CALLTYPE_REASON_OUTGOING:
                if (CallUtils.isVideoCallType(modifyCallType)) {
                    if (AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_video_upgrade_dialog")) {
                        showCancelVideoUpgradeDialog(R.string.calls_video_upgrade, R.string.calls_video_upgrade_outgoing,
                                call.getPeer(), newDowngradeCallback(call.getPeer()));
                    }
                }
                break;
            case MODIFY_CALLTYPE_REASON_TERMINATED_CANCELLED:
            case MODIFY_CALLTYPE_REASON_TERMINATED_FAILURE:
            case MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS:
            case MODIFY_CALLTYPE_REASON_UNKNOWN:
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected modifyCallStateInProgress"
                        + " | ModifyCallTypeStateReason=" + modifyCallTypeStateReason);
                break;
        }
    }

    /**
     * Handles the action taken when a call type modification is in progress.
     *
     * @param call
     * @param modifyCallType
     * @param modifyCallTypeStateReason
     */
    private void handleModifyCallTypeInProgress(final Call call,
                                                final CallType modifyCallType,
                                                final ModifyCallTypeStateReason modifyCallTypeStateReason) {
        switch (modifyCallTypeStateReason) {
            case MODIFY_CALLTYPE_REASON_INCOMING:
                // A call that is not focused never shows a dialog. An incoming video upgrade is
                // rejected, and any other change is accepted.
                if (CallUtils.isVideoCallType(modifyCallType)) {
                    rejectVideoUpgrade(call.getPeer());
                } else {
                    acceptVideoUpgrade(call.getPeer());
                }
                break;
            case MODIFY_CALLTYPE_REASON_OUTGOING:
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected modifyCallStateInProgress"
                        + " | ModifyCallTypeStateReason=" + modifyCallTypeStateReason);
                break;
        }
    }

    /**
     * Handles a modify call termination.
     *
     * @param callState                 the state of the call when the call type modification began
     * @param callType                  the call type
     * @param modifyCallTypeStateReason the reason of the modify call status change
     * @param outgoing                  true it the modify call is outgoing, false if it is incoming
     */
    private void handleModifyCallTerminated(Call.State callState,
                                            CallType callType,
                                            final ModifyCallTypeStateReason modifyCallTypeStateReason,
                                            final boolean outgoing) {

        ReportManagerAPI.warn(TAG, "modifyCallStateTerminated" +
                " | ModifyCallTypeStateReason=" + modifyCallTypeStateReason);
        DialogManager.cancelDialog(NOTIFICATION_TAG);
        StatusNotificationCallManager.cancelNotificationByState(CallNotificationState.UPGRADE_CALL_OR_CONFERENCE);
        switch (modifyCallTypeStateReason) {
            case MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS:
                DialogManager.cancelDialog(CANCEL_MODIFY_CALL_DIALOG_TAG);
                DialogManager.cancelDialog(MODIFY_CALL_DIALOG_TAG);
                if (CallUtils.isVideoCallType(callType)) {
                    notifyUpgradeSuccess();
                } else {
                    notifyDowngradeSuccess();
                }
                break;
            case MODIFY_CALLTYPE_REASON_TERMINATED_CANCELLED:
            case MODIFY_CALLTYPE_REASON_TERMINATED_REJECTED:
                DialogManager.cancelDialog(CANCEL_MODIFY_CALL_DIALOG_TAG);
                DialogManager.cancelDialog(MODIFY_CALL_DIALOG_TAG);
                // The cancel toast is shown only for a connected call when the request was not
                // outgoing.
                if (callState == Call.State.STATE_CONNECTED && !outgoing) {
                    CallNetworkHelper.showToastWithDuration(!CallUtils.isVideoCallType(callType) ?
                            R.string.call_upgrade_to_video_cancelled :
                            R.string.call_downgrade_to_voice_cancelled, Toast.LENGTH_SHORT);
                }
                notifyModifyCallFailed();
                break;
            case MODIFY_CALLTYPE_REASON_TERMINATED_FAILURE:
            case MODIFY_CALLTYPE_REASON_UNKNOWN:
                DialogManager.cancelDialog(CANCEL_MODIFY_CALL_DIALOG_TAG);
                DialogManager.cancelDialog(MODIFY_CALL_DIALOG_TAG);
                // The failure toast is shown only for a connected call. The message depends on
                // whether the call type is video.
                if (callState == Call.State.STATE_CONNECTED) {
                    CallNetworkHelper.showToastWithDuration(CallUtils.isVideoCallType(callType) ?
                            R.string.call_downgrade_to_voice_failed :
                            R.string.call_upgrade_to_video_failed, Toast.LENGTH_SHORT);
                }
                notifyModifyCallFailed();
                break;
            case MODIFY_CALLTYPE_REASON_INCOMING:
            case MODIFY_CALLTYPE_REASON_OUTGOING:
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected modifyCallStateTerminated"
                        + " | ModifyCallTypeStateReason=" + modifyCallTypeStateReason);
                break;
        }
    }

    /**
     * Callback after a downgrade video call terminated successfully.
     */
    private void notifyDowngradeSuccess() {
        synchronized (videoLock) {
            videoUpgrading = false;
        }
        // currentCall must be set here, because it is read before the null check below.
        if (callUpdateListeners.size() == 0 && currentCall.getState() == Call.State.STATE_CONNECTED) {
            launchOngoingPhoneView(currentCall.getPeer());
        } else {
            if (currentCall != null) {
                currentCall.setCameraFacing(VideoCaptureAPI.CameraFacing.FrontCamera);
            }
            for (CallUpdateListener handler : callUpdateListeners) {
                handler.onDowngradeToVoiceCall();
            }
        }
    }

    /**
     * Callback after an upgrade video call terminated successfully.
     */
    private void notifyUpgradeSuccess() {
        synchronized (videoLock) {
            videoUpgrading = false;
        }

        for (CallUpdateListener listeners : callUpdateListeners) {
            listeners.onUpgradeToVideoCall();
        }
    }

    /**
     * Callback after a downgrade or upgrade video call is started
     */
    private void notifyModifyCallStarted(boolean isUpgrading, boolean isOutgoingUpgrade) {
        synchronized (videoLock) {
            videoUpgrading = isUpgrading;
            voiceUpgradePending = isOutgoingUpgrade;
        }
        for (CallUpdateListener listeners : callUpdateListeners) {
            listeners.onUpdateCall();
        }
    }

    /**
     * Callback notifying when a downgrade or upgrade fails
     */
    private void notifyModifyCallFailed() {
        synchronized (videoLock) {
            videoUpgrading = false;
        }
        for (CallUpdateListener listeners : callUpdateListeners) {
            listeners.onUpdateCallFailed();
        }
    }

    /**
     * Modifies the call type for a given call
     *
     * @param callUri  the call uri to be modified
     * @param modifyTo the call type to be modified to
     */
    private void modifyCallType(final URI callUri, final ModifyCallType modifyTo) {
        ReportManagerAPI.debug(TAG, "modifyCallType" +
                " | uri=" + callUri +
                " | newCallType=" + modifyTo);
        CallAPI.modifyCall(new ToggleButtonCallback(this), callUri, modifyTo);
    }

    /**
     * Shows a dialog to cancel the video upgrade request
     *
     * @param title      the title to be displayed
     * @param subtitle   the subtitle to be displayed
     * @param userphone  the user that will receive the request
     * @param downgrade  the callback to be performed on button press
     */
    private void showCancelVideoUpgradeDialog(int title, int subtitle, final URI userphone, final DialogAction downgrade) {
        // The input text doubles as the dialog tag used to find and cancel this dialog.
        DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText(CANCEL_MODIFY_CALL_DIALOG_TAG)
                .setTitle(userphone.getUsername())
                .setSubtitle(COMLib.getContext().getString(title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(COMLib.getContext().getString(subtitle))
                .setFullscreen(true);
        // The cancel button is added only when the module flag allows cancelling.
        if (AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_allow_cancel_video_upgrade_downgrade")) {
            dialogBuilder.addButton(COMLib.getContext().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_POSITIVE,
                    downgrade);
        }
        DialogManager.enqueue(dialogBuilder.build());
    }

    /**
     * Builds the incoming video upgrade request dialog.
     *
     * @param call
     * @param title
     * @param message
     * @param userphone
     * @param upgrade
     * @param downgrade
     */
    private void showVideoUpgradeRequest(final Call call, final int title, final int message, final URI userphone,
                                         final DialogAction upgrade, final DialogAction downgrade) {
        // The in-app dialog is used only when the app is in the foreground, the screen is on and
        // the call screen is showing (isCallScreenVisible() returns false then). Otherwise a
        // notification with sound and vibration is posted, and the call screen shows the dialog
        // when it comes back (CallsController.cancelUpgradeNotification).
        if (AppUtils.isAppInForeground() && AppUtils.isScreenOn() && !isCallScreenVisible()) {
            showIncomingVideoUpgradeDialog(title, message, userphone, upgrade, downgrade);
        } else {
            showUpgradeNotification(call);
        }
    }

    /**
     * Shows the video upgrade/downgrade notification.
     *
     * @param call
     */
    private void showUpgradeNotification(Call call) {
        final CallInfo callInfo = ongoingCalls.get(call.getPeer());
        if (callInfo != null) {
            StatusNotificationCallManager.showCallNotification(
                    false,
                    callInfo.getPeer(),
                    CallNotificationState.UPGRADE_CALL_OR_CONFERENCE,
                    StatusNotificationManager.SoundMode.PLAY_SOUND_AND_VIBRATE,
                    BaseNotification.NotificationType.NOTIFICATION_CALL_ID);
        }
    }

    /**
     * Displays a dialog to the user, requesting to accept or reject a call upgrade.
     *
     * @param title    the title to be shown in the dialog
     * @param subtitle the subtitle to be shown in the dialog
     * @param userphone
     * @param upgrade  the callback for when an incoming call is to be accepted
     * @param downgrade  the callback for when an incoming call is to be rejected
     */
    private void showIncomingVideoUpgradeDialog(int title,
                                                int subtitle,
                                                final URI userphone,
                                                final DialogAction upgrade,
                                                final DialogAction downgrade) {
        DialogManager.enqueue(new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText(MODIFY_CALL_DIALOG_TAG)
                .setTitle(userphone.getUsername())
                .setSubtitle(COMLib.getContext().getString(title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(COMLib.getContext().getString(subtitle))
                .setFullscreen(true)
                .addButton(COMLib.getContext().getString(R.string.dialog_accept), DialogButton.ButtonType.BUTTON_POSITIVE, upgrade)
                .addButton(COMLib.getContext().getString(R.string.dialog_reject), DialogButton.ButtonType.BUTTON_NEGATIVE, downgrade)
                .build());
        // The beep and vibration follow the enqueue call, so they happen even when the dialog
        // waits in the queue.
        CallAudioHelper.playCallBeep();
        AppUtils.vibrate();
    }

    /**
     * Returns false if the call screen is currently showing, true otherwise.
     *
     * @return true, if the call screen is not showing, false otherwise
     */
    private boolean isCallScreenVisible() {
        if (DeviceUtils.isTabletDevice()) {
            if (AppUtils.isActivityShowing(TabNavActivity.class)) {
                return false;
            }
        } else {
            if (AppUtils.isActivityShowing(CallsOngoingCallActivity.class)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dismisses the incoming video upgrade dialog.
     *
     * @param peer the URI of the call user
     */
    private void dismissIncomingUpgradeRequest(URI peer) {
        DialogManager.dismissDialogWithTag(MODIFY_CALL_DIALOG_TAG, peer.getUsername());
    }

    /**
     * Displays a dialog warning about a weak data connection.
     */
    private void showWeakDataConnectionDialog() {
        DialogManager.enqueue(new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog_fragment_call_weak_data_connection")
                .setSubtitle(COMLib.getContext().getString(R.string.dialog_error))
                .setPositiveButton(COMLib.getContext().getString(R.string.call_dialer_low_bandwidth))
                .addButton(COMLib.getContext().getString(R.string.dialog_dismiss), DialogButton.ButtonType.BUTTON_POSITIVE,
                        new DismissWarningCallback(this))
                .build());
        // DismissWeakConnectionTask is posted to the main looper to run after 30000 ms, that is 30
        // s.
        new Handler(Looper.getMainLooper()).postDelayed(new DismissWeakConnectionTask(this), 30000L);
    }

    /**
     * Displays a dialog to warn the user the battery is critically low.
     *
     * @param uri      the URI of the recipient
     * @param callType the type of call to execute
     */
    final void showLowBatteryDialog(final URI uri, final CallType callType) {
        // This dialog shares its tag with the weak-data dialog, so cancelling that tag in
        // onIncomingCall also removes it.
        DialogManager.enqueue(new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog_fragment_call_weak_data_connection")
                .setSubtitle(COMLib.getContext().getString(R.string.dialog_title_low_battery))
                .setPositiveButton(COMLib.getContext().getString(R.string.dialog_low_battery_message))
                .setFullscreen(true)
                .addButton(COMLib.getContext().getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE,
                        new StartCallCallback(this, uri, callType))
                .addButton(COMLib.getContext().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new EndCallCallback(this, uri))
                .build());
    }

    /**
     * Shows a dialog notifying the user that the call cannot be completed.
     */
    private void showCallUnavailableDialog(final URI calleeUri, final CallType callType) {
        boolean showDialog = false;
        String subtitleMessage = "";
        String dialogMessage = "";
        DialogAction negativeCallback = null;
        StartCsCallCallback positiveCallback = null;

        switch (callType) {
            case CALLTYPE_VOICE:
            case CALLTYPE_VOICE_ONLY:
            case CALLTYPE_VOICE_BREAKOUT:
            case CALLTYPE_VOICE_ONLY_BREAKOUT:
                subtitleMessage = COMLib.getContext().getString(R.string.dialog_title_voice_call);
                // Without content-sharing support, a voice call shows only a toast and no dialog.
                if (CapabilityFlags.isContentSharingSupported()) {
                    dialogMessage = AppPreferences.isRcseEnabled() ? COMLib.getContext().getString(R.string.dialog_message_call_unable_unregistered_sugest_native_call) :
                            COMLib.getContext().getString(R.string.dialog_message_call_unable_service_disabled_sugest_native_call);
                    positiveCallback = new StartCsCallCallback(this, calleeUri);
                    negativeCallback = new DismissCallDialogCallback(this);
                    showDialog = true;
                } else {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SIM card is not available. Cannot fallback to CS call");
                    CallNetworkHelper.showToastWithDuration(R.string.call_not_established_simple, Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case CALLTYPE_VIDEO:
            case CALLTYPE_VIDEO_ONLY:
            case CALLTYPE_VIDEO_BREAKOUT:
            case CALLTYPE_VIDEO_ONLY_BREAKOUT:
                subtitleMessage = COMLib.getContext().getString(R.string.dialog_title_video_call);
                dialogMessage = AppPreferences.isRcseEnabled() ? COMLib.getContext().getString(R.string.dialog_message_call_unable_unregistered) :
                        COMLib.getContext().getString(R.string.dialog_message_call_unable_service_disabled);
                negativeCallback = new DismissRequestCallback(this);
                showDialog = true;
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unknown call type - " + callType);
                break;
        }

        if (showDialog) {
            // The tag lets DismissVoipUnavailableTask find this dialog.
            DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                    .setInputText("dialog_fragment_call_voip_unavailable")
                    .setSubtitle(subtitleMessage)
                    .setPositiveButton(dialogMessage);
            if (negativeCallback != null) {
                dialogBuilder.addButton(COMLib.getContext().getString(R.string.dialog_dismiss), DialogButton.ButtonType.BUTTON_NEGATIVE,
                        negativeCallback);
            }
            if (positiveCallback != null) {
                dialogBuilder.addButton(COMLib.getContext().getString(R.string.cs_call), DialogButton.ButtonType.BUTTON_POSITIVE,
                        positiveCallback);
            }
            DialogManager.enqueue(dialogBuilder.build());
            // DismissVoipUnavailableTask runs on the main looper 30 s after the dialog is
            // enqueued.
            new Handler(Looper.getMainLooper()).postDelayed(new DismissVoipUnavailableTask(this), 30000L);
        }
    }

    /**
     * Shows the dialog on maximum calls reached
     */
    private void showMaxCallsDialog() {
        DialogManager.enqueue(new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog_fragment_maximum_calls_reached")
                .setSubtitle(COMLib.getContext().getString(R.string.setting_header_calls))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(COMLib.getContext().getString(R.string.voip_dialog_maxsimultaneous_reached))
                .setFullscreen(true)
                .addButton(COMLib.getContext().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new DismissErrorCallback(this))
                .build());
    }

    /**
     * This method is called after issuing a make call request. It is used to check if there was any problem related to the request.
     */
    @Override
    public void onMakeCall(final URI uri, final boolean success) {
        ReportManagerAPI.info(TAG, "on make call: " + uri + " success: " + success);
        if (!success) {
            // The toast is shown only if the call was still tracked. The cleanup below runs for
            // any failure.
            if (ongoingCalls.containsKey(uri)) {
                CallNetworkHelper.showToastWithDuration(R.string.call_dialer_not_registered, Toast.LENGTH_SHORT);
            }
            currentCall = null;
            synchronized (callsLock) {
                ongoingCalls.remove(uri);
            }
            callComposerManager.closeCallComposerSession(uri);
            cancelCallNotificationFor(uri);
        }
        // The result listeners hear the outcome for both success and failure.
        notifyCallStateResults(success);
    }

    /**
     * Callback invoked whenever an incoming call event is detected.
     *
     * @param call     the received call information
     * @param callType the call type
     */
    @Override
    public void onIncomingCall(final Call call, final CallType callType) {
        ReportManagerAPI.debug(TAG, "onIncomingCall | uri=" + call.getPeer());

        /** Closes the notification drawer */
        NotificationDrawerHelper.hideNotificationDrawer();
        /** Dismisses unrelated dialogs */
        DialogManager.cancelDialog("Call not answering");
        DialogManager.cancelDialog("dialog_fragment_call_weak_data_connection");
        final CallInfo incomingCall = new CallInfo(call, callType);
        // An incoming call takes the focus only when none exists. Otherwise it waits in the map as
        // a second call.
        if (currentCall == null) {
            currentCall = incomingCall;
        }
        synchronized (callsLock) {
            ongoingCalls.put(incomingCall.getPeer(), incomingCall);
        }
        switch (callType) {
            case CALLTYPE_VOICE:
            case CALLTYPE_VOICE_ONLY:
            case CALLTYPE_VOICE_BREAKOUT:
            case CALLTYPE_VOICE_ONLY_BREAKOUT:
            case CALLTYPE_VIDEO:
            case CALLTYPE_VIDEO_ONLY:
            case CALLTYPE_VIDEO_BREAKOUT:
            case CALLTYPE_VIDEO_ONLY_BREAKOUT:
                DialogManager.cancelDialog(NOTIFICATION_TAG);
                launchPhoneView(incomingCall.getPeer(), call.getTech());
                break;
            // Calls of unknown type are added to the map first and then rejected, so the reject
            // goes through the normal path.
            case CALLTYPE_UNKNOWN:
                /** Unknown call types are rejected */
                rejectCall(incomingCall.getPeer());
                break;
            default:
            /** Nothing to do */
        }
    }

    @Override
    public void onCallStateEvent(final Call call) {
        // Events for calls that are not VoIP are ignored.
        if (!isVoipCall(call)) {
            return;
        }
        handleCallStateEvent(call);
    }

    /**
     * Clears the sms flash notification
     */
    private void clearFlashSmsNotification() {
        DialogManager.dismissByTag(FLASH_SMS_TAG);
    }

    @Override
    public void onModifyCallTypeStateEvent(Call call, CallType callType, ModifyCallTypeState state, ModifyCallTypeStateReason reason, boolean isBeingModified) {

        ReportManagerAPI.debug(TAG, "onModifyCallTypeStateEvent" +
                " | Peer: " + call.getPeer().getUsername() +
                " | CallType: " + callType +
                " | Tech:" + call.getTech() +
                " | Incoming: " + call.getIncoming() +
                " | Direction: " + isBeingModified +
                " | ModifyCallTypeState: " + state +
                " | ModifyCallTypeStateReason: " + reason);

        // Only the focused call updates flags, listeners and dialogs. Other calls go to
        // handleModifyCallType.
        if (currentCall != null && currentCall.getPeer() != null && currentCall.getPeer().equals(call.getPeer())) {

            if (!isModifyStateValid(call, state)) {
                ReportManagerAPI.warn(TAG, "invalid call state to the current call type state, call: " + ToStringHelper.toCallString(call) + " type state: " + state);
                return;
            }

            switch (state) {
                case MODIFY_CALLTYPE_STATE_IN_PROGRESS:
                    // The in-progress handling runs later on the main thread, while the listeners
                    // below are notified at once.
                    new Handler(Looper.getMainLooper()).post(new ModifyCallTypeTask(this, call, callType, reason));
                    notifyModifyCallStarted(true, isBeingModified);
                    break;
                case MODIFY_CALLTYPE_STATE_NULL:
                    currentCall.updateCall(call, callType);
                    synchronized (callsLock) {
                        ongoingCalls.replace(currentCall.getPeer(), currentCall);
                    }
                    handleModifyCallTerminated(call.getState(), callType, reason, isBeingModified);
                    // After a finished modification, videoUpgrading is cleared and isBeingModified
                    // is kept as voiceUpgradePending.
                    notifyModifyCallStarted(false, isBeingModified);
                    break;
                default:
                    ReportManagerAPI.warn(TAG, "Unknown ModifyCallTypeState");
                    break;
            }
        } else {
            ReportManagerAPI.debug(TAG, "Update from one of the calls on hold");
            handleModifyCallType(call, callType, state, reason);
        }
    }

    /**
     * A finished call type modification is invalid for a disconnected call.
     */
    private boolean isModifyStateValid(Call call, ModifyCallTypeState state) {
        switch (state) {
            case MODIFY_CALLTYPE_STATE_NULL:
                // A NULL state is rejected only for a disconnected call. Any other call falls
                // through to the default and counts as valid.
                if (call.getState() == Call.State.STATE_DISCONNECTED) {
                    return false;
                }
            default:
                return true;
        }
    }

}
