/*
 * Shows the answer, reject and speaker buttons for an incoming call and acts on them.
 * onActivityCreated creates a CallsController, subscribes to call-state updates and calls
 * setupCallControls, which sets each button's visibility and enabled state from that controller
 * and attaches this package's click listeners. Call-state changes rebuild the controls on the UI
 * thread through ControlsRefreshTask. Headset and speaker listeners are added in onResume and
 * removed in onPause. The listeners and tasks read the package-visible fields directly, so they
 * depend on callState having been created first.
 */
package com.calmetra.wmc.calls.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.components.LoadingImageView;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.HeadsetWiredController;

import obfuscated.CallUtils;
import obfuscated.AudioRouteListener;
import obfuscated.CallsController;
import obfuscated.CallStateListener;

public class IngoingCallControlFragment extends BaseFragment implements
        HeadsetWiredController.HeadsetStateListener,
        AudioRouteListener,
        CallStateListener {

    /**
     * Stays null if onActivityCreated skipped setup, which is why onResume and updateSpeakerIcon
     * check it.
     */
    CallsController callState;
    /**
     * Extra handler that RejectClickListener calls after it ends the call, and it may stay null.
     */
    View.OnClickListener rejectClickListener;
    /**
     * SpeakerClickListener sets this, and AnswerVoiceClickListener then keeps the speaker on when
     * a video call is answered by voice.
     */
    boolean speakerRequested;
    /**
     * Gates headset presses: onActivityCreated sets it true and HeadsetAnswerTask clears it.
     */
    boolean viewReady;
    /**
     * True only when there was no saved state, and only then does setupCallControls change the
     * speaker route, so a recreated fragment keeps the current route.
     */
    private boolean freshStart;

    public IngoingCallControlFragment() {
        TAG = "CallsIngoingCallControlFragment";
    }

    // ==============================================================================================
    //                              Fragment life-cycle
    // ==============================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_ingoing_control_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the activity is finishing or no view exists, callState stays null and nothing is
        // subscribed.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            viewReady = true;
            freshStart = savedInstanceState == null;
            callState = new CallsController();
            // The call listener is added here and again in onResume while the call is not active.
            // It is removed in onPause, or by setupCallControls once the call is active.
            CallsManager.getInstance().subscribeCallStateOngoing(this);
            setupCallControls();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This restores the subscription that onPause removed, but only while the call is not yet
        // active. An active call already had its listener dropped by setupCallControls.
        if (callState != null && !callState.isCallActive()) {
            CallsManager.getInstance().unsubscribeCallStateOngoing(this);
            CallsManager.getInstance().subscribeCallStateOngoing(this);
        }
        DeviceUtils.addHeadsetListener(this);
        DeviceUtils.startHeadsetMonitoring(getActivity());
        // The speaker listener was removed while paused, so the button is synced again to the live
        // speakerphone state.
        updateSpeakerView((LoadingImageView) getView().findViewById(R.id.iv_call_speaker),
                CallUtils.CallAudioHelper.isSpeakerphoneOn());
        updateSpeakerIcon();
        CallUtils.CallAudioHelper.addSpeakerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CallsManager.getInstance().unsubscribeCallStateOngoing(this);
        DeviceUtils.removeHeadsetListener(this);
        DeviceUtils.stopHeadsetMonitoring(getActivity());
        CallUtils.CallAudioHelper.removeSpeakerListener(this);
    }

    public void setRejectClickListener(View.OnClickListener callListener) {
        rejectClickListener = callListener;
    }

    /**
     * Must run on the UI thread with a non-null view. For example, a pending incoming video call
     * with canAcceptCall true shows answer-video, answer-voice and reject, and hides the speaker
     * container. Answer-voice and reject are enabled only when isCallActive is true.
     */
    final void setupCallControls() {
        // On a fresh start, turn the speaker on for video calls or where it is forced, unless it is blocked
        if (!callState.isIncomingPending() && freshStart) {
            if (callState.isVideoCallActive() || DeviceUtils.isSpeakerForced()) {
                // A blocked speaker wins over a video call or a forced speaker, so the route is
                // switched off.
                if(DeviceUtils.isSpeakerBlocked()) {
                    CallUtils.CallAudioHelper.disableSpeakerphone();
                } else {
                    CallUtils.CallAudioHelper.enableSpeakerphone();
                }
            } else {
                CallUtils.CallAudioHelper.disableSpeakerphone();
            }
        }

        // handle visibility of speaker actions
        getView().findViewById(R.id.rl_call_speaker_container).
                setVisibility(!callState.isIncomingPending() && !DeviceUtils.isSpeakerForced() ?
                        View.VISIBLE : View.GONE);
        // Each refresh attaches a new SpeakerClickListener, and the button can be used only once
        // the call is active.
        LoadingImageView speakerView = (LoadingImageView) getView().findViewById(R.id.iv_call_speaker);
        speakerView.setEnabled(callState.isCallActive());
        speakerView.setSelected(CallUtils.CallAudioHelper.isSpeakerphoneOn());
        speakerView.setOnClickListener(new SpeakerClickListener(this, speakerView));
        updateSpeakerIcon();

        // answer on video only available for pending incoming video calls
        boolean isAnswerOnVideoVisible = callState.isIncomingPending() && callState.isVideoCallActive();
        getView().findViewById(R.id.rl_answer_call_video_container)
                .setVisibility(isAnswerOnVideoVisible ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.iv_answer_call_video).setOnClickListener(new AnswerVideoClickListener(this));

        // answer on voice for pending voice calls, or pending video calls that allow it
        boolean canAccept = callState.isIncomingPending() && callState.isVideoCallActive() && callState.canAcceptCall();
        // For example, a pending voice call makes this true, while a pending video call shows
        // answer-voice only when canAcceptCall holds.
        boolean isAcViceVisible = callState.isIncomingPending() && !callState.isVideoCallActive();
        getView().findViewById(R.id.rl_answer_call_voice_container)
                .setVisibility((isAcViceVisible || canAccept) ?
                        View.VISIBLE : View.GONE);
        getView().findViewById(R.id.iv_answer_call_voice).setEnabled(callState.isCallActive());
        getView().findViewById(R.id.iv_answer_call_voice).setOnClickListener(new AnswerVoiceClickListener(this));

        // reject call is always available
        getView().findViewById(R.id.iv_reject_call).setEnabled(callState.isCallActive());
        getView().findViewById(R.id.rl_reject_call_container)
                .setVisibility(View.VISIBLE);
        getView().findViewById(R.id.iv_reject_call).setOnClickListener(new RejectClickListener(this));

        if (callState.isCallActive()) {
            CallsManager.getInstance().unsubscribeCallStateOngoing(this);
        }
    }

    /**
     * The button that SpeakerClickListener disabled is enabled again only when updateSpeakerView
     * runs, which happens from onResume, onHeadsetStateChanged or SpeakerStateUpdateTask.
     */
    final void requestSpeaker() {
        CallUtils.CallAudioHelper.runInBackground();
    }

    /**
     * Disables the reject-with-message options of the IngoingCallActionsFragment found by its tag,
     * so they cannot act after an answer or reject. If there is no manager or no such fragment,
     * nothing happens.
     */
    final void dismissIncomingFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment oldFragment = fragmentManager.findFragmentByTag(IngoingCallActionsFragment.TAG);
            if (oldFragment != null) {
                if (oldFragment instanceof IngoingCallActionsFragment) {
                    ((IngoingCallActionsFragment) oldFragment).disableRejectOptions();
                }
            }
        }
    }

    // ==============================================================================================
    //                              Private methods
    // ==============================================================================================

    private void updateSpeakerButton() {
        // The speaker state is read here and then handed to SpeakerStateUpdateTask, which applies
        // it on the UI thread.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            boolean speakerphoneOn = CallUtils.CallAudioHelper.isSpeakerphoneOn();
            ReportManagerAPI.debug(TAG, "setSpeakerStateButton | CallUtils.SoundUtils.isSpeakerphoneOn() = "
                    + speakerphoneOn);
            getActivity().runOnUiThread(new SpeakerStateUpdateTask(this, speakerphoneOn));
        }
    }

    /**
     * Clears the spinner and enables the button again, which ends the disabled state that
     * SpeakerClickListener set.
     */
    final void updateSpeakerView(
            final LoadingImageView speakerView,
            final boolean speakerphoneOn) {
        speakerView.setLoading(false);
        speakerView.setSelected(speakerphoneOn);
        speakerView.setEnabled(true);
    }

    /**
     * Picks the video or voice icon from the theme, and a result of -1 leaves the current image in
     * place.
     */
    private void updateSpeakerIcon() {
        if (callState != null && getView() != null) {
            ImageView speakerView = (ImageView) getView().findViewById(R.id.iv_call_speaker);
            if (speakerView != null) {
                if (callState.isVideoCall()) {
                    int styledDrawable = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewCallsBottomBarSpeakerOutgoingVideoIcon);
                    if (styledDrawable != -1) {
                        speakerView.setImageResource(styledDrawable);
                    }
                } else {
                    int styledDrawable = BaseActivity.getThemeAttributeResourceId(R.attr.imageViewCallsBottomBarSpeakerOutgoingVoiceIcon);
                    if (styledDrawable != -1) {
                        speakerView.setImageResource(styledDrawable);
                    }
                }
            }
        }
    }

    // ==============================================================================================
    //                              Call Listener Callbacks
    // ==============================================================================================

    @Override
    public void onCallStateChanged(Call.State state) {
        // While a call is both available and active, state changes are ignored, and otherwise the
        // controls are rebuilt.
        if (!callState.isCallAvailable() || !callState.hasActiveCall()) {
            if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
                getActivity().runOnUiThread(new ControlsRefreshTask(this));
            }
        }
    }

    @Override
    public void onCallTerminated(Call call) {

    }

    // ==============================================================================================
    //                              Headset callbacks
    // ==============================================================================================

    @Override
    public void onHeadsetStateChanged() {
        updateSpeakerView((LoadingImageView) getView().findViewById(R.id.iv_call_speaker),
                CallUtils.CallAudioHelper.isSpeakerphoneOn());
        updateSpeakerIcon();
    }

    /**
     * Only viewReady filters repeated presses; the click itself happens in HeadsetAnswerTask on
     * the UI thread.
     */
    @Override
    public synchronized void onMediaButtonPressed() {
        if (!viewReady) {
            ReportManagerAPI.debug(TAG, "ingnore duplicated headset button action");
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new HeadsetAnswerTask(this));
        } else {
            ReportManagerAPI.warn(TAG, "ingnore headset button action due to finishing call state");
        }
    }

    // ==============================================================================================
    //                              Audio Route Change callback
    // ==============================================================================================

    @Override
    public void onSpeakerStateChanged() {
        ReportManagerAPI.debug(TAG, "onSpeakerStateChanged");
        updateSpeakerButton();
    }
}
