package obfuscated;

import android.app.KeyguardManager;

import com.calmetra.wmc.calls.CallComposerManager;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions.CallType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.CallUtils.OnOffState;

/**
 * Manager of the VoIP calls: dials, answers and ends the calls, keeps the ongoing calls and notifies
 * the call listeners of the core's call events. {@link com.calmetra.wmc.calls.CallsManager} gives the
 * single instance.
 */
public interface CallManagerApi {

    // Dialing, answering and ending calls
    boolean dialVoiceCall(URI calleeUri, CallType callType);
    boolean dialDefaultCall(URI uri);
    boolean dialVideoCall(URI uri);
    boolean dialCallOption(URI uri, boolean ignoreBatteryLevels);
    boolean dialVideoCallOption(URI uri, boolean ignoreBatteryLevels);
    void fetchCapabilities(URI uri);
    void answerCall(URI uri);
    void answerCallAsAudio(URI uri);
    void terminateCurrentCall();
    void terminateCall(URI callUri);
    void rejectCall(URI uri);
    void muteIncomingCall(CallAPI.CallActionCallback cb);
    void dialDtmf(URI uri, String dtmfKey);

    // Listeners of the call events
    void subscribeCallStateResult(MakeCallListener callback);
    void subscribeCallStateOngoing(CallStateListener callback);
    void subscribeCallStateChanged(CallErrorListener callback);
    void subscribeAudioChanged(CallAudioChangedListener callback);
    void subscribeCallUpdate(CallUpdateListener callback);
    void subscribeCallWaiting(CallWaitingListener callback);
    void subscribeStateRegistry(CallQualityListener callback);
    void unsubscribeCallStateResult(MakeCallListener callback);
    void unsubscribeCallStateOngoing(CallStateListener callback);
    void unsubscribeCallStateChanged(CallErrorListener callback);
    void unsubscribeAudioChanged(CallAudioChangedListener callback);
    void unsubscribeCallUpdate(CallUpdateListener callback);
    void unsubscribeCallWaiting(CallWaitingListener callback);
    void unsubscribeStateRegistry(CallQualityListener callback);
    void addCallEventListener(CallComposerListener callback);
    void addCallEventObserver(CallEventObserver callback);
    void removeCallEventListener(CallComposerListener callback);
    void removeCallEventObserver(CallEventObserver callback);
    void clearCallEvents();
    void clearCallEventObservers();
    CallComposerManager getCallComposerManager();

    // The ongoing calls
    CallInfo getCurrentCall();
    ConcurrentHashMap<URI, CallInfo> getOngoingCalls();
    CallInfo getActiveCall();
    boolean isAnyCallActive();
    boolean isVoipCallActive();
    boolean hasOngoingCalls();
    boolean hasIncomingCalls();
    boolean hasOutgoingCalls();
    boolean hasEstablishedCalls();
    boolean isCallAvailable(CallInfo callInfo);
    KeyguardManager.KeyguardLock getKeyguardLock();
    KeyguardManager getKeyguardManager();
    boolean isMissedCallFromBackground();
    void setMissedCallFromBackground(boolean missedCallFromBackground);
    Map<URI, OnOffState> getPreviousCallStates();
    void recordPreviousCallState(URI callUri);
    void refreshDisplayInfo();

    // Hold, swap and focus
    void holdCall(URI uri, CallAPI.CallActionCallback callback);
    void unholdCall(URI uri, CallAPI.CallActionCallback callback);
    void swapCall(URI uri);
    void notifyMultiCallConnected();
    boolean isHoldRequested();
    void setHoldRequested(boolean holdRequested);
    void onCallHeld(URI uri);
    void onCallUnheld(URI uri);
    boolean isCallStarting();
    void setCallStarting(boolean starting);
    boolean isCallActionInProgress();
    void setCallActionInProgress(boolean inProgress);
    void setCallFocused(boolean focused);

    // Audio
    boolean isAudioRouted();
    void setAudioRouted(boolean audioRouted);
    void toggleMute(CallAPI.CallActionCallback cb);

    // Video
    void setVideoHidden(boolean hidden);
    boolean isVideoUpgrading();
    boolean isVoiceUpgradePending();
    void switchToVoice();
    void switchToVideo();
    boolean canUpgradeToVideo(CallInfo callInfo);
    boolean canDowngradeToVoice(CallInfo callInfo);
    void showVideoUpgradeDialog();
    void showLastVideoFrame(URI callUri);
    void showLastVideoFramePlaceholder(URI callUri);
    void hideLastVideoFramePlaceholder(URI callUri);
    void requestVideoStats(CallUpdateListener callback);
    void switchCamera(VideoCaptureAPI.CameraFacing cameraFacing);
}
