package com.calmetra.wmc.calls.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.components.SlidingPanel;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.LinkedList;
import java.util.List;

import obfuscated.CallInfo;
import obfuscated.CallRejectInfo;
import obfuscated.CallsController;
import obfuscated.ChatController;

/**
 * Fragment that holds the actions that user can make during a call.
 */
public class IngoingCallActionsFragment extends BaseFragment implements CapabilitiesListener {

    /**
     * The tag name for this class
     */
    public static String TAG = "CallsIngoingCallActionsFragment";

    /**
     * Interface for connecting clicks of this fragment with other components.
     */
    private View.OnClickListener clickListener;

    /**
     * Reject messages to display
     */
    List<CallRejectInfo> rejectMessages;

    /**
     * Slide with the reject messages options
     */
    SlidingPanel rejectSlider;


    /**
     * Created in setupCallActions, which runs only when onActivityCreated passes its guard.
     * onResume and onPause dereference both controllers.
     */
    private CallsController callActions;

    private CapabilitiesController capabilitiesManager;

    public IngoingCallActionsFragment() {
        TAG = "CallsIngoingCallActionsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_ingoing_actions_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;

        loadRejectMessages();
        setupCallActions();
    }

    @Override
    public void onResume() {
        super.onResume();
        TAG = "CallsIngoingCallActionsFragment";

        // Subscribes to the current peer's capabilities. resolveChatTech reads the peers collected
        // by this subscription.
        capabilitiesManager.resume(callActions.getCurrentUri(), CapabilitiesController.ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the subscription started in onResume.
        capabilitiesManager.stop();
    }

    /**
     * Set clickListener
     *
     * @param clickListener click listener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // finishRejectAction forwards the clicked view to this listener. A null listener is
        // skipped.
        this.clickListener = clickListener;
    }

    /**
     * Disable options
     */
    public void disableRejectOptions() {
        // Disable reject messages slider
        getView().findViewById(R.id.ll_slider_picker).setEnabled(false);
        // Requires a created view, since getView() is dereferenced without a check. Listeners are
        // cleared as well as disabled, so no option can run again after a reject finished.
        getView().findViewById(R.id.ll_slider_picker).setOnClickListener(null);

        getView().findViewById(R.id.reject_messages_slider).setEnabled(false);
        getView().findViewById(R.id.reject_messages_slider).setOnClickListener(null);

        getView().findViewById(R.id.tv_reject_message_one).setEnabled(false);
        getView().findViewById(R.id.tv_reject_message_one).setOnClickListener(null);

        getView().findViewById(R.id.tv_reject_message_two).setEnabled(false);
        getView().findViewById(R.id.tv_reject_message_two).setOnClickListener(null);

        getView().findViewById(R.id.tv_reject_message_three).setEnabled(false);
        getView().findViewById(R.id.tv_reject_message_three).setOnClickListener(null);

        getView().findViewById(R.id.tv_reject_message_four).setEnabled(false);
        getView().findViewById(R.id.tv_reject_message_four).setOnClickListener(null);
    }


    /**
     * Setup call actions
     */
    private void setupCallActions() {
        // Create the call actions manager
        callActions = new CallsController();
        capabilitiesManager = new CapabilitiesController(this);

        // Check if Messaging service is enabled and hide button in case it is not
        if (!CapabilityFlags.isSmsSharingEnabled() && !CapabilityFlags.isRecentSingleChatEnabled()) {
            // Without SMS sharing or recent single chat, the whole picker is hidden and the slider
            // is never set up.
            getView().findViewById(R.id.ll_slider_picker).setVisibility(View.GONE);
        } else {
            setupSlider();
        }
    }

    /**
     * Setup slider for reject messages
     */
    private void setupSlider() {
        rejectSlider = (SlidingPanel) getView().findViewById(R.id.reject_messages_slider);
        rejectSlider.setSliderTitle(R.string.call_reject_message);

        // One button height per message, truncated to whole pixels before multiplying. For
        // example, 4 messages at 60 px each give 240 px.
        int height = ((int) getResources().getDimension(R.dimen.call_incoming_buttons_height)) * rejectMessages.size();
        rejectSlider.setSliderMaxHeight(height);

        // Inflated against the slider for layout parameters but not attached. setSliderContent
        // adds it.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.call_incoming_call_reject_messages, rejectSlider, false);
        rejectSlider.setSliderContent(contentView);

        // Must follow setSliderContent, because the message views are found through getView() only
        // once the content is in place.
        setupRejectMessages();

        rejectSlider.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }

    /**
     * Setup reject messages
     */
    private void setupRejectMessages() {
        // The four views take entries 0 to 3 of rejectMessages in order, so every view present
        // needs a matching entry. A view missing from the layout is skipped.
        TextView tvMessageOne = (TextView) getView().findViewById(R.id.tv_reject_message_one);
        if (tvMessageOne != null) {
            tvMessageOne.setText(rejectMessages.get(0).getMessage());
            tvMessageOne.setOnClickListener(new FirstItemClickListener(this));
        }

        TextView tvMessageTwo = (TextView) getView().findViewById(R.id.tv_reject_message_two);
        if (tvMessageTwo != null) {
            tvMessageTwo.setText(rejectMessages.get(1).getMessage());
            tvMessageTwo.setOnClickListener(new SecondItemClickListener(this));
        }

        TextView tvMessageThree = (TextView) getView().findViewById(R.id.tv_reject_message_three);
        if (tvMessageThree != null) {
            tvMessageThree.setText(rejectMessages.get(2).getMessage());
            tvMessageThree.setOnClickListener(new ThirdItemClickListener(this));
        }

        TextView tvMessageFour = (TextView) getView().findViewById(R.id.tv_reject_message_four);
        if (tvMessageFour != null) {
            tvMessageFour.setText(rejectMessages.get(3).getMessage());
            tvMessageFour.setOnClickListener(new FourthItemClickListener(this));
        }
    }

    /**
     * Load reject messages
     */
    private void loadRejectMessages() {
        // Entries split on ':', so a colon inside the message text splits it too. One part uses
        // the default action. Two parts read the action from the second part, three from the third:
        // "SEND" in any case means send, anything else means open chat. Three parts also pass the second
        // part to the constructor. Longer entries are dropped.
        rejectMessages = new LinkedList<>();
        String[] values = WmcApplication.getContext().getResources().getStringArray(R.array.call_reject_messages);

        for (String value : values) {
            String[] args = value.split(":");

            switch (args.length) {
                case 1:
                    rejectMessages.add(new CallRejectInfo(args[0]));
                    break;

                case 2:
                    CallRejectInfo.RejectAction rejectAction = args[1].equalsIgnoreCase("SEND") ? CallRejectInfo.RejectAction.REJECT_MESSAGE_SEND_MESSAGE : CallRejectInfo.RejectAction.REJECT_MESSAGE_OPEN_CHAT;

                    rejectMessages.add(new CallRejectInfo(args[0], rejectAction));
                    break;

                case 3:
                    rejectAction = args[2].equalsIgnoreCase("SEND") ? CallRejectInfo.RejectAction.REJECT_MESSAGE_SEND_MESSAGE : CallRejectInfo.RejectAction.REJECT_MESSAGE_OPEN_CHAT;

                    rejectMessages.add(new CallRejectInfo(args[0], args[1], rejectAction));
                    break;
            }
        }

    }

    /**
     * Perform a reject action and/or open the native Messaging application
     * with the selected message.
     */
    final void rejectWithMessage(View v, String message, CallRejectInfo.RejectAction action) {
        // Check if the message is valid
        if (TextUtils.isEmpty(message)) {
            // An empty or null message only warns the user. finishRejectAction is not reached, so
            // the options stay enabled.
            ReportManagerAPI.error(TAG, "rejectCallWithMessage. Error rejecting the call with message: Empty message");
            Toast.makeText(getActivity(), R.string.contacts_action_cannot_be_started, Toast.LENGTH_SHORT).show();
            return;
        }

        // Resolve peer uri
        URI peer;
        CallsController callsController = new CallsController();
        CallInfo callInfo = CallsManager.getInstance().getActiveCall();
        if (callInfo != null) {
            // Use the call info uri if it exists
            peer = callInfo.getPeer();
        } else {
            // Otherwise use the controller uri
            peer = callsController.getCurrentUri();
        }

        // finishRejectAction runs before startActivity. If no SMS app handles the intent, the
        // options are already disabled and the listener already notified.
        if (!CapabilityFlags.isRecentSingleChatEnabled() && !CapabilityFlags.isSmsSharingEnabled()) {
            try {
                finishRejectAction(v);
                // Creates intent to start a new message with default sms application
                startActivity(IntentCreator.MessageIntents.createSmsWithBodyIntent(peer.getUsername(), message));
            } catch (ActivityNotFoundException e) {
                ReportManagerAPI.warn(TAG, "Device has no application able to handle current action");
                // Show toast to inform user
                Toast.makeText(getActivity(), R.string.contacts_action_cannot_be_started, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (BlackListManager.getInstance().isBlockedForService(peer, ServiceFeature.IM)) {
                // For a peer blocked for IM, the view, message and action go to the blocked dialog
                // instead of being handled now.
                BlackListUtils.showBlockedDialog(peer, new ControlUpdateTask(this, v, message, action), ServiceFeature.IM);
            } else {
                if (action == CallRejectInfo.RejectAction.REJECT_MESSAGE_SEND_MESSAGE) {
                    // Send message action

                    ChatController chatController = new ChatController(peer);
                    // Resolve which technology to use
                    ChatMessage.Tech tech = resolveChatTech(capabilitiesManager);

                    // Check if it's XMS only
                    if (TechUtils.isXmsOnly(tech)) {
                        // For XMS-only delivery with SMS interception off, nothing is sent and the
                        // reject options stay enabled.
                        if (CapabilityFlags.isSmsInterceptEnabled()) {
                            // Check if we are set as default app to send the SMS locally
                            if (KitKatHelper.isDefaultSmsApp(getActivity())) {
                                // The reject finishes only when the message is actually sent
                                // locally. Asking to become the default app leaves the options
                                // enabled.
                                finishRejectAction(v);
                                chatController.sendTextMessage(message, tech);
                            } else {
                                // Set as default application to be able to SendMessage
                                KitKatHelper.setDefaultSmsApp(getActivity());
                            }
                        }
                    } else {
                        // Send message
                        finishRejectAction(v);
                        chatController.sendTextMessage(message, tech);
                    }
                } else {
                    // Open chat action
                    finishRejectAction(v);
                    // Create intent to open chat view with the message
                    Intent intent = IntentCreator.ConversationIntents.createChatWithMessageIntent(getActivity(), peer, message, false);

                    // Open chat view
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Finish reject action
     *
     * @param v view button
     */
    private void finishRejectAction(View v) {
        // Disable buttons
        disableRejectOptions();
        // Reset call uris
        new CallsController().rejectIncoming();
        // Notify click listener
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Resolve which {@link ChatMessage.Tech} to use based on the remote Capabilities.
     *
     * @param somCapabilitiesManager Capabilities controller of the call peers
     * @return Message technology to use
     */
    private ChatMessage.Tech resolveChatTech(CapabilitiesController somCapabilitiesManager) {
        // Filter peers with some service active
        List<URI> somPeers = CapabilityFilters.filterByControlFlags(somCapabilitiesManager.getPeers());

        // Return IM if we have peers with active services
        if (somPeers != null && somPeers.size() != 0) {
            // A null filter result is treated like an empty one and falls through to XMS.
            return ChatMessage.Tech.TECH_IM;
        } else {
            // Return XMS over IP if messaging is enabled, or plain XMS otherwise
            return CapabilityFlags.isMessagingServiceEnabled() ? ChatMessage.Tech.TECH_XMSoIP : ChatMessage.Tech.TECH_XMS;
        }
    }

    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {
        // Not needed
    }

    @Override
    public void onCapabilitiesPollingProgress(long currentValue, long total) {
        // Not needed
    }

    @Override
    public void onCapabilitiesFCDPollingProgress(long currentValue, long total) {
        // Not needed
    }
}
