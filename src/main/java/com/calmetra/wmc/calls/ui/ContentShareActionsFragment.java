/*
 * Shows the open chat, share image and share video buttons during a call, and keeps their
 * visibility and enabled state in step with call, conference, capability and content share state.
 * onActivityCreated builds the two controllers that onResume and onPause then use. onResume
 * registers this fragment with the call controller, the capability controller, ContentShareManager
 * and CallEventManager, and onPause removes it from all four. Most callbacks call postUpdate,
 * which posts RefreshRunnable to the UI thread so that updateButtons recomputes all three buttons.
 * Button clicks go through small listener classes back into openChat, shareImage or shareVideo,
 * which act on the current peer URI.
 */
package com.calmetra.wmc.calls.ui;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import java.util.List;

import obfuscated.CallAudioChangedListener;
import obfuscated.CallStateListener;
import obfuscated.CallInfo;
import obfuscated.CallSessionListener;
import obfuscated.CallUtils;
import obfuscated.CallWaitingListener;
import obfuscated.CallUpdateListener;
import obfuscated.CallsController;
import obfuscated.ConferenceStateListener;
import obfuscated.ConferenceUpdateListener;
import obfuscated.ContentShareFragment;
import obfuscated.ImageShareItem;
import obfuscated.ShareAction;

/**
 * Fragment that holds the actions that user can make during a call.
 */
public class ContentShareActionsFragment extends BaseFragment implements
        CallEventManager.CallEventListener,
        CapabilitiesListener,
        ContentShareManager.Listener,
        CallAudioChangedListener,
        CallStateListener,
        CallUpdateListener,
        CallWaitingListener,
        CallSessionListener,
        ConferenceUpdateListener,
        ConferenceStateListener {

    /**
     * Built in onActivityCreated with this fragment passed as several of its listeners; supplies
     * the current peer URI and the incoming, outgoing, held, conference and multi-call checks that
     * the buttons depend on.
     */
    private CallsController callActions;

    /**
     * Its peer list feeds the chat, image and video capability filters, and it reports back
     * through refreshedCapabilities.
     */
    private CapabilitiesController capabilitiesManager;

    public ContentShareActionsFragment() {
        // Log tag used by the ReportManagerAPI calls in this fragment.
        TAG = "CallsContentShareActions";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the three button ids that the update methods and
        // DisableButtonsRunnable look up.
        return inflater.inflate(R.layout.call_contentshare_actions_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns before the controllers are created when there is no usable activity or view.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;

        //Create the call actions manager
        callActions = new CallsController(this, null, this,
                null, this, this);
        // Also listens to conference events, so a conference being established, ending or failing
        // triggers refreshes.
        callActions.setConferenceListeners(this, this, this);
        capabilitiesManager = new CapabilitiesController(this);

        // Sets the button state once before any event arrives.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Start listening for events
        callActions.registerListeners();

        // Subscribes to the current peer's capabilities; the resulting refreshedCapabilities
        // callback posts a refresh.
        capabilitiesManager.resume(getPeerUri(), CapabilitiesController.ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY);

        // Content share events are scoped to the current peer URI; onCallTerminated and
        // onMultiCallEventSuccess re-register under the new URI when the current call changes.
        ContentShareManager.getInstance().addListener(getPeerUri(), this);
        CallEventManager.getInstance().addCallStateListener(this);

        // Call or capability state may have changed while paused, so the buttons are recomputed.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Stop listening for events
        callActions.unregisterListeners();

        // Mirrors onResume so that no capability or share callback reaches a paused fragment.
        capabilitiesManager.stop();

        ContentShareManager.getInstance().removeListener(this);
        CallEventManager.getInstance().removeCallStateListener(this);
    }

    /**
     * Refresh all buttons
     */
    private void refresh() {
        // Runs on the calling thread, unlike postUpdate, which posts to the UI thread.
        updateButtons();
    }

    /**
     * Disable action buttons of the panel
     */
    private void disableButtons() {
        // Only disables the buttons and leaves their visibility as it was; posted because
        // callbacks may run off the UI thread.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;
        getActivity().runOnUiThread(new DisableButtonsRunnable(this));
    }

    /**
     * Package-private so RefreshRunnable can call it; it touches views, so it runs on the UI
     * thread.
     */
    final void updateButtons() {
        // Update chat option
        updateOpenChatButton();
        // Update share image option
        updateShareImageButton();
        // Update video share option
        updateShareVideoButton();
    }

    /**
     * Perform a refresh action
     */
    private void postUpdate() {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;
        // Event callbacks may arrive on other threads, so the refresh is posted through
        // runOnUiThread instead of run here.
        getActivity().runOnUiThread(new RefreshRunnable(this));
    }

    private URI getPeerUri() {
        // Follows whichever call the controller treats as current, so the result changes when
        // calls are swapped or end.
        return callActions.getCurrentUri();
    }

    /**
     * Updates the available buttons for the current call state
     */

    private void updateOpenChatButton() {
        // A posted refresh can run after the view is destroyed, so a missing view means nothing to
        // update.
        if (getView() == null) return;
        // Open chat option
        View ivOpenChat = getView().findViewById(R.id.iv_call_open_chat);

        // Hide button when devices is phone and has active call or in conference
        // or tablet and in conference
        if ((!DeviceUtils.isTabletDevice() && (isCallActive() || callActions.isCurrentCallInConference()))
                || (DeviceUtils.isTabletDevice() && callActions.isCurrentCallInConference())) {
            // For example, a phone with an active call hides the button, a tablet with an active
            // non-conference call still shows it, and either device in a conference hides it.
            ivOpenChat.setVisibility(View.GONE);
        } else if (!CapabilityFlags.isChatAndFileTransferEnabled()) {
            ivOpenChat.setVisibility(View.GONE);
        } else {
            ivOpenChat.setVisibility(View.VISIBLE);

            // Stays visible but disabled when no peer passes the session check; the click listener
            // is set again on every refresh.
            ivOpenChat.setEnabled(hasChatTargets());
            ivOpenChat.setOnClickListener(new OpenChatClickListener(this));
        }
    }

    private boolean hasChatTargets() {
        // A null list and an empty list both mean there is no chat target.
        List<URI> chatTargets = CapabilityFilters.filterWithSessionCheck(capabilitiesManager.getPeers());
        return chatTargets != null && !chatTargets.isEmpty();
    }

    private void updateShareImageButton() {
        if (getView() == null) return;
        // Share image option
        ImageView ivSharieImage = (ImageView) getView().findViewById(R.id.iv_call_share_image);

        // Hide Share Image Button if it has active call or in conference
        if (isCallActive() || callActions.isCurrentCallInConference()) {
            // Image share is offered only when there is no active call and no conference.
            ivSharieImage.setVisibility(View.GONE);
        } else if (!CapabilityFlags.isVoipImageShareEnabled()) {
            ivSharieImage.setVisibility(View.GONE);
        } else {
            ivSharieImage.setVisibility(View.VISIBLE);
            // Visible but disabled unless canShareImage allows it.
            ivSharieImage.setEnabled(canShareImage());
            ivSharieImage.setOnClickListener(new ShareImageClickListener(this));
        }
    }

    private boolean canShareImage() {
        // Any incoming, outgoing or held call blocks sharing before peer capabilities are looked
        // at.
        if (callActions.hasIncomingCalls() || callActions.hasOutgoingCalls() || callActions.isAnyCallOnHold())
            return false;

        // Needs at least one peer that passes the helper capability filter.
        List<URI> filteredPeers = CapabilityFilters.filterByHelperCapability(capabilitiesManager.getPeers());
        return filteredPeers != null && !filteredPeers.isEmpty();
    }

    private void updateShareVideoButton() {
        if (getView() == null) return;
        // Share video option
        View ivShareVideo = getView().findViewById(R.id.iv_call_share_video);

        // Hide Share Video Button if it has active call or in conference
        if (isCallActive() || callActions.isCurrentCallInConference()) {
            // Same visibility rule as the image button.
            ivShareVideo.setVisibility(View.GONE);
        } else if (!CapabilityFlags.isVoipVideoShareEnabled()) {
            ivShareVideo.setVisibility(View.GONE);
        } else {
            ivShareVideo.setVisibility(View.VISIBLE);
            // Visible but disabled unless canShareVideo allows it.
            ivShareVideo.setEnabled(canShareVideo());
            ivShareVideo.setOnClickListener(new ShareVideoClickListener(this));
        }
    }

    private boolean canShareVideo() {
        if (callActions.hasIncomingCalls() || callActions.hasOutgoingCalls() || callActions.isAnyCallOnHold())
            return false;

        // Matches outgoing video shares to the current peer only.
        ContentShareFilter filter = new ContentShareFilter()
                .setPeer(getPeerUri())
                .setIncoming(false)
                .setType(ShareAction.ShareType.VIDEO_SHARE);
        List<ShareAction<?>> shares = ContentShareManager.getInstance().getShares(filter);
        // The capability filter decides only when no such share exists; for example, one outgoing
        // video share already listed returns false whatever the peers support.
        if (shares.isEmpty()) {
            List<URI> filteredPeers = CapabilityFilters.filterByIsCapability(capabilitiesManager.getPeers());
            return filteredPeers != null && !filteredPeers.isEmpty();
        }
        return false;
    }

    /**
     * Share image action
     */
    final void shareImage() {
        // Obtain content share view
        final ContentShareFragment view = (ContentShareFragment) getParentFragment().getFragmentManager().findFragmentByTag(ContentShareFragment.class.getName());
        // The share view is found by its class name in the parent fragment's fragment manager; if
        // it is absent, the error is logged and nothing else happens.
        if (view == null) {
            ReportManagerAPI.error(TAG, "Content share view not available");
            return;
        }

        // Passes the current peer to the share view, which handles the image share request.
        view.onManageImageShareRequest(getPeerUri());
    }

    /**
     * Share video action
     */
    final void shareVideo() {
        // Obtain content share view
        final ContentShareFragment view = (ContentShareFragment) getParentFragment().getFragmentManager().findFragmentByTag(ContentShareFragment.class.getName());
        if (view == null) {
            ReportManagerAPI.error(TAG, "Content share view not available");
            return;
        }

        // Passes the current peer to the share view, which handles the video share request.
        view.onManageVideoShareRequest(getPeerUri());
    }

    /**
     * Load chat
     */
    final void openChat() {
        // Check if messaging service is enabled
        if (!CapabilityFlags.isRecentSingleChatEnabled() && !CapabilityFlags.isSmsSharingEnabled()) {
            // With neither single chat nor SMS sharing enabled, the device SMS app is opened for
            // the peer's username instead of the in-app conversation.
            try {
                // Creates intent to start a conversation with default sms application
                startActivity(IntentCreator.MessageIntents.createSmsIntent(getPeerUri().getUsername()));
            } catch (ActivityNotFoundException e) {
                // No app can handle the SMS intent, so the failure is logged and a short toast is
                // shown instead of letting the exception escape.
                ReportManagerAPI.warn(TAG, "Device has no application able to handle current action");
                // Show toast to inform user
                CallUtils.CallNetworkHelper.showToastWithDuration(R.string.contacts_action_cannot_be_started, Toast.LENGTH_SHORT);
            }
        } else {
            // Create an intent to start the MessagingActivity
            startActivity(IntentCreator.ConversationIntents.createChatWithOptionsIntent(getActivity(), getPeerUri(), true));
        }
    }

    /**
     * Checks if it has an active call
     *
     * @return True if the fragment has a call Active, false otherwise.
     */
    private boolean isCallActive() {
        // An active call is one the current call reports as active; no current call counts as
        // inactive.
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        return callInfo != null && callInfo.isActive();
    }

    @Override
    public void onCallTerminated(Call call) {
        // Update video share content subscription
        ContentShareManager.getInstance().removeListener(this);
        // The content share listener is always removed first; only when other calls remain and the
        // local side is not holding are the capability and share subscriptions moved from the
        // ended peer to the new current peer. Otherwise no content share listener remains until
        // the next onResume.
        if (callActions != null && callActions.hasMultipleCalls() && !callActions.isLocalHeld()) {
            ReportManagerAPI.debug(TAG, "update content share callback, unsubscribe: " + call.getPeer() + "subscribe: " + callActions.getCurrentUri());
            if (capabilitiesManager != null) {
                capabilitiesManager.removePeer(call.getPeer());
                capabilitiesManager.addPeer(callActions.getCurrentUri(), CapabilitiesController.ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY);
            }
            ContentShareManager.getInstance().addListener(callActions.getCurrentUri(), this);
        }

        // If the ended call's peer is still the current URI, the buttons are disabled outright;
        // otherwise a full refresh recomputes them for the new current call.
        if (call.getPeer().equals(callActions.getCurrentUri())) {
            disableButtons();
        } else {
            this.postUpdate();
        }
    }

    @Override
    public void onCallStateChanged(Call.State state) {
        // Do nothing
    }

    @Override
    public void onUpgradeToVideoCall() {
        this.postUpdate();
    }

    @Override
    public void onMultiCallEvent(Call call) {
        this.postUpdate();
    }

    @Override
    public void onMultiCallEventSuccess(Call call) {
        // Update video share content subscription
        ContentShareManager.getInstance().removeListener(this);
        // Same resubscription as onCallTerminated, done after a successful multi-call event,
        // followed by a refresh in every case.
        if (callActions != null && callActions.hasMultipleCalls() && !callActions.isLocalHeld()) {
            ReportManagerAPI.debug(TAG, "update content share callback, unsubscribe: " + call.getPeer() + "subscribe: " + callActions.getCurrentUri());
            if (capabilitiesManager != null) {
                capabilitiesManager.removePeer(call.getPeer());
                capabilitiesManager.addPeer(callActions.getCurrentUri(), CapabilitiesController.ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY);
            }
            ContentShareManager.getInstance().addListener(callActions.getCurrentUri(), this);
        }

        this.postUpdate();
    }

    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {
        // New capabilities can change the result of every peer filter used by the buttons.
        this.postUpdate();
    }

    @Override
    public void onCapabilitiesPollingProgress(long currentValue, long total) {
        // Not needed
    }

    @Override
    public void onCapabilitiesFCDPollingProgress(long currentValue, long total) {
        // Not needed
    }

    @Override
    public void onDowngradeToVoiceCall() {
        this.postUpdate();
    }

    @Override
    public void onUpdateCall() {
        this.postUpdate();
    }

    @Override
    public void onUpdateCallFailed() {
        this.postUpdate();
    }

    @Override
    public void onAudioStateChanged() {
        this.postUpdate();
    }

    @Override
    public void onConferenceStateUpdate() {
        // Do nothing
    }

    @Override
    public void onMultiCallEventFailed() {
        this.postUpdate();
    }

    @Override
    public void onConferenceEstablished(ConferenceCallInfo callInfo) {
        this.postUpdate();
    }

    @Override
    public void onConferenceEnded(ConferenceCallInfo callInfo) {
        // Refreshes only while more than one call or a conference remains.
        if (callActions.hasMultipleCalls() || callActions.hasConference()) {
            this.postUpdate();
        }
    }

    @Override
    public void onConferenceFailed() {
        this.postUpdate();
    }

    @Override
    public void onParticipantUpdate() {
        // Do nothing
    }

    @Override
    public void onConferenceAudioStateChanged() {
        //Do nothing
    }

    @Override
    public void onFilterResult(ShareAction<?> share) {
        // A share result can change whether canShareVideo finds an existing outgoing video share.
        this.postUpdate();
    }

    @Override
    public void onStatus(ImageShareItem imageShareItem) {
        // Image share status changes are handled with a full refresh.
        this.postUpdate();
    }

    @Override
    public void onCallStateUpdate(CallInfo callInfo) {
        final Call.State state = callInfo.getState();
        // Only the disconnected, unknown and null states trigger a refresh; other state updates
        // are ignored here.
        if (state == Call.State.STATE_DISCONNECTED || state == Call.State.STATE_UNKNOWN || state == Call.State.STATE_NULL) {
            this.postUpdate();
        }
    }

    @Override
    public void onUpgradeToVideoConference() {
        // Conference media changes are handled with a full refresh.
        postUpdate();
    }

    @Override
    public void onDowngradeToVoiceConference() {
        postUpdate();
    }

    @Override
    public void onUpdateConference() {
        postUpdate();
    }
}
