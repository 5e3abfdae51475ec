/*
 * Screen fragment for an incoming call. It creates the controller, adds child fragments for the
 * reject control and quick actions and, when the feature is enabled, the call composer view, then
 * fills in the caller's name, number, status and avatar. Call events reach it through the listener
 * interfaces it implements; small Runnable classes move them onto the UI thread, where they either
 * refresh the display or end in performDismiss. Controller and CallsManager listeners live from
 * onResume to onPause, while screen-off events are subscribed from onActivityCreated until
 * onDestroy or the first mute.
 */
package com.calmetra.wmc.calls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.composer.CallComposerIncomingFragment;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.StringFormatter;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

import obfuscated.CallComposerInfo;
import obfuscated.CallComposerListener;
import obfuscated.CallErrorListener;
import obfuscated.CallStateListener;
import obfuscated.CallEventObserver;
import obfuscated.CallSessionListener;
import obfuscated.MakeCallListener;
import obfuscated.CallInfo;
import obfuscated.CallsController;
import obfuscated.ContactDisplayNames;

/**
 * Fragment responsible for displaying a call.
 */
public class IngoingCallFragment extends BaseFragment implements DeviceUtils.ScreenOffListener, CallEventObserver, CallComposerListener,
        CallErrorListener, CallStateListener, MakeCallListener, CallSessionListener {

    /**
     * Set through setClickListener; performDismiss invokes it with the fragment's root view, and
     * while it is null performDismiss does nothing at all.
     */
    private View.OnClickListener clickListener;
    /**
     * Package-visible so that ButtonPressListener can set it when the user taps reject or a quick
     * action; once it is true, performDismiss will not finish the activity on tablets.
     */
    boolean userClicked;
    /**
     * Stays false unless the launch arguments carried the background flag on first creation,
     * because the flag is read only when savedInstanceState is null.
     */
    private boolean cameFromBackground = false;
    /**
     * Created in onActivityCreated; onResume, onPause and every call event below use it without a
     * null check. Package-visible for StateChangeRunnable.
     */
    CallsController callController;

    /**
     * Creates a new instance of this fragment
     *
     * @return new instance of this fragment.
     */
    public static IngoingCallFragment newInstance(Intent intent) {
        // The launching intent's extras become the fragment arguments, which onActivityCreated
        // reads later for the background flag; a null intent leaves no arguments.
        IngoingCallFragment fragment = new IngoingCallFragment();
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        }
        return fragment;
    }

    /**
     * Mandatory empty constructor
     */
    public IngoingCallFragment() {
        // TAG is declared by BaseFragment; onResume assigns the same value again.
        TAG = "CallsIngoingCallFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_ingoing_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup needs a live activity and the inflated view; without them the method returns
        // before anything, including callController, is created.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        // The fragment itself fills three of the controller's listener slots; what each slot
        // receives is defined by CallsController.
        callController = new CallsController(null, this, this, this, null, null);
        // An incoming conference that ends closes the screen as an ended call does.
        callController.setConferenceListeners(this, null, null);

        // The quick actions strip is added only while an incoming call is pending and SMS sharing
        // or recent single chat is enabled; the control container gets a bottom margin equal to
        // the strip height so that both fit.
        if (callController.isIncomingPending()
                && (CapabilityFlags.isSmsSharingEnabled() || CapabilityFlags.isRecentSingleChatEnabled())) {
            IngoingCallActionsFragment ingoingCallActionsFragment = new IngoingCallActionsFragment();
            ingoingCallActionsFragment.setClickListener(createClickListener());

            AppUtils.setBottomMargin(getView().findViewById(R.id.ingoing_call_control_container),
                    (int) getResources().getDimension(R.dimen.call_incoming_buttons_height));
            // On first creation the child is added. After recreation the restored child in that
            // container is replaced with a new instance, because the click listener is a plain
            // field set through setClickListener.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction().add(R.id.ingoing_call_actions_container, ingoingCallActionsFragment,
                        IngoingCallActionsFragment.TAG).commit();
            } else {
                getChildFragmentManager().beginTransaction().replace(R.id.ingoing_call_actions_container, ingoingCallActionsFragment,
                        IngoingCallActionsFragment.TAG).commit();
            }
        }

        // A control fragment is added only when the container does not already hold one, as it may
        // after a restore, and only the newly added one gets the reject listener here.
        final Fragment currentControlFragment = getChildFragmentManager().findFragmentById(R.id.ingoing_call_control_container);
        if (currentControlFragment == null || !(currentControlFragment instanceof IngoingCallControlFragment)) {
            IngoingCallControlFragment ingoingCallControlFragment = new IngoingCallControlFragment();
            ingoingCallControlFragment.setRejectClickListener(createClickListener());
            getChildFragmentManager().beginTransaction().add(R.id.ingoing_call_control_container, ingoingCallControlFragment).commit();
        }

        if (CapabilityFlags.isCallComposerEnabled()) {

            URI uri;

            // The call URI passed in the activity's intent takes precedence; without it, the
            // controller's other call URI is used.
            if (getActivity().getIntent().hasExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI")) {
                uri = (URI) getActivity().getIntent().getExtras().get("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI");
            } else {
              uri = callController.getOtherCallUri();
            }

            // If the call is no longer listed among ongoing calls, the method returns here, which
            // also skips the display update, the background flag and the screen-off subscription
            // below.
            CallInfo call = CallsManager.getInstance().getOngoingCalls().get(uri);
            if (call == null) {
                ReportManagerAPI.debug(TAG, "onActivityCreated call fails before getting here");
                return;
            }
            final CallComposerIncomingFragment callComposerIncomingFragment = CallComposerIncomingFragment
                    .newInstance(uri, call.getCallType());

            // Same add-or-replace rule as for the quick actions strip.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction().add(R.id.fl_call_composer_placeholder, callComposerIncomingFragment).commit();
            } else {
                getChildFragmentManager().beginTransaction().replace(R.id.fl_call_composer_placeholder, callComposerIncomingFragment).commit();
            }
            ReportManagerAPI.debug(TAG, "onActivityCreated: " + uri.getUsername());
        }

        updateCallDisplay();
        // The background flag is read only on first creation, but it is pushed to CallsManager on
        // every pass through here.
        if (getArguments() != null && savedInstanceState == null) {
            cameFromBackground = getArguments().getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_FROM_BACKGROUND", false);
            ReportManagerAPI.debug(TAG, "came from background: " + cameFromBackground);
        }
        CallsManager.getInstance().setMissedCallFromBackground(cameFromBackground);
        // Paired with unsubscribing in onDestroy, and earlier in onScreenOff once the ringtone is
        // muted.
        DeviceUtils.subscribeScreenOffEvents(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TAG = "CallsIngoingCallFragment";

        ReportManagerAPI.debug(TAG, "onResume");

        // Controller and CallsManager listeners are registered here and removed in onPause, so
        // call events are handled only while the fragment is resumed.
        callController.registerListeners();

        CallsManager.getInstance().addCallEventListener(this);
        CallsManager.getInstance().addCallEventObserver((CallEventObserver) this);

        // Catches changes missed while paused: a call or conference that still exists redraws the
        // screen, and otherwise the screen is dismissed as terminated.
        refreshCallState();

        if (CapabilityFlags.isCallComposerEnabled()) {
            // Re-applies composer data for the active call, which may have arrived while the
            // listeners were removed.
            postCallComposerUpdate(callController.getActiveUri());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ReportManagerAPI.debug(TAG, "onPause");

        callController.unregisterListeners();
        CallsManager.getInstance().removeCallEventListener(this);
        CallsManager.getInstance().removeCallEventObserver((CallEventObserver) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ReportManagerAPI.debug(TAG, "onDestroy");
        DeviceUtils.unsubscribeScreenOffEvents(this);
    }

    /**
     * Must be set before call end events arrive, since performDismiss skips both the click and the
     * activity finish when it is null.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Fills the status icon and text, name, number and picture from the controller state and
     * contact data, using the active call's URI and falling back to the current call; called from
     * onActivityCreated and refreshCallState.
     */
    private void updateCallDisplay() {
        URI otherCall = callController.getActiveUri() != null ? callController.getActiveUri() : callController.getCurrentUri();
        if (otherCall == null) {
            ReportManagerAPI.warn(TAG, "Invalid uri");
            return;
        }

        // A call that is active and no longer pending as incoming shows the dialling text through
        // onStatusChanged, which posts the text to the UI thread.
        if (callController.isCallActive() && !callController.isIncomingPending()) {
            onStatusChanged(COMLib.getContext().getResources().getString(R.string.call_dialling));
        }

        TypedValue resolvedAttr = new TypedValue();
        // The status icon is a theme attribute resolved to a drawable id: the video icon when
        // video is active, the voice icon otherwise.
        getActivity().getTheme().resolveAttribute(
                callController.isVideoCallActive() ? R.attr.iconCallIncomingVideo : R.attr.iconCallIncomingVoice, resolvedAttr,
                true);
        ((TextView) getView().findViewById(R.id.tv_call_status)).setCompoundDrawablesWithIntrinsicBounds(resolvedAttr.resourceId, 0, 0, 0);

        // Four texts are possible; for example, a pending voice conference shows the incoming
        // conference text, and a pending one-to-one video call shows the incoming video text.
        if (callController.isIncomingPending()) {
            ((TextView) getView().findViewById(R.id.tv_call_status))
                    .setText(callController.isVideoCallActive() ? (callController.hasConference() ?
                                    getString(R.string.conference_call_incoming_video) :
                                    getString(R.string.call_incoming_call_video_string)) :
                                    (callController.hasConference() ?
                                            getString(R.string.conference_call_incoming) :
                                            getString(R.string.call_incoming_call)));
        }

        // Style name attributes based on configured style
        StringFormatter.TextStyle primaryTextStyle = StringFormatter.TextStyle.fromMask(R.attr.callContactFirstNameTextStyle);
        StringFormatter.TextStyle secondaryTextStyle = StringFormatter.TextStyle.fromMask(R.attr.callContactSurnameTextStyle);
        // The name text is built for the URI with separate primary and secondary text styles taken
        // from theme attributes.
        CharSequence displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                .setUri(otherCall)
                .setNameStyle(primaryTextStyle)
                .setSecondaryStyle(secondaryTextStyle));
        ((TextView) getView().findViewById(R.id.tv_call_name)).setText(displayName);

        Contact contact = ContactUtils.getContactByUri(otherCall);

        TextView callerPhoneNumberTv = (TextView) getView().findViewById(R.id.tv_caller_phonenumber);
        // The number line is hidden only when there is neither a contact nor a display alias.
        // Otherwise it shows the URI username, and when findPhoneNumber returns a value X the text
        // becomes X, a space, then the username.
        if (contact == null && TextUtils.isEmpty(ChatUtils.getDisplayAlias(otherCall))) {
            callerPhoneNumberTv.setVisibility(View.GONE);
        } else {
            String message = otherCall.getUsername();
            String callerNumberWithLabel = ContactUtils.findPhoneNumber(contact, otherCall.getUsername());
            if (!TextUtils.isEmpty(callerNumberWithLabel)) {
                message = callerNumberWithLabel + " " + message;
            }
            callerPhoneNumberTv.setVisibility(View.VISIBLE);
            callerPhoneNumberTv.setText(message);
        }

        // Conferences always get the theme's default conference avatar; single calls get the
        // contact avatar only when no composer content is going to replace the picture.
        if (callController.hasConference()) {
            int defaultIconId = BaseActivity.getThemeAttributeResourceId(R.attr.drawableDefaultConferenceAvatar);
            ((ImageView) getView().findViewById(R.id.iv_caller_picture)).setImageResource(defaultIconId);
        } else {
            if (!hasCallComposerData()) {
                AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams()
                                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.calls_avatar_style))
                                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.calls_avatar_style))
                                .setDefaultIcon(BaseActivity.getThemeAttributeResourceId(R.attr.avatarDefaultPlaceholderCalls))
                                .addUri(otherCall),
                        (ContactPhotoView) getView().findViewById(R.id.iv_caller_picture));
            }
        }
    }

    /**
     * Redraws while a call or conference exists; otherwise the call is treated as terminated and
     * the screen is dismissed.
     */
    private void refreshCallState() {
        if (callController.hasActiveCall() || callController.hasConference()) {
            updateCallDisplay();
        } else {
            finishCall(Call.DisconnectedStateReason.REASON_TERMINATED);
        }
    }

    private View.OnClickListener createClickListener() {
        return new ButtonPressListener(this);
    }

    /**
     * Hands the new state to the controller on the UI thread through StateChangeRunnable; nothing
     * is posted once the activity or view is gone.
     */
    private void dispatchCallState(final Call.State state) {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        getActivity().runOnUiThread(new StateChangeRunnable(this, state));
    }

    /**
     * Ends the screen after a terminated, failed or cancelled call by calling performDismiss with
     * activity finishing allowed; it returns early when the activity or view is gone.
     */
    private void finishCall(Call.DisconnectedStateReason reason) {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        URI currentCallUri = callController.getActiveUri() != null ? callController.getActiveUri() : callController.getCurrentUri();
        if (!userClicked && !callController.isIncomingCurrent() && currentCallUri != null) {
            performDismiss(true);
        } else {
            performDismiss(true);
        }
    }

    /**
     * Dismisses only when no call is available or the incoming call has stopped ringing, so a call
     * that is still ringing keeps the screen. onCallAnswered passes false, finishCall passes true.
     */
    private void performDismiss(boolean shouldFinishActivity) {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            if (!callController.isCallAvailable() || !callController.isIncomingRinging()) {
                if (clickListener != null) {
                    clickListener.onClick(getView());

                    // The activity is finished only on tablets, for a call that started from
                    // background, when the user never tapped and the caller allowed finishing.
                    if (shouldFinishActivity && DeviceUtils.isTabletDevice() && cameFromBackground && !userClicked) {
                        // missed call came from background, finish activity
                        getActivity().runOnUiThread(new FinishActivityRunnable(this));
                    }
                }
            }
        }
    }

    /**
     * Composer data is applied on the UI thread through UriUpdateRunnable; nothing is posted once
     * the activity or view is gone.
     */
    private void postCallComposerUpdate(final URI uri) {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        getActivity().runOnUiThread(new UriUpdateRunnable(this, uri));
    }

    /**
     * Reads composer data for the given URI. Null data changes nothing; otherwise the urgent label
     * may appear, and a subject, background file or location replaces the caller picture with the
     * composer placeholder.
     */
    void setupCallComposerData(URI uri) {
        CallComposerInfo data = CallsManager.getInstance().getCallComposerManager().getCallComposerData(uri);
        ReportManagerAPI.debug(TAG, "setupCallComposerData data: " + data);
        if (data != null) {
            // Checking if the Call is Important and then if true, modify the layout
            ReportManagerAPI.debug(TAG, "Call Composer Importance: " + data.getComposerData().hasImportance());
            if (data.getComposerData().hasImportance()) {
                final TextView urgentCallTv = (TextView) getView().findViewById(R.id.tv_urgent_call_text);
                urgentCallTv.setSelected(true);
                // Only IMPORTANT reveals the urgent label; any other importance value leaves it as
                // laid out.
                if (data.getComposerData().getImportance() == CallComposerData.CallImportance.IMPORTANT) {
                    urgentCallTv.setText(getString(R.string.urgent_call));
                    urgentCallTv.setVisibility(View.VISIBLE);
                }
            }

            if (data.getComposerData().hasSubject() || data.getComposerData().hasBackgroundFileId()
                    || data.getComposerData().hasLocation()) {

                ReportManagerAPI.debug(TAG, "setupCallComposerData hasSubject: " + data.getComposerData().hasSubject()
                        + " hasBackgroundFileId: " + data.getComposerData().hasBackgroundFileId()
                        + " hasLocation: " + data.getComposerData().hasLocation());

                View contactPictureView = getView().findViewById(R.id.iv_caller_picture);
                // A visible picture is animated away. A picture that is already hidden only loses
                // any pending animation, and the placeholder is shown at once.
                if (contactPictureView.getVisibility() == View.VISIBLE) {
                    ReportManagerAPI.debug(TAG, "setupCallComposerData iv_caller_picture visible");
                    startPictureHideAnimation((ImageView) contactPictureView);
                } else {
                    ReportManagerAPI.debug(TAG, "setupCallComposerData iv_caller_picture gone or invisible : " + contactPictureView
                            .getVisibility());
                    contactPictureView.clearAnimation();
                    getView().findViewById(R.id.fl_call_composer_placeholder).setVisibility(View.VISIBLE);
                }
            } else {
                ReportManagerAPI.debug(TAG, "setupCallComposerData has no data");
            }
        }
    }

    private void startPictureHideAnimation(final ImageView target) {
        ReportManagerAPI.debug(TAG, "startAnimateContactPictureHide");
        // Posting to the view's queue lets HidePictureRunnable run after pending layout, so it can
        // read the view's size for the scale pivot.
        target.post(new HidePictureRunnable(this, target));
    }

    private boolean hasCallComposerData() {
        // Uses the controller's current URI, unlike setupCallComposerData, which takes a URI
        // argument. Importance alone does not count, only a subject, a background file or a
        // location.
        CallComposerInfo data = CallsManager.getInstance().getCallComposerManager().getCallComposerData(callController.getCurrentUri());
        return data != null && (data.getComposerData().hasSubject() || data.getComposerData().hasBackgroundFileId()
                || data.getComposerData().hasLocation());
    }

    @Override
    public void onMakeCallResult(boolean success) {
        ReportManagerAPI.debug(TAG, "onMakeCallResult : success=" + success);
        if (!success) {
            finishCall(Call.DisconnectedStateReason.REASON_TERMINATED);
        }
    }

    @Override
    public void onStatusChanged(String status) {
        // A null or empty status is ignored, so the previous status text stays on screen.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null || status == null || TextUtils.isEmpty(status)) {
            return;
        }
        getActivity().runOnUiThread(new StatusTextRunnable(this, status));
    }

    @Override
    public void onCallAnswered(Call call) {
        // Answering dismisses the screen without allowing performDismiss to finish the activity.
        performDismiss(false);
    }

    @Override
    public void onCallTerminated(Call call) {
        // The screen stays only while a call is still available and one is active; in every other
        // case the termination ends it with the call's own disconnect reason.
        if (!callController.isCallAvailable() || !callController.hasActiveCall()) {
            finishCall(call.getStateDisconnectedReason());
        }
    }

    @Override
    public void onConferenceEnded(ConferenceCallInfo conferenceCallInfo) {
        // A conference ending is handled like a terminated call.
        finishCall(Call.DisconnectedStateReason.REASON_TERMINATED);
    }

    /**
     * Conference setup, failure, participant and audio changes need no change on this screen.
     */
    @Override
    public void onConferenceEstablished(ConferenceCallInfo conferenceCallInfo) {
    }

    @Override
    public void onConferenceFailed() {
    }

    @Override
    public void onParticipantUpdate() {
    }

    @Override
    public void onConferenceAudioStateChanged() {
    }

    @Override
    public void onCallFailed() {
        // Failure and cancellation both end the screen with the invalid reason.
        finishCall(Call.DisconnectedStateReason.REASON_INVALID);
    }


    @Override
    public void onCallStateChanged(Call.State state) {
        // State changes are not applied directly but forwarded to the controller on the UI thread.
        dispatchCallState(state);
    }

    @Override
    public void onCallCancelled() {
        finishCall(Call.DisconnectedStateReason.REASON_INVALID);
    }

    @Override
    public void onNewCallComposer(URI uri, CallComposerData data) {
        // A composer event without a URI cannot be matched to a call and is dropped.
        if (uri == null) {
            return;
        }

        ReportManagerAPI.debug(TAG, "onNewCallComposer: " + uri.getUsername());
        postCallComposerUpdate(uri);
    }

    @Override
    public void onDeliveryUpdate(URI uri, CallComposerData data) {
        // Same null rule as for new composer data; a delivery update reloads the composer data for
        // that URI.
        if (uri == null) {
            return;
        }

        ReportManagerAPI.debug(TAG, "onDeliveryUpdate: " + uri.getUsername());
        postCallComposerUpdate(uri);
    }

    @Override
    public void onScreenOff() {
        ReportManagerAPI.debug(TAG, "onScreenOff");
        // Only a current incoming call is muted. Unsubscribing first means later screen-off events
        // no longer reach this fragment, and the mute result is only logged.
        CallInfo call = CallsManager.getInstance().getCurrentCall();
        if (call != null && call.getDirection() == CallInfo.CallDirection.INCOMING) {
            DeviceUtils.unsubscribeScreenOffEvents(this);
            ReportManagerAPI.debug(TAG, "request mute current incoming call ringtone and vibration");
            CallsManager.getInstance().muteIncomingCall(new SilentCallActionCallback(this));
        }
    }
}
