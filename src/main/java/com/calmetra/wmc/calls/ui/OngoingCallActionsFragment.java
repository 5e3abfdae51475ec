/*
 * Fragment for the top bar of an ongoing call: caller or conference name, a running duration or
 * hold status, signal quality, and buttons for the call composer, for adding or showing
 * participants, and for going back. A CallsController presenter built in onActivityCreated answers
 * the state questions and delivers call, conference, audio and quality events to the listener
 * methods here. Those methods mostly queue one of the small Runnable classes through
 * runOnUiThread, each behind an activity-and-view check. onResume registers every listener and
 * starts a one-second duration timer, and onPause undoes each of them, so presenter must exist
 * before onResume runs.
 */
package com.calmetra.wmc.calls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.composer.CallComposerIncomingFragment;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.StringFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import obfuscated.AppModuleManager;
import obfuscated.CallAudioChangedListener;
import obfuscated.CallComposerInfo;
import obfuscated.CallStateListener;
import obfuscated.CallInfo;
import obfuscated.CallQualityPresenter;
import obfuscated.CallQualityView;
import obfuscated.CallSessionListener;
import obfuscated.CallWaitingListener;
import obfuscated.CallsController;
import obfuscated.CallUpdateListener;
import obfuscated.ConferenceParticipant;
import obfuscated.ConferenceStateListener;
import obfuscated.ConferenceUpdateListener;
import obfuscated.ContactDisplayNames;
import obfuscated.ShareHelpers;
import obfuscated.ImageShareItem;
import obfuscated.ShareAction;

public class OngoingCallActionsFragment extends BaseFragment implements CallEventManager.CallEventListener,
        ContentShareManager.Listener, CallAudioChangedListener, CallStateListener, CallUpdateListener, CallWaitingListener,
        CallQualityView, CallSessionListener, ConferenceUpdateListener, ConferenceStateListener {
    /**
     * Built in onActivityCreated, and only when the activity and view are live. onResume, onPause
     * and the runnables use it directly; onMultiCallEventSuccess null-checks it first.
     */
    CallsController presenter;
    /**
     * Gate for the composer toggle: true means the next tap may show the dialog. It is cleared
     * when the dialog is shown and set by ComposerDismissListener or by a dismissing tap.
     */
    boolean allowNextComposer = true;
    /**
     * Duration or status line, written by the timer and status runnables and cleared in
     * onDestroyView.
     */
    TextView durationView;
    /**
     * Current composer dialog or null. After recreation it is recovered by tag in
     * onActivityCreated, and it is set to null when dismissed.
     */
    CallComposerIncomingFragment composerDialog;
    /**
     * Non-null only while the one-second duration task is scheduled. startDurationTimer and
     * stopDurationTimer both key on it, so at most one timer runs.
     */
    private Timer durationTimer;
    /**
     * Quality presenter built with this fragment as its view. Its listener is registered in
     * onResume and removed in onPause.
     */
    private CallQualityPresenter callStateHelper;

    public OngoingCallActionsFragment() {
        // TAG is set here and again in onResume; the composer listeners read it for logging.
        TAG = "CallsOngoingCallActionsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.call_ongoing_bar_top, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup is skipped if the activity is finishing or no view exists, and presenter then
        // stays null.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // only place on phone layout
            if (!DeviceUtils.isTabletDevice()) {
                ContentShareActionsFragment contentShareActionsFragment = new ContentShareActionsFragment();

                // After recreation the fragment manager may still hold the composer dialog under
                // its tag, so that instance is reattached rather than replaced.
                if (composerDialog == null) {
                    CallComposerIncomingFragment composer =
                            (CallComposerIncomingFragment) getFragmentManager().findFragmentByTag("call_composer_dialog");
                    if (composer != null) {
                        composerDialog = composer;
                    }
                }

                // A first creation adds the content share child. After a restore the child manager
                // may already hold one in that container, so replace swaps it out instead of
                // stacking a second.
                if (savedInstanceState == null) {
                    getChildFragmentManager().beginTransaction().add(R.id.ll_call_content_share_actions,
                                                    contentShareActionsFragment,
                                                    ContentShareActionsFragment.class.getName()).commit();
                } else {
                    getChildFragmentManager().beginTransaction().replace(R.id.ll_call_content_share_actions,
                                                    contentShareActionsFragment,
                                                    ContentShareActionsFragment.class.getName()).commit();
                }
            }

            // container views
            durationView = (TextView) getView().findViewById(R.id.tv_call_duration);

            // The presenter receives this fragment in four listener positions and null in two. The
            // conference listeners are attached separately on the next line.
            presenter = new CallsController(this, null, this, null, this, this);
            presenter.setConferenceListeners(this, this, this);
            callStateHelper = new CallQualityPresenter(this);
            initViews();
            setupComposerButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TAG = "CallsOngoingCallActionsFragment";
        // Registration needs presenter and callStateHelper from onActivityCreated. Each
        // registration here has a matching removal in onPause.
        presenter.registerListeners();
        callStateHelper.registerListener();
        CallEventManager.getInstance().addCallStateListener(this);
        // Content share events are subscribed for the current URI. The call-termination and
        // multi-call handlers resubscribe with whatever URI is current then.
        ContentShareManager.getInstance().addListener(presenter.getCurrentUri(), this);
        startDurationTimer();
        // Controls and status are drawn once on resume instead of waiting for the next event.
        updateCallControls();
        updateCallStatusText();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unregisterListeners();
        callStateHelper.unregisterListener();
        CallEventManager.getInstance().removeCallStateListener(this);
        ContentShareManager.getInstance().removeListener(this);
        stopDurationTimer();
    }

    /**
     * Starts the timer responsible to update the GUI with the current call, bundle or conference duration.
     * There's not need to update the call duration if another call is putting the current active call on hold.
     */
    private void startDurationTimer() {
        // The null check stops repeat calls, from onResume and onCallStateUpdate, from scheduling
        // a second timer. When a capability call suppresses the timer, the field stays null, so a
        // later call tries again.
        if (durationTimer == null) {
            // if capability call initiated/established we should not display it.
            if (presenter.hasCallWithCapability()) {
                durationView.setVisibility(View.GONE);
            } else {
                durationTimer = new Timer();
                // The first tick runs at once (delay 0) and then every 1000 ms, so the display
                // refreshes once a second.
                durationTimer.schedule(new CallTimerTask(this), 0, 1000);
            }
        }
    }

    /**
     * Stops and clears the timer responsible to update the GUI with the current call, bundle or conference duration.
     */
    private void stopDurationTimer() {
        if (durationTimer != null) {
            // Cancelling stops further ticks. Resetting to null lets the next start create a new
            // Timer, because a cancelled Timer cannot be scheduled again.
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    private void setupComposerButton() {
        // The composer button may be absent from the layout; then no listener is attached and the
        // composer cannot be opened from here.
        final ImageView composerVideoButton = (ImageView) getView().findViewById(R.id.iv_call_composer_video);
        if (composerVideoButton != null) {
            composerVideoButton.setVisibility(View.VISIBLE);
            composerVideoButton.setOnClickListener(new ComposerToggleClickListener(this));
        }
    }

    private void dismissComposer() {
        // Only a dialog that is currently added is dismissed and cleared; an instance that is not
        // added keeps its reference.
        if (composerDialog != null && composerDialog.isAdded()) {
            composerDialog.dismissAllowingStateLoss();
            composerDialog = null;
        }
    }

    private void hideComposerVideoIcon() {
        // Both the view and the icon may be missing, for example once the view is gone, so each
        // lookup is guarded.
        if (getView() != null && getView().findViewById(R.id.iv_call_composer_video) != null) {
            ReportManagerAPI.debug(TAG, "request hide call composer video icon");
            getView().findViewById(R.id.iv_call_composer_video).setVisibility(View.GONE);
        }
    }

    private void showComposerVideoIcon() {
        if (getView() != null && getView().findViewById(R.id.iv_call_composer_video) != null) {
            ReportManagerAPI.debug(TAG, "request show call composer video icon");
            getView().findViewById(R.id.iv_call_composer_video).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the destroyed view. The timer runnables check getView()
        // before they touch durationView.
        durationView = null;
    }

    /**
     * Updates the GUI with the current call information.
     */
    final void updateCallControls() {
        // With no current URI the bar is left exactly as it was, including the back listener.
        URI uri = presenter.getCurrentUri();

        if (uri == null) {
            ReportManagerAPI.debug(TAG, "Call disconnected - call uri is null");
            return;
        }

        updateCallName();
        // Assumes getView() is non-null; the posting helpers check this before queuing the
        // runnable.
        final TextView signalStrengthView = (TextView) getView().findViewById(R.id.tv_call_signal_strength);
        final ImageView btnAddCallFile = (ImageView) getView().findViewById(R.id.iv_call_add_participants);
        final ImageView btnShowCallFile = (ImageView) getView().findViewById(R.id.iv_call_show_participants);
        // A capability call hides the signal, the timer and the composer icon but leaves both
        // participant buttons untouched; only the back listener below is still set.
        if (presenter.hasCallWithCapability()) {
            // capability call started
            signalStrengthView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            hideComposerVideoIcon();
        } else {
            // capability call not present
            signalStrengthView.setVisibility(View.VISIBLE);
            // On tablets a video call or an active content share hides the timer. Otherwise the
            // timer is shown, with the theme icon on phones. Example: a tablet voice call with no
            // share shows the timer with no icon, because the drawable id passed is 0.
            if (DeviceUtils.isTabletDevice() && (presenter.isVideoCall() || hasContentShare())) {
                // if a video call is ongoing (or content sharing) we should not display the timer
                // on the inband layout
                durationView.setVisibility(View.GONE);
            } else {
                //For tablet the timer drawable is different, so we are not displaying it
                durationView.setCompoundDrawablesWithIntrinsicBounds(DeviceUtils.isTabletDevice() ? 0 :
                                                                             BaseActivity.getThemeAttributeResourceId(
                                                                                     R.attr.callsTimerIcon), 0, 0, 0);
                durationView.setVisibility(View.VISIBLE);
            }

            // The composer icon shows only when composer data exists for this URI, the call is
            // video or sharing content, and the data has a subject, location or background file.
            // Every other case hides the icon and dismisses any open composer.
            if (CallsManager.getInstance().getCallComposerManager().hasCallComposerData(uri)
                    && (presenter.isVideoCall() || hasContentShare())) {
                CallComposerInfo composerInfo = CallsManager.getInstance().getCallComposerManager().getCallComposerData(uri);
                if (composerInfo != null && composerInfo.getComposerData() != null
                        && (composerInfo.getComposerData().hasSubject() || composerInfo.getComposerData().hasLocation()
                        || composerInfo.getComposerData().hasBackgroundFileId())) {
                    showComposerVideoIcon();
                } else {
                    hideComposerVideoIcon();
                    dismissComposer();
                }
            } else {
                hideComposerVideoIcon();
                dismissComposer();
            }

            // With conferencing off the add button is hidden; otherwise
            // configureAddParticipantsButton sets its visibility and tap handler.
            if (CapabilityFlags.isConferenceEnabled()) {
                configureAddParticipantsButton(btnAddCallFile, uri);
            } else {
                btnAddCallFile.setVisibility(View.GONE);
            }
            // The add button is re-enabled on every refresh, whether or not it is visible.
            btnAddCallFile.setEnabled(true);

            // The show-participants button appears only for a video call in a conference, and its
            // listener is reattached on each refresh.
            boolean shouldShowParticipantsButton = presenter.isCurrentCallInConference() && presenter.isVideoCall();
            btnShowCallFile.setVisibility(shouldShowParticipantsButton ? View.VISIBLE : View.GONE);
            btnShowCallFile.setOnClickListener(new ShowParticipantsClickListener(this));
        }

        // The back control is wired only if the layout contains it.
        if (getView().findViewById(R.id.iv_call_back) != null) {
            getView().findViewById(R.id.iv_call_back).setOnClickListener(new BackClickListener(this));
        }
    }

    private void configureAddParticipantsButton(ImageView btnAddCallFile, URI uri) {
        // The button is visible when either the module feature flag is on or the presenter says
        // the call can join a conference. The click listener is set in both cases.
        boolean hasAddPermission = AppModuleManager.getInstance().isFeatureEnabled("Calls", "calls_add_participants_button")
                || presenter.canAddCallToConference();

        btnAddCallFile.setVisibility(hasAddPermission ? View.VISIBLE : View.GONE);
        btnAddCallFile.setOnClickListener(new AddParticipantsClickListener(this, uri));
    }

    private void initViews() {
    }

    /**
     * Updates the call name String on the GUI with the current conference or call information.
     */
    private void updateCallName() {
        TextView nameView = (TextView) getView().findViewById(R.id.tv_call_name);

        if (presenter.isCurrentCallInConference()) {
            String streamTitle = presenter.getConferenceDisplayName();
            if (streamTitle != null && !TextUtils.isEmpty(streamTitle)) {
                nameView.setText(streamTitle);
            } else {
                // If the conference participants are already in roster show them on the UI
                if (presenter.hasConferenceParticipants()) {
                    nameView.setText(getConferenceParticipantNames());
                } else {
                    // If the conference participants are not in roster show the default
                    // "Conference call" text
                    nameView.setText(getString(R.string.conference_call));
                }
            }
        } else {
            // First-name and surname text styles from theme attributes are applied as the primary
            // and secondary styles of the name built for the current URI.
            StringFormatter.TextStyle primary = StringFormatter.TextStyle.fromMask(R.attr.callContactFirstNameTextStyle);
            StringFormatter.TextStyle secondary = StringFormatter.TextStyle.fromMask(R.attr.callContactSurnameTextStyle);
            CharSequence displayName =
                    ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(presenter.getCurrentUri())
                                                                 .setNameStyle(primary)
                                                                 .setSecondaryStyle(secondary));
            nameView.setText(displayName);
        }
    }

    /**
     * Refresh the UI and update the GUI with the current conference or call information.
     */
    private void postUiRefresh() {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new CallInfoUiRunnable(this));
        }
    }

    private String getConferenceParticipantNames() {
        // Participants are sorted in their natural order before joining, so the text keeps the
        // same order across refreshes.
        List<ConferenceParticipant> participants = presenter.getConferenceParticipants(presenter.getConferenceUri());
        Collections.sort(participants);
        // Each name is followed by a comma and space, and the final two characters are cut off at
        // the end. For example, names X and Y give "X, Y, " and then "X, Y". An empty list falls
        // back to the conference text.
        String nameList = "";
        for (ConferenceParticipant current : participants) {
            URI currentUri = current.getParticipant().getUri();
            Contact contact = ContactUtils.getContactByUri(currentUri);
            if (contact == null) {
                // append the contact username for unknown contacts
                String username = currentUri.getUsername();
                nameList += username + ", ";
                continue;
            }
            nameList += contact.getDisplayName() + ", ";
        }
        // If conference participants are not in roster show the default
        // "Conference call" text
        return TextUtils.isEmpty(nameList) ? getString(R.string.conference_call) : nameList.substring(0, nameList.length() - 2);
    }

    void pickParticipants(URI callUri) {
        // The pre-selected list stays empty unless a foreground conference exists. In that case it
        // holds every participant URI of callUri.
        List<URI> participants = new LinkedList<>();
        if (presenter.hasForegroundConference()) {
            Iterable<ConferenceParticipant> participantList = presenter.getConferenceParticipants(callUri);
            for (ConferenceParticipant participant : participantList) {
                participants.add(participant.getParticipant().getUri());
            }
        }

        // launch selector with the selected participants
        launchContactPicker(participants, ConfigurationCache.INSTANCE.getConferenceCallMaxSize());
    }

    /**
     * Launches the contact picker to allow selecting a new participant to add to the call.
     *
     * @param pickedPhoneNumbers pre-selected participants
     * @param conferenceSize conference size limit selection
     */
    private void launchContactPicker(final List<URI> pickedPhoneNumbers, final int conferenceSize) {
        // Each pre-picked URI becomes a PhoneNumber passed to the picker as a blocked number.
        // Numbers with no matching contact are also wrapped as VolatileContact and passed as extra
        // contacts.
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<PhoneNumber> pickedPhones = new ArrayList<>();

        for (URI uri : pickedPhoneNumbers) {
            PhoneNumber phoneNumber = new PhoneNumber(uri);
            pickedPhones.add(phoneNumber);
            Contact contact = ContactUtils.getContactByAddress(phoneNumber.getInternationalValue());
            if (contact == null) {
                contacts.add(new VolatileContact(phoneNumber));
            }
        }

        ContactListData.Builder builder =
                new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER).setSectionPosition(conferenceSize)
                        .setItemPosition(ContactListData.defaultStart)
                        .setCheckable(true)
                        .setBlockedPhoneNumbers(pickedPhones)
                        .setContacts(contacts);

        // The requested capability follows the call type: group video for a video call, group
        // voice otherwise.
        if (presenter.isVideoCall()) {
            builder.setCapability(ServiceFeature.GROUP_VIDEO_CALL);
        } else {
            builder.setCapability(ServiceFeature.GROUP_VOICE_CALL);
        }
        Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(),
                                                                               builder.build(),
                                                                               ContactListConstants.ContactsListPage.ANDROID_JOYN);
        // The call screen takes the picked participants (request 44), so it starts the picker.
        getActivity().startActivityForResult(intent, 44);
    }

    /**
     * Refresh the UI and update the call status text view with the current conference or call information.
     */
    private void updateCallStatusText() {
        // Status redraws are requested from listener callbacks, so the work is queued on the UI
        // thread and skipped once the activity is finishing or the view is gone.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new CallStatusUiRunnable(this));
        }
    }

    /**
     * Update the GUI with the current conference state information.
     */
    private void updateParticipantButtons() {
        // Uses the same guard as the other posting helpers; only conference start and end call it.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new ParticipantButtonsUiRunnable(this));
        }
    }

    /**
     * Checks if there's an ongoing content share with the currentCallUri.
     *
     * @return true if there's an active content share transfer, false otherwise.
     */
    private boolean hasContentShare() {
        // Without a current call URI there is nothing to match, so the result is false. Otherwise
        // the first share with this peer whose transfer is active returns true.
        URI currentCallUri = presenter.getCurrentCallUri();
        if (currentCallUri != null) {
            ContentShareFilter filter = new ContentShareFilter().setPeer(currentCallUri);
            for (ShareAction t : ContentShareManager.getInstance().getShares(filter)) {
                if (ShareHelpers.ShareLauncher.isTransferActive(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showQuality(int imageResId, int color, String quality, CallDefinitions.MeanOpinionScore score) {
        // Quality readings are applied on the UI thread and dropped if the activity is finishing
        // or the view is gone.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new SignalStrengthUiRunnable(this, imageResId, quality, color));
        }
    }

    @Override
    public void onUpdateCallFailed() {
        // After a failed update the status line is redrawn from the presenter's current hold
        // state.
        updateCallStatusText();
    }

    @Override
    public void onCallTerminated(Call call) {
        // If a call or conference outlives the terminated one, the content share subscription
        // moves to the new current URI and the bar is redrawn. If nothing remains, nothing happens
        // here.
        if (presenter.isCallAvailable() || presenter.isConferenceActive()) {
            ReportManagerAPI.debug(TAG,
                                   "update content share callback, unsubscribe: " + call.getPeer() + "subscribe: " +
                                           presenter.getCurrentUri());
            ContentShareManager.getInstance().removeListener(this);
            ContentShareManager.getInstance().addListener(presenter.getCurrentUri(), this);
            postUiRefresh();
            updateCallStatusText();
        }
    }

    @Override
    public void onCallStateChanged(Call.State state) {

    }

    /**
     * Video upgrades and downgrades of a call or conference change which controls apply, so each
     * one just queues a controls refresh.
     */
    @Override
    public void onUpgradeToVideoConference() {
        postUiRefresh();
    }

    @Override
    public void onDowngradeToVoiceConference() {
        postUiRefresh();
    }

    @Override
    public void onConferenceAudioStateChanged() {
    }

    @Override
    public void onParticipantUpdate() {
        postUiRefresh();
    }

    @Override
    public void onConferenceFailed() {
    }

    @Override
    public void onConferenceEstablished(ConferenceCallInfo callInfo) {
        // Conference start queues separate refreshes of the controls, the participant buttons and
        // the status line.
        postUiRefresh();
        updateParticipantButtons();
        updateCallStatusText();
    }

    @Override
    public void onConferenceEnded(ConferenceCallInfo info) {
        // The bar is refreshed only if a call or conference remains after the conference ends.
        if (presenter.isCallAvailable() || presenter.isConferenceActive()) {
            postUiRefresh();
            updateParticipantButtons();
            updateCallStatusText();
        }
    }

    @Override
    public void onUpgradeToVideoCall() {
        postUiRefresh();
    }

    @Override
    public void onDowngradeToVoiceCall() {
        postUiRefresh();
    }

    @Override
    public void onUpdateCall() {
        // A call update may change hold state, which the status runnable displays.
        updateCallStatusText();
    }

    /**
     * Share results and image status feed hasContentShare, which decides timer and composer icon
     * visibility, so both trigger a controls refresh.
     */
    @Override
    public void onFilterResult(final ShareAction<?> action) {
        postUiRefresh();
    }

    @Override
    public void onStatus(ImageShareItem image) {
        postUiRefresh();
    }

    @Override
    public void onCallStateUpdate(CallInfo callInfo) {
        Call.State state = callInfo.getState();

        // Only the disconnected, unknown and null states are handled. If another call or
        // conference remains, the timer is started if it is not running and the status is redrawn.
        if (state == Call.State.STATE_DISCONNECTED || state == Call.State.STATE_UNKNOWN ||
                state == Call.State.STATE_NULL) {
            if (presenter.isCallAvailable() || presenter.isConferenceActive()) {
                startDurationTimer();
                updateCallStatusText();
            }
        }
    }

    @Override
    public void onAudioStateChanged() {
        // a hold or resume changes what the status line shows
        updateCallStatusText();
    }

    @Override
    public void onMultiCallEvent(Call call) {
    }

    @Override
    public void onMultiCallEventSuccess(Call call) {
        // Resubscribing needs presenter, so it is skipped when setup never built one. The refresh
        // is still requested, and postUiRefresh makes its own activity and view check.
        if (presenter != null) {
            ReportManagerAPI.debug(TAG,
                                   "update content share callback, unsubscribe: " + call.getPeer() + "subscribe: " +
                                           presenter.getCurrentUri());
            ContentShareManager.getInstance().removeListener(this);
            ContentShareManager.getInstance().addListener(presenter.getCurrentUri(), this);
        }
        postUiRefresh();

    }

    /**
     * Conference updates and failed multi-call events only queue a controls refresh.
     */
    @Override
    public void onUpdateConference() {
        postUiRefresh();
    }

    @Override
    public void onMultiCallEventFailed() {
        postUiRefresh();
    }

    @Override
    public void onConferenceStateUpdate() {
    }
}
