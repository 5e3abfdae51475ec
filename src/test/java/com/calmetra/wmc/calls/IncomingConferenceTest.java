package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.calls.conference.ConferenceParticipantsActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import obfuscated.ConferenceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import standin.Peer;

/** Conferences on the call screen: an invitation answered or rejected, the participants shown and added, the conference ended. */
@RunWith(RobolectricTestRunner.class)
public class IncomingConferenceTest {

    private static final String A = "tel:+15550100001";
    private static final String B = "tel:+15550100002";

    @Before
    public void start() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        TestApp.launch().pause().stop();
    }

    @After
    public void end() {
        if (ConferenceCallsManagerProvider.getInstance().getCurrentConference() != null) {
            ConferenceCallsManagerProvider.getInstance().terminateCurrentConference();
        }
        idle();
        CallAPI.deleteCalls(null, true);
        idle();
    }

    private static ConferenceCallInfo current() {
        ConferenceInfo info = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        return info == null ? null : info.getConferenceCall();
    }

    /** The intent of the notification action {@code action}, or null. */
    private static Intent notification(String action) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                Intent intent = shadowOf(a.actionIntent).getSavedIntent();
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
        }
        return null;
    }

    @Test
    public void invitedConferenceIsAnsweredShownAndTakesAPickedParticipant() {
        URI conference = Peer.incomingConference(false, "Weekly", A, B);
        idle();
        Activity ringing = TestApp.show(CallsIngoingCallActivity.class);
        ringing.findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        assertEquals(conference, current().getUri());
        assertEquals(ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED, current().getState());

        // the conference's call screen opens with its participants and the add button
        Activity call = TestApp.show(CallsOngoingCallActivity.class);
        assertEquals(View.VISIBLE, call.findViewById(R.id.fl_conference_participants).getVisibility());
        call.findViewById(R.id.iv_call_add_participants).performClick();
        Intent picker = TestApp.nextActivity();
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        HashSet<URI> picked = new HashSet<>();
        picked.add(new URI("tel:+15550100003"));
        shadowOf(call).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS", picked));
        idle();
        assertEquals(3, ConferenceCallsManagerProvider.getInstance().getParticipants(conference).size());

        // held from the call screen, which has it in its notification, then left with the end button
        call.findViewById(R.id.iv_call_hold).performClick();
        idle();
        assertEquals(ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD, current().getAudioState());
        assertNotNull(notification("notification_voip_end_conference"));
        call.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertNull(current());
        assertNull(TestApp.crash());
    }

    @Test
    public void invitationsAreRejectedOnTheRingingScreenAndFromTheNotification() {
        Peer.incomingConference(false, "Weekly", A, B);
        idle();
        Activity ringing = TestApp.show(CallsIngoingCallActivity.class);
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.rl_answer_call_voice_container).getVisibility());
        assertTrue(ringing.findViewById(R.id.iv_answer_call_voice).isEnabled());
        assertTrue(ringing.findViewById(R.id.iv_reject_call).isEnabled());
        ringing.findViewById(R.id.iv_reject_call).performClick();
        idle();
        assertNull(current());
        assertTrue(ringing.isFinishing());

        Peer.incomingConference(false, "Weekly", A, B);
        idle();
        TestApp.show(CallsIngoingCallActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(notification("notification_voip_reject_conference"));
        idle();
        assertNull(current());
        assertNull(notification("notification_voip_reject_conference"));
        assertNull(TestApp.crash());
    }

    @Test
    public void videoInvitationAnsweredWithVideoIsAVideoConferenceWhoseParticipantsScreenOpens() {
        Peer.incomingConference(true, "Design", A, B);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_video).performClick();
        idle();
        assertTrue(ConferenceCallsManagerProvider.getInstance().getCurrentConference().isVideoCall());
        Activity call = TestApp.show(CallsOngoingCallActivity.class);
        View show = call.findViewById(R.id.iv_call_show_participants);
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        Intent list = TestApp.nextActivity();
        assertEquals(ConferenceParticipantsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, ((Set<?>) list.getSerializableExtra("com.singtel.wavee.release.intent.extra.CONFERENCE_PARTICIPANTS")).size());
        assertNull(TestApp.crash());
    }

    @Test
    public void videoAskedForDuringAVoiceConferenceIsAcceptedInItsDialog() {
        URI conference = Peer.incomingConference(false, "Weekly", A, B);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        TestApp.show(CallsOngoingCallActivity.class);
        assertFalse(ConferenceCallsManagerProvider.getInstance().getCurrentConference().isVideoCall());
        Peer.conferenceVideoRequest(conference);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertTrue(ConferenceCallsManagerProvider.getInstance().getCurrentConference().isVideoCall());
        assertEquals(ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE, current().getVideoState());
        assertNull(TestApp.crash());
    }
}
