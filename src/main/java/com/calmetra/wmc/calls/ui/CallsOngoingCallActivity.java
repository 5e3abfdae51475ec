package com.calmetra.wmc.calls.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

import java.util.HashSet;
import java.util.Set;

import obfuscated.CallInfo;
import obfuscated.CallsController;
import obfuscated.ConferenceInfo;

/**
 * Ongoing call screen. It handles the participant picker result either by adding to the current
 * conference or by turning the current call into one.
 */
public class CallsOngoingCallActivity extends CallsBaseCallActivity {

    public CallsOngoingCallActivity() {
        tag = "CallsOngoingCallActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_ongoing_call_activity);

        CallOngoingFragment fragment = (CallOngoingFragment) getSupportFragmentManager().findFragmentByTag(CallOngoingFragment.class.getName());

        // Create controller's fragment if it's not available
        if (fragment == null) {
            fragment = new CallOngoingFragment();
        }

        // Set the listener for the fragment
        fragment.setTerminationListener(createClickListener());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.container, fragment, CallOngoingFragment.class.getName()).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container, fragment, CallOngoingFragment.class.getName()).commitAllowingStateLoss();
        }

        // Volume keys adjust the call audio for the whole screen lifetime.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result is dropped here, including unknown request codes, before super sees
        // it.
        if (resultCode != RESULT_OK) {
            ReportManagerAPI.warn(tag, "onActivityResult. resultCode= " + resultCode);
            return;
        }

        switch (requestCode) {
            // Participants picked for the conference
            case 44:
                // If the current call is the conference, the picked numbers are added to it.
                // Otherwise a new conference is started that includes the current peer.
                if (getCurrentUri().equals(ConferenceCallsManagerProvider.getInstance().getCurrentConferenceUri())) {
                    addParticipantsToConference(data);
                } else {
                    startConferenceWithCall(data);
                }
                break;

            default:
                ReportManagerAPI.warn(tag, "onActivityResult. Unhandled action");
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private URI getCurrentUri() {
        // A new CallsController is created on each call.
        return new CallsController().getCurrentUri();
    }

    private void startConferenceWithCall(Intent data) {
        ReportManagerAPI.debug(tag, "Start conference call with call");
        // Check if call is still active
        CallInfo call = CallsManager.getInstance().getCurrentCall();
        // The call may have ended while the picker was open. In that case nothing is started.
        if (call == null) {
            ReportManagerAPI.warn(tag, "Call disconnected. Unable to start conference call");
            return;
        }

        // Get the participants to add to conference (received by param) as set
        @SuppressWarnings("unchecked")
        Set<URI> participants = (HashSet<URI>) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");

        // Add also the remote peer of the current call as participant
        URI remote = new URI(call.getPeer());
        URIUtils.convertURI(remote);
        // The participants extra must be present. A missing one is null and throws
        // NullPointerException here.
        participants.add(remote);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Creating group call" + participants);

        // Get the subject from called activity (received as String)
        String subject = data.getStringExtra("com.singtel.wavee.release.intent.extra.SUBJECT");

        // Make sure if a video call is being established, the conference is established as one too
        if (new CallsController().isVideoCall()) {
            // VIDEO CALLING HERE
            ConferenceCallsManagerProvider.getInstance().startVideoConferenceWithCall(
                    participants,
                    call.getPeer(),
                    subject);
        } else {
            ConferenceCallsManagerProvider.getInstance().startVoiceConferenceWithCall(
                    participants,
                    call.getPeer(),
                    subject);
        }
    }

    private void addParticipantsToConference(Intent data) {
        ReportManagerAPI.debug(tag, "Add participants to conference");
        // Check if conference call is still active
        ConferenceInfo conference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // The conference may have ended while the picker was open. In that case no participants
        // are added.
        if (conference == null) {
            ReportManagerAPI.warn(tag, "Conference disconnected. Unable to add participants to conference");
            return;
        }

        // Get the new participants to add to conference (received by param) as set
        @SuppressWarnings("unchecked")
        HashSet<URI> participants = (HashSet<URI>) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
        // Add the new participants
        ConferenceCallsManagerProvider.getInstance().addParticipants(conference.getConferenceCall().getUri(), participants);
    }
}
