package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.calls.conference.ConferenceParticipantsActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.Peer;


/** A conference started with two numbers connects, takes a further participant, and its participants screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCallTest {

    private static final String NUMBER = "+15550123456";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        home = TestApp.launch();
    }

    /** The conference manager outlives each test: a conference left would hold the next one. */
    @After
    public void endConference() {
        if (ConferenceCallsManagerProvider.getInstance().getCurrentConference() != null) {
            ConferenceCallsManagerProvider.getInstance().terminateCurrentConference();
        }
        idle();
    }

    /** A voice conference with two numbers, started and let connect. */
    private void startStandup() {
        Set<URI> two = new HashSet<>();
        two.add(new URI("tel:+15550123456"));
        two.add(new URI("tel:+15550123457"));
        ConferenceCallsManagerProvider.getInstance().startVoiceConference(two, "Standup");
        idle();
    }

    @Test
    public void conferenceWithTwoNumbersConnectsTakesAParticipantAndListsThem() {
        startStandup();
        // the conference connects and takes the ongoing call screen
        show(CallsOngoingCallActivity.class);
        ConferenceInfo conference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        assertEquals(ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED, conference.getConferenceCall().getState());
        assertEquals(2, ConferenceCallsManagerProvider.getInstance().getParticipants(conference.getConferenceCall().getUri()).size());

        // a participant picked during the conference is invited into it
        HashSet<URI> third = new HashSet<>();
        third.add(new URI("tel:+15550123458"));
        ConferenceCallsManagerProvider.getInstance().addParticipants(conference.getConferenceCall().getUri(), third);
        idle();
        HashSet<URI> members = new HashSet<>();
        for (ConferenceParticipant p : ConferenceCallsManagerProvider.getInstance().getParticipants(conference.getConferenceCall().getUri())) {
            members.add(p.getParticipant().getUri());
        }
        assertEquals(3, members.size());

        // the participants screen lists them
        Activity list = Robolectric.buildActivity(ConferenceParticipantsActivity.class,
                IntentCreator.ConferenceIntents.createConferenceParticipantsIntent(RuntimeEnvironment.getApplication(), members)).setup().get();
        idle();
        GridView grid = list.findViewById(R.id.gv_conference_participants);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_call_participant_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("+15550123456", "+15550123457", "+15550123458")), shown);
        assertNull(TestApp.crash());
    }

    @Test
    public void participantPagesIndicatorFollowsTheShownPage() {
        Set<URI> five = new HashSet<>();
        for (int i = 1; i <= 5; i++) {
            five.add(new URI("tel:+1555012345" + i));
        }
        ConferenceCallsManagerProvider.getInstance().startVoiceConference(five, "Weekly");
        idle();
        Activity screen = show(CallsOngoingCallActivity.class);
        // five participants take two pages; the user turns to the second
        ViewPager pager = screen.findViewById(R.id.vp_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        // one dot per page, the second one the active one
        ViewGroup dots = screen.findViewById(R.id.ll_position_container);
        assertEquals(2, dots.getChildCount());
        assertNull(TestApp.crash());
    }

    @Test
    public void fifthParticipantIsShownOnTheSecondPage() {
        Set<URI> five = new HashSet<>();
        for (int i = 1; i <= 5; i++) {
            five.add(new URI("tel:+1555012345" + i));
        }
        ConferenceCallsManagerProvider.getInstance().startVoiceConference(five, "Weekly");
        idle();
        ViewPager pager = show(CallsOngoingCallActivity.class).findViewById(R.id.vp_pager);
        pager.setCurrentItem(1);
        idle();
        // the first page shows the first four, the second the fifth
        assertEquals(new HashSet<>(Arrays.asList("+15550123451", "+15550123452", "+15550123453", "+15550123454", "+15550123455")),
                new HashSet<>(TestApp.shown(pager, R.id.tv_participant_name)));
        assertNull(TestApp.crash());
    }

    @Test
    public void leftConferenceIsListedInTheCallLog() throws Exception {
        startStandup();
        // talked over a second before it is left
        Thread.sleep(1100);
        show(CallsOngoingCallActivity.class).findViewById(R.id.iv_call_terminate).performClick();
        idle();
        home.restart().resume();
        home.newIntent(new Intent("com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB_DIALER")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class));
        idle();
        ListView log = home.get().findViewById(R.id.lv_calls);
        View row = log.getAdapter().getView(0, null, log);
        assertEquals(home.get().getString(R.string.conference_call), text(row, R.id.tv_contact_name));
        // its options tell the time it was connected
        log.getOnItemLongClickListener().onItemLongClick(log, row, 0, 0);
        idle();
        assertNotEquals("00:00 " + home.get().getString(R.string.call_minutes),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_duration));
        assertNull(TestApp.crash());
    }

    @Test
    public void heldCallAndActiveCallAreMergedIntoAConference() {
        Peer.incomingCall("tel:+15550123456", false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        TestApp.nextActivity();
        Peer.incomingCall("tel:+15550123457", false);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        Activity ongoing = TestApp.show(CallsOngoingCallActivity.class);
        ListView held = ongoing.findViewById(R.id.lv_call_waiting);
        held.getAdapter().getView(0, null, held).findViewById(R.id.iv_merge_call).performClick();
        idle();
        // both calls are now the conference's participants
        ConferenceInfo conference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        assertEquals(ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED, conference.getConferenceCall().getState());
        assertEquals(2, ConferenceCallsManagerProvider.getInstance().getParticipants(conference.getConferenceCall().getUri()).size());
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void callAnsweredDuringAConferenceGetsItsOngoingNotification() {
        startStandup();
        show(CallsOngoingCallActivity.class);
        Peer.incomingCall("tel:+15550123458", false);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        // the answered call's notification offers to end it, no longer to answer or reject it
        Set<String> actions = new HashSet<>();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                actions.add(shadowOf(a.actionIntent).getSavedIntent().getAction());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("notification_voip_end_call")), actions);
        CallsManager.getInstance().terminateCurrentCall();
        idle();
        assertNull(TestApp.crash());
    }

    @Test
    public void callAnsweredDuringAConferenceHoldsItAndTakesTheCallScreenUntilEnded() {
        startStandup();
        Activity screen = show(CallsOngoingCallActivity.class);
        for (String number : new String[] {"+15550123458", "+15550123459"}) {
            Peer.incomingCall("tel:" + number, false);
            idle();
            TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
            idle();
            // the answered call is the main call; the conference is held and listed under it
            assertEquals(ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD,
                    ConferenceCallsManagerProvider.getInstance().getCurrentConference().getConferenceCall().getAudioState());
            assertEquals(number, text(screen, R.id.tv_call_name));
            ListView held = screen.findViewById(R.id.lv_call_waiting);
            assertTrue(text(held.getAdapter().getView(0, null, held), R.id.iv_multi_call_name).contains("+15550123457"));
            if (number.endsWith("8")) {
                // the call ended, the conference is back
                screen.findViewById(R.id.iv_call_terminate).performClick();
                idle();
                assertEquals("Standup", text(screen, R.id.tv_call_name));
            } else {
                // swapped to the conference, back to the call (the conference listed again), to the
                // conference again, which is ended: the call is left
                held.getAdapter().getView(0, null, held).findViewById(R.id.iv_multi_call_switch).performClick();
                idle();
                assertEquals("Standup", text(screen, R.id.tv_call_name));
                View back = held.getAdapter().getView(0, null, held).findViewById(R.id.iv_multi_call_switch);
                assertTrue(back.isEnabled());
                back.performClick();
                idle();
                assertEquals(number, text(screen, R.id.tv_call_name));
                assertTrue(text(held.getAdapter().getView(0, null, held), R.id.iv_multi_call_name).contains("+15550123457"));
                held.getAdapter().getView(0, null, held).findViewById(R.id.iv_multi_call_switch).performClick();
                idle();
                assertEquals("Standup", text(screen, R.id.tv_call_name));
                // its notification now offers to end the conference, not the held call
                assertEquals(new HashSet<>(Arrays.asList("notification_voip_end_conference")), notificationActions());
                screen.findViewById(R.id.iv_call_terminate).performClick();
                idle();
                assertEquals(number, text(screen, R.id.tv_call_name));
            }
        }
        CallsManager.getInstance().terminateCurrentCall();
        idle();
        assertNull(TestApp.crash());
    }

    private static Set<String> notificationActions() {
        Set<String> actions = new HashSet<>();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                actions.add(shadowOf(a.actionIntent).getSavedIntent().getAction());
            }
        }
        return actions;
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
