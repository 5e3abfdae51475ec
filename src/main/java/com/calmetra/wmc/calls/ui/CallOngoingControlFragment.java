/*
 * Shows the in-call control buttons (mute, speaker, hold, end call, dialer, hide own video, video
 * upgrade/downgrade and end content share) and keeps them in step with call, conference,
 * audio-route and headset events. onActivityCreated builds a CallsController that reports to this
 * fragment. onResume registers that controller's listeners along with the call-event, headset and
 * speaker listeners, then wires the buttons; onPause removes the same set. Most callbacks post
 * Runnable helpers from this package to the UI thread, and those helpers read the shared
 * callsController and this fragment's view. Each post is skipped unless the activity exists, is
 * not finishing, and the view exists.
 */
package com.calmetra.wmc.calls.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.components.LoadingImageView;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.HeadsetWiredController;

import obfuscated.AppModuleManager;
import obfuscated.AudioRouteListener;
import obfuscated.CallUpdateListener;
import obfuscated.CallAudioChangedListener;
import obfuscated.CallStateListener;
import obfuscated.CallInfo;
import obfuscated.CallSessionListener;
import obfuscated.CallUtils;
import obfuscated.CallWaitingListener;
import obfuscated.CallsController;
import obfuscated.ConferenceStateListener;
import obfuscated.ConferenceUpdateListener;

/**
 * Fragment containing the follow call controls:
 * <p/>
 * mute, speaker, hold, end call and open dialer.
 */
public class CallOngoingControlFragment extends BaseFragment implements CallEventManager.CallEventListener,
        HeadsetWiredController.HeadsetStateListener, AudioRouteListener, CallAudioChangedListener,
        CallStateListener, CallUpdateListener, CallWaitingListener,
        CallSessionListener, ConferenceUpdateListener, ConferenceStateListener {

    /**
     * Set to true in onActivityCreated once the view is ready; onMediaButtonPressed ignores
     * headset button presses while it is false.
     */
    boolean active;

    // Controller
    CallsController callsController;
    // Listener for all controls actions
    private View.OnClickListener clickListener;
    // flag for first load of speaker/mute/audio state
    private boolean firstStart;
    /**
     * Set through setVideoImageView; while it is null, UpdateCallActionsRunnable does not notify
     * the parent about showing or hiding video.
     */
    ImageView videoImageView;

    public CallOngoingControlFragment() {
        // TAG prefixes every ReportManagerAPI log line from this fragment and from the helper
        // runnables that read fragment.TAG.
        TAG = "CallsOngoingCallControlFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.call_ongoing_control_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a live activity and a view, none of the setup below runs, so callsController
        // stays null and active stays false.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // The content-share actions child fragment exists only on tablets.
            if (DeviceUtils.isTabletDevice()) {
                ContentShareActionsFragment fragment = new ContentShareActionsFragment();
                if (savedInstanceState == null) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(R.id.ll_call_content_share_actions, fragment,
                                    ContentShareActionsFragment.class.getName())
                            .commit();
                } else {
                    // On a restore, replace removes whatever fragment is in the container before
                    // adding the new one, so the two are not stacked.
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.ll_call_content_share_actions, fragment,
                                    ContentShareActionsFragment.class.getName())
                            .commit();
                }
            }
            // The fragment fills four of the controller's six listener slots, and the other two
            // are null.
            callsController = new CallsController(this, null, this, null, this, this);
            callsController.setConferenceListeners(this, this, this);
            active = true;
            // firstStart is true only when there is no saved state, so only the first resume of a
            // fresh fragment applies the speaker policy.
            firstStart = savedInstanceState == null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps controller callbacks off while the
        // fragment is not resumed.
        callsController.registerListeners();
        CallEventManager.getInstance().addCallStateListener(this);
        // onResume runs on the UI thread, so the runOnUiThread posts inside refreshCallState run
        // at once, before setupCallControls sets every button's visibility and listener afresh.
        refreshCallState();
        setupCallControls();
        ReportManagerAPI.debug(TAG, "is first start: " + firstStart);
        // The first start applies the speaker policy, which also redraws. Later resumes only
        // redraw, so the audio route the user left is kept.
        if (firstStart) {
            firstStart = false;
            updateSpeakerState();
        } else {
            refreshLayout();
        }
        DeviceUtils.addHeadsetListener(this);
        // Headset monitoring is tied to the activity and stopped with the same activity in
        // onPause.
        DeviceUtils.startHeadsetMonitoring(getActivity());
        CallUtils.CallAudioHelper.addSpeakerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes exactly the registrations made in onResume, in the same order.
        callsController.unregisterListeners();
        CallEventManager.getInstance().removeCallStateListener(this);
        DeviceUtils.removeHeadsetListener(this);
        DeviceUtils.stopHeadsetMonitoring(getActivity());
        CallUtils.CallAudioHelper.removeSpeakerListener(this);
    }

    /**
     * Sets the click listener for all controls buttons
     *
     * @param clickListener click listener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // Of the controls here, only toggleDialer reads this listener; while it is null, dialer
        // clicks are dropped.
        this.clickListener = clickListener;
    }

    public void setVideoImageView(ImageView videoImageView) {
        // The view is only null-checked elsewhere and is never read or drawn into here.
        this.videoImageView = videoImageView;
    }

    /**
     * Posts three UI tasks in order: terminate-button enabling, then call actions, then call
     * controls.
     */
    private void refreshCallState() {
        refreshCallButtons();
        updateCallActions();
        updateCallControls();
    }

    private void refreshHoldButton() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // HoldButtonUpdater reads the controller on the UI thread when it runs, not at the
            // time of posting.
            getActivity().runOnUiThread(new HoldButtonUpdater(this));
        }
    }

    private void setupCallControls() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // hasCallWithCapability is treated as "held or holding". When it is true, mute, hold,
            // dialer and terminate are hidden, and the end-content-share button is shown instead.
            boolean isHeldOrHolding = callsController.hasCallWithCapability();
            final ImageView muteButton = (ImageView) getView().findViewById(R.id.iv_call_mute);
            muteButton.setVisibility(isHeldOrHolding ? View.GONE : View.VISIBLE);
            refreshAudioControls();
            muteButton.setOnClickListener(new MuteClickListener(this, muteButton));

            final LoadingImageView speakerButton = (LoadingImageView) getView().findViewById(R.id.iv_call_speaker);
            speakerButton.setVisibility(DeviceUtils.isTabletDevice() ? View.GONE : View.VISIBLE);
            // The speaker button starts selected exactly when the speakerphone is on at this
            // moment.
            speakerButton.setSelected(CallUtils.CallAudioHelper.isSpeakerphoneOn());
            speakerButton.setOnClickListener(new SpeakerClickListener(this, speakerButton));
            updateSpeakerIcon();

            final LoadingImageView holdButton = (LoadingImageView) getView().findViewById(R.id.iv_call_hold);
            holdButton.setVisibility(isHeldOrHolding ? View.GONE : View.VISIBLE);
            holdButton.setOnClickListener(new HoldClickListener(this, holdButton));

            final ImageView dialerButton = (ImageView) getView().findViewById(R.id.iv_call_open_dialer);
            // The dialer shows only for a voice call that is not in a conference and not held. For
            // example, a one-to-one voice call shows it, while a video call hides it.
            dialerButton.setVisibility((!callsController.isVideoCall()
                    && !callsController.isCurrentCallInConference() && !isHeldOrHolding) ?
                    View.VISIBLE : View.GONE);
            dialerButton.setOnClickListener(new DialerClickListener(this));

            // Always tells the parent to show its attached view at setup;
            // UpdateCallActionsRunnable and UpdateCallControlsRunnable later set the real value.
            notifyParentHideVideo(true);

            ImageView videoCallHideButton = (ImageView) getView().findViewById(R.id.iv_call_hide_video_call);
            // The hide-video button needs both the Calls module flag and a video call.
            videoCallHideButton.setVisibility(
                    AppModuleManager.getInstance().getBooleanArgument("Calls",
                            "calls_video_call_default_image")
                            && callsController.isVideoCall()
                            ? View.VISIBLE : View.GONE);
            // The selected state follows whether the own video is hidden.
            videoCallHideButton.setSelected(callsController.isVideoHidden());
            videoCallHideButton.setOnClickListener(new HideVideoClickListener(this, videoCallHideButton));

            // On a video call the button shows when canSwapCall holds; on a voice call it shows
            // when canTerminateCall holds.
            final boolean videoUpgradeButtonVisible = (callsController.isVideoCall()
                    && callsController.canSwapCall());
            final boolean videoDowngradeButtonVisible = (!callsController.isVideoCall()
                    && callsController.canTerminateCall());

            LoadingImageView videoUpgradeButton = (LoadingImageView) getView().findViewById(R.id.iv_call_video_upgrade_downgrade);
            videoUpgradeButton.setVisibility(videoUpgradeButtonVisible
                    || videoDowngradeButtonVisible ?
                    View.VISIBLE : View.GONE);
            videoUpgradeButton.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.imageViewVideoUpgrade));
            // Selected means the current call is voice.
            videoUpgradeButton.setSelected(!callsController.isVideoCall());
            videoUpgradeButton
                    .setLoading(callsController.isModifyInProgress() && !callsController.isIncomingPending());
            // Enabled only when canAddParticipant holds and no modification is in progress.
            videoUpgradeButton.setEnabled(!callsController.canAddParticipant() || callsController.isModifyInProgress() ? false : true);
            videoUpgradeButton.setOnClickListener(
                    new VideoUpgradeDowngradeClickListener(this, videoUpgradeButton, holdButton,
                            dialerButton));

            // The terminate button and the end-content-share button have opposite visibility,
            // chosen by the same held-or-holding flag.
            getView().findViewById(R.id.iv_call_terminate).setVisibility(isHeldOrHolding ? View.GONE : View.VISIBLE);
            getView().findViewById(R.id.iv_call_terminate).setOnClickListener(new TerminateCallClickListener(this, muteButton, speakerButton, holdButton, dialerButton, videoCallHideButton, videoUpgradeButton));

            getView().findViewById(R.id.iv_call_terminate_content_share).setVisibility(isHeldOrHolding ?
                    View.VISIBLE : View.GONE);
            getView().findViewById(R.id.iv_call_terminate_content_share).setOnClickListener(new TerminateContentShareClickListener(this));
        }
    }

    void notifyParentHideVideo(boolean show) {
        // Does nothing unless the parent is a CallOngoingFragment; instanceof already rejects a
        // null parent.
        if (getParentFragment() != null && getParentFragment() instanceof CallOngoingFragment) {
            ((CallOngoingFragment) getParentFragment()).updateAttachedView(show);
        }
    }

    void setHideMyVideo(final boolean visible) {
        // The request goes to the current peer URI. HideVideoCallback then calls
        // updateHideVideoImage with visible && success, so a failed request reports false.
        CallAPI.setHideMyVideoEnable(new HideVideoCallback(this, visible), callsController.getCurrentUri(), visible);
    }

    /**
     * Refresh the hide my video image
     *
     * @param visible true to show the hidden image, otherwise false
     */
    void updateHideVideoImage(final boolean visible) {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // ToggleHideVideoRunnable stores the flag in the controller and flips the button's
            // selection.
            getActivity().runOnUiThread(new ToggleHideVideoRunnable(this, visible));
        }
    }

    /**
     * Updates the controls UI according with the active calls
     */
    final void updateCallActions() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new UpdateCallActionsRunnable(this));
        }
    }

    /**
     * Refresh UI controls
     */
    private void updateCallControls() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new UpdateCallControlsRunnable(this));
        }
    }

    /**
     * Updates the speaker icon on screen
     */
    final void updateSpeakerIcon() {
        // Safe to call before callsController exists. A theme lookup of -1 counts as not found and
        // leaves the current icon in place.
        if (callsController != null && getView() != null) {
            ImageView speaker = (ImageView) getView().findViewById(R.id.iv_call_speaker);
            if (speaker != null) {
                if (callsController.isVideoCall()) {
                    int resourceId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewCallsBottomBarSpeakerOngoingVideoIcon);
                    if (resourceId != -1) {
                        speaker.setImageResource(resourceId);
                    }
                } else {
                    int resourceId = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewCallsBottomBarSpeakerOngoingVoiceIcon);
                    if (resourceId != -1) {
                        speaker.setImageResource(resourceId);
                    }
                }
            }
        }
    }

    /**
     * Updates the audio state
     */
    final void updateSpeakerState() {
        // The speaker is on when the speaker state is ON, or when it is NONE on a video call or a
        // tablet with no headset. Examples: a voice call on a phone with NONE stays off; a video
        // call with NONE and no headset turns on; OFF is always off.
        if (((callsController.isVideoCall() || DeviceUtils.isTabletDevice()) && !DeviceUtils.isHeadsetConnected() && callsController
                .getSpeakerState() == CallUtils.OnOffState.NONE) || callsController.getSpeakerState() == CallUtils.OnOffState.ON) {
            // Both branches log before changing the route, so the log records which branch was
            // taken.
            ReportManagerAPI.debug(TAG, "set speaker on");
            CallUtils.CallAudioHelper.enableSpeakerphone();
        } else {
            ReportManagerAPI.debug(TAG, "set speaker off");
            CallUtils.CallAudioHelper.disableSpeakerphone();
        }
        // refreshLayout posts SpeakerStateUpdateTask so the button reflects the route that was
        // just set.
        refreshLayout();
    }

    private void refreshUpgradeState() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // Posts VideoControlsUpdateTask under the same activity and view guard as the other
            // refresh methods.
            getActivity().runOnUiThread(new VideoControlsUpdateTask(this));
        }
    }

    /**
     * Refreshes the layout
     */
    private void refreshLayout() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new SpeakerStateUpdateTask(this));
        }
    }

    /**
     * Refreshes the call buttons
     **/
    private void refreshCallButtons() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // Posts TerminateButtonEnableTask; refreshCallState and the call-end callbacks use
            // this to refresh the end-call buttons.
            getActivity().runOnUiThread(new TerminateButtonEnableTask(this));
        }
    }

    private void refreshShareButtons() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // Posts VideoVisibilityUpdateTask; it is called after audio changes and when a call
            // ends.
            getActivity().runOnUiThread(new VideoVisibilityUpdateTask(this));
        }

    }


    final void refreshAudioControls() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // Posts MuteButtonUpdateTask. setupCallControls, UpdateCallControlsRunnable and
            // onConferenceStateUpdate call this.
            getActivity().runOnUiThread(new MuteButtonUpdateTask(this));
        }
    }


    private void updateSpeakerButton() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // The speakerphone state is read before posting, so the UI task shows the value at the
            // time of the callback.
            final boolean isSpeakerOn = CallUtils.CallAudioHelper.isSpeakerphoneOn();
            ReportManagerAPI.debug(TAG, "setSpeakerStateButton | CallUtils.SoundUtils.isSpeakerphoneOn() = " + isSpeakerOn);
            getActivity().runOnUiThread(new SpeakerButtonUpdateTask(this, isSpeakerOn));
        }
    }

    void toggleSpeaker(View speakerView) {
        ReportManagerAPI.debug(TAG, "setToggleSpeakerButton | speakerView.isSelected() = " + speakerView.isSelected() +
                " | CallUtils.SoundUtils.isSpeakerphoneOn() = " + CallUtils.CallAudioHelper.isSpeakerphoneOn());
        // speakerView is used only in the log line; the actual work is handed to
        // CallAudioHelper.runInBackground.
        CallUtils.CallAudioHelper.runInBackground();
    }

    void toggleDialer(View dialerButton) {
        // Forwards the dialer view as the clicked view, so the receiver can tell this click apart
        // from other controls.
        if (clickListener != null) {
            clickListener.onClick(dialerButton);
        }
    }

    /**
     * Clears loading and re-enables the given button, and stores the selected state as the
     * controller's speaker state.
     */
    final void updateUpgradeButton(LoadingImageView videoUpgradeButton, boolean selected) {
        videoUpgradeButton.setLoading(false);
        videoUpgradeButton.setSelected(selected);
        videoUpgradeButton.setEnabled(true);
        // The selected flag also becomes the controller's speaker state, so later runs of
        // updateSpeakerState follow it.
        callsController.setSpeakerStateOn(selected);
    }

    /**
     * No work is done here; the state changes this fragment acts on arrive through
     * onCallStateUpdate.
     */
    @Override
    public void onCallStateChanged(Call.State state) {
    }

    @Override
    public void onCallTerminated(Call call) {
        // Redraws only while a call or a conference remains; when the last call ends, the controls
        // are left as they are.
        if (callsController.isCallAvailable() || callsController.isConferenceActive()) {
            refreshCallButtons();
            refreshHoldButton();
            updateCallControls();
            updateCallActions();
            refreshShareButtons();
        }
    }

    @Override
    public void onUpgradeToVideoCall() {
        ReportManagerAPI.debug(TAG, "onUpgradeToVideoCall |  mCallsController.isCallTypeVideo()=" + callsController.isVideoCall() +
                " | callType=" + callsController.getCallType());
        // Redraws before the speaker policy runs, so the controls already reflect the video call
        // type.
        refreshCallState();
        // OFF becomes NONE so the video default can apply, while ON and NONE stay. For example, a
        // voice call with the speaker OFF on a phone with no headset upgrades, becomes NONE, and
        // turns the speaker on.
        callsController.setSpeakerState(callsController.getSpeakerState() == CallUtils.OnOffState.OFF ? CallUtils.OnOffState.NONE : callsController.getSpeakerState());
        updateSpeakerState();
        refreshUpgradeState();
    }

    @Override
    public void onDowngradeToVoiceCall() {
        ReportManagerAPI.debug(TAG, "onDowngradeToVoiceCall |  mCallsController.isCallTypeVideo()=" + callsController.isVideoCall() +
                " | callType=" + callsController.getCallType());
        // Clears own-video hiding on the way to voice, before any redraw.
        setHideMyVideo(false);
        refreshCallState();
        // ON becomes NONE so the voice default can apply, while OFF and NONE stay. For example, a
        // video call with the speaker ON downgrades on a phone, becomes NONE, and turns the
        // speaker off; on a tablet with no headset it stays on.
        callsController.setSpeakerState(callsController.getSpeakerState() == CallUtils.OnOffState.ON ? CallUtils.OnOffState.NONE : callsController.getSpeakerState());
        updateSpeakerState();
        refreshUpgradeState();
    }

    @Override
    public void onUpdateCall() {
        ReportManagerAPI.debug(TAG,
                "onUpdateCall | isModifyCalLTypeInProgress=" + callsController.isModifyInProgress());
        // Call updates redraw only while a modification is in progress.
        if (callsController.isModifyInProgress()) {
            refreshCallState();
        }
    }

    @Override
    public void onUpdateCallFailed() {
        ReportManagerAPI.debug(TAG, "onUpgradeCallFailed |  mCallsController.isCallTypeVideo()=" + callsController.isVideoCall() +
                " | callType=" + callsController.getCallType());
        // Redraws every control from the controller's current state after the failed update.
        refreshCallState();
    }

    @Override
    public void onUpdateConference() {
    }

    @Override
    public void onConferenceStateUpdate() {
        // A conference state change affects only the mute button.
        refreshAudioControls();
    }

    @Override
    public void onSpeakerStateChanged() {
        ReportManagerAPI.debug(TAG, "onSpeakerStateChanged");
        // Only the speaker button is redrawn, with the route read at this moment.
        updateSpeakerButton();
    }

    @Override
    public void onAudioStateChanged() {
        ReportManagerAPI.debug(TAG, "onCallAudioStateChanged");
        // An audio change redraws the call actions, the share controls and the upgrade controls.
        updateCallActions();
        refreshShareButtons();
        refreshUpgradeState();
    }

    @Override
    public void onMultiCallEventFailed() {
        ReportManagerAPI.debug(TAG, "onSwapCallFailed");
        // After a failed multi-call event, the hold button and the call actions are redrawn from
        // the controller.
        refreshHoldButton();
        updateCallActions();
    }

    @Override
    public void onMultiCallEvent(Call previousCall) {
        // While a multi-call event is in progress, only the hold button is redrawn.
        refreshHoldButton();
    }

    @Override
    public void onMultiCallEventSuccess(Call previousCall) {
        // previousCall must not be null here, because its peer is logged.
        ReportManagerAPI.debug(TAG, "onMultiCallEvent | previous call=" + previousCall.getPeer() +
                " | new call=" + callsController.getCurrentUri());
        refreshHoldButton();
        // After a successful event, the speaker policy is applied again for the new current call.
        updateSpeakerState();
        refreshCallButtons();
        updateCallActions();
    }

    @Override
    public void onConferenceEstablished(ConferenceCallInfo conferenceCallInfo) {
        updateCallActions();
    }

    @Override
    public void onConferenceEnded(ConferenceCallInfo conferenceCallInfo) {
        if (callsController.isCallAvailable() || callsController.isConferenceActive()) {
            // Reuses onCallTerminated, which ignores its argument and checks the same condition,
            // and then posts updateCallActions a second time.
            onCallTerminated((Call) null);
            updateCallActions();
        }
    }

    @Override
    public void onConferenceFailed() {
    }

    @Override
    public void onParticipantUpdate() {
        updateCallActions();
    }

    @Override
    public void onConferenceAudioStateChanged() {
    }

    @Override
    public void onHeadsetStateChanged() {
        // Needs the view to exist. The speaker button is passed to updateUpgradeButton, which ends
        // its loading, selects it by the speakerphone state, enables it and stores that state in
        // the controller.
        updateUpgradeButton((LoadingImageView) getView().findViewById(R.id.iv_call_speaker),
                CallUtils.CallAudioHelper.isSpeakerphoneOn());
    }

    @Override
    public void onMediaButtonPressed() {
        // Presses that arrive before setup has finished are dropped.
        if (!active) {
            ReportManagerAPI.debug(TAG, "ingnore duplicated headset button action");
            return;
        }

        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // HeadsetEndCallTask runs on the UI thread.
            getActivity().runOnUiThread(new HeadsetEndCallTask(this));
        } else {
            ReportManagerAPI.warn(TAG, "ingnore headset button action due to finishing call state");
        }
    }

    @Override
    public void onCallStateUpdate(CallInfo callInfo) {
        Call.State state = callInfo.getState();
        // Only the end-like states DISCONNECTED, UNKNOWN and NULL are handled, and only while a
        // call or a conference remains.
        if (state == Call.State.STATE_DISCONNECTED || state == Call.State.STATE_UNKNOWN || state == Call.State.STATE_NULL) {
            if (callsController.isCallAvailable() || callsController.isConferenceActive()) {
                refreshCallButtons();
                updateCallControls();
                updateCallActions();
                refreshShareButtons();
            }
        }
    }

    @Override
    public void onUpgradeToVideoConference() {
        ReportManagerAPI.debug(TAG, "onUpgradeToVideoConference |  mCallsController.isCallTypeVideo()=" + callsController.isVideoCall() +
                " | callType=" + callsController.getCallType());
        refreshCallState();
        // This is the same OFF-to-NONE rule as onUpgradeToVideoCall, applied to a conference.
        callsController.setSpeakerState(callsController.getSpeakerState() == CallUtils.OnOffState.OFF ? CallUtils.OnOffState.NONE : callsController.getSpeakerState());
        updateSpeakerState();
        refreshUpgradeState();
    }

    @Override
    public void onDowngradeToVoiceConference() {
        ReportManagerAPI.debug(TAG, "onDowngradeToVoiceConference |  mCallsController.isCallTypeVideo()=" + callsController.isVideoCall() +
                " | callType=" + callsController.getCallType());
        setHideMyVideo(false);
        refreshCallState();
        // This is the same ON-to-NONE rule as onDowngradeToVoiceCall, but this method does not
        // post refreshUpgradeState afterwards.
        callsController.setSpeakerState(callsController.getSpeakerState() == CallUtils.OnOffState.ON ? CallUtils.OnOffState.NONE : callsController.getSpeakerState());
        updateSpeakerState();
    }
}
