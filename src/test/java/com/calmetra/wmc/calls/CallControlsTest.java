package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CapabilitiesDefinitions;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.PlatformService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import obfuscated.RecentController;
import obfuscated.RecentLoadMoreItem;
import standin.Peer;

/** Call log, dialer, incoming-call and in-call controls, call waiting and the call notification's actions. */
@RunWith(RobolectricTestRunner.class)
public class CallControlsTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String BOB = "+15550123456";
    private static final String ANN = "+15550123999";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        home = TestApp.launch();
        // the platform service outlives each test: have it read this SIM again
        PlatformService.resetSubscriberCache();
    }

    /** The call manager outlives each test: calls left live would hold the next one. */
    @After
    public void endCalls() {
        Peer.remoteHangup("tel:" + BOB);
        Peer.remoteHangup("tel:" + ANN);
        idle();
    }

    @Test
    public void callLogListsAllAndMissedDeletesAnEntryAndClears() {
        missedCall(BOB);
        Activity ongoing = answered(ANN);
        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        List<ListView> logs = callsTab();
        ListView all = logs.get(0);
        ListView missed = logs.get(1);
        int missedCount = missed.getAdapter().getCount();
        assertEquals(ANN, text(all.getAdapter().getView(0, null, all), R.id.tv_contact_name));
        assertEquals(BOB, text(missed.getAdapter().getView(0, null, missed), R.id.tv_contact_name));
        // a page with rows shows no "no recent activity" text over them
        assertEquals(View.GONE, ((View) all.getParent()).findViewById(R.id.tv_empty).getVisibility());

        pick(longPress(missed), R.string.chat_list_dialog_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(missedCount - 1, missed.getAdapter().getCount());

        findBar(all).handleKey(KeyEvent.KEYCODE_MENU);
        idle();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.string.recent_delete_warning_call_clear_log_title);
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(0, all.getAdapter().getCount());
        assertNull(TestApp.crash());
    }

    @Test
    public void callLogLoadsItsLastPageAndThenOffersNoMore() {
        // one more missed call than a page holds
        for (int i = 0; i <= RecentController.DEFAULT_PAGE_SIZE; i++) {
            missedCall(BOB);
        }
        ListView missed = callsTab().get(1);
        assertEquals(RecentController.DEFAULT_PAGE_SIZE + 1, missed.getAdapter().getCount());
        // showing the "load more" row at the end loads the last call
        missed.getAdapter().getView(RecentController.DEFAULT_PAGE_SIZE, null, missed);
        idle();
        assertEquals(RecentController.DEFAULT_PAGE_SIZE + 1, missed.getAdapter().getCount());
        for (int i = 0; i < missed.getAdapter().getCount(); i++) {
            assertFalse(missed.getAdapter().getItem(i) instanceof RecentLoadMoreItem);
        }
        assertNull(TestApp.crash());
        // the history outlives each test: clear these calls so the other tests see short logs
        findBar(missed).handleKey(KeyEvent.KEYCODE_MENU);
        idle();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.string.recent_delete_warning_call_clear_log_title);
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(0, missed.getAdapter().getCount());
    }

    @Test
    public void deleteModeDeletesTheSelectedCalls() {
        missedCall(BOB);
        ListView missed = callsTab().get(1);
        int count = missed.getAdapter().getCount();
        findBar(missed).handleKey(KeyEvent.KEYCODE_MENU);
        idle();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.string.call_delete_conversation_warning_title);
        missed.performItemClick(missed.getChildAt(0), 0, 0);
        // the bar's Delete asks to confirm, then deletes the selected row
        findBar(missed).getCustomView().performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(count - 1, missed.getAdapter().getCount());
        assertNull(TestApp.crash());
    }

    @Test
    public void cellularCallFromTheLogPlacesANativeCall() {
        missedCall(BOB);
        ListView missed = callsTab().get(1);
        pick(longPress(missed), R.string.cs_call);
        Intent call = TestApp.nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + BOB.replace("+", "%2B"), call.getDataString());
        assertNull(TestApp.crash());
    }

    @Test
    public void dialerSuggestsMostUsedNumbersAndLongPressOnZeroTypesPlus() {
        missedCall(BOB);
        callsTab();
        ListView suggestions = home.get().findViewById(R.id.lv_contacts_search);
        int row = suggestions.getAdapter().getCount() - 1;
        while (row >= 0 && !shown(suggestions.getAdapter().getView(row, null, suggestions), R.id.tv_contact_number).contains(BOB)) {
            row--;
        }
        assertTrue("no suggestion of " + BOB, row >= 0);
        suggestions.performItemClick(null, row, row);
        assertEquals(BOB, text(home.get(), R.id.iv_phone_number).replaceAll("[ -]", ""));

        home.get().findViewById(R.id.iv_erase_last).performLongClick();
        home.get().findViewById(R.id.iv_key_zero).findViewById(R.id.ll_key_container_port).performLongClick();
        home.get().findViewById(R.id.iv_key_five).findViewById(R.id.ll_key_container_port).performClick();
        assertEquals("+5", text(home.get(), R.id.iv_phone_number));
        assertNull(TestApp.crash());
    }

    @Test
    public void dialerMoreMenuStartsAVideoCall() {
        callsTab();
        dial(home.get(), BOB);
        home.get().findViewById(R.id.iv_dialer_button_more).performClick();
        idle();
        // the menu's video call row is offered once the number's capabilities are in
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), ServiceFeature.IP_VIDEO_CALL.getLabel(true));
        Activity calling = show(CallsIngoingCallActivity.class);
        assertEquals(BOB, text(calling, R.id.tv_call_name));
        assertTrue(CallsManager.getInstance().getCurrentCall().isVideoCall());
        assertNull(TestApp.crash());
    }

    /** Types {@code number} on the dialer's keypad, a leading + by a long press on 0 (nothing asked of the core yet). */
    static void dial(Activity screen, String number) {
        String[] keys = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
        for (char c : number.toCharArray()) {
            View key = screen.findViewById(screen.getResources().getIdentifier("iv_key_" + keys[c == '+' ? 0 : c - '0'], "id", PKG))
                    .findViewById(R.id.ll_key_container_port);
            if (c == '+') {
                key.performLongClick();
            } else {
                key.performClick();
            }
        }
    }

    @Test
    public void incomingCallRejectedWithAMessageSendsItToTheCaller() {
        // the core has learnt the callers' chat capabilities in its periodic refresh
        CapabilityAPI.fetchCapabilities(new URI("tel:" + BOB), true, CapabilitiesDefinitions.CapabilitiesReason.CAPABILITIES_REASON_PERIODIC_REFRESH);
        CapabilityAPI.fetchCapabilities(new URI("tel:" + ANN), true, CapabilitiesDefinitions.CapabilitiesReason.CAPABILITIES_REASON_PERIODIC_REFRESH);
        Peer.incomingCall("tel:" + BOB, false);
        idle();
        Activity ringing = show(CallsIngoingCallActivity.class);
        int rows = Peer.threadIds("tel:" + BOB).size();
        ringing.findViewById(R.id.tv_reject_message_one).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        // the declined call and the message sent to the caller
        assertEquals(rows + 2, Peer.threadIds("tel:" + BOB).size());

        // "reply in a chat" declines the call and opens the chat with the caller
        Peer.incomingCall("tel:" + ANN, false);
        idle();
        ringing = TestApp.show(CallsIngoingCallActivity.class);
        ringing.findViewById(R.id.tv_reject_message_four).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        Intent chat = TestApp.nextActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(new URI("tel:" + ANN), chat.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER"));
        assertEquals("What's up?", chat.getStringExtra(PKG + ".intent.extra.CHAT_MESSAGE"));
        assertNull(TestApp.crash());
    }

    @Test
    public void waitingCallRejectedWithAMessageSendsItToTheRingingCaller() {
        CapabilityAPI.fetchCapabilities(new URI("tel:" + ANN), true, CapabilitiesDefinitions.CapabilitiesReason.CAPABILITIES_REASON_PERIODIC_REFRESH);
        answered(BOB);
        int bobRows = Peer.threadIds("tel:" + BOB).size();
        int annRows = Peer.threadIds("tel:" + ANN).size();
        Peer.incomingCall("tel:" + ANN, false);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.tv_reject_message_one).performClick();
        idle();
        // the declined call and the message go to the ringing caller, nothing to the one talked to
        assertEquals(annRows + 2, Peer.threadIds("tel:" + ANN).size());
        assertEquals(bobRows, Peer.threadIds("tel:" + BOB).size());
        assertNull(TestApp.crash());
    }

    @Test
    public void volumeKeysOnTheRingingScreenSetTheRingVolume() {
        Peer.incomingCall("tel:" + BOB, false);
        idle();
        Activity ringing = show(CallsIngoingCallActivity.class);
        assertEquals(AudioManager.STREAM_RING, ringing.getVolumeControlStream());
        assertNull(TestApp.crash());
    }

    @Test
    public void incomingCallRejectedEndsIt() {
        Peer.incomingCall("tel:" + BOB, false);
        idle();
        Activity ringing = show(CallsIngoingCallActivity.class);
        ringing.findViewById(R.id.iv_reject_call).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertTrue(ringing.isFinishing());
        assertNull(TestApp.crash());
    }

    @Test
    public void inCallSpeakerKeypadAndHangUp() {
        Activity ongoing = answered(BOB);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        View speaker = ongoing.findViewById(R.id.iv_call_speaker);
        speaker.performClick();
        idle();
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(speaker.isSelected());
        speaker.performClick();
        idle();
        assertFalse(audio.isSpeakerphoneOn());

        ongoing.findViewById(R.id.iv_call_open_dialer).performClick();
        idle();
        ongoing.findViewById(R.id.iv_key_five).findViewById(R.id.ll_key_container_port).performClick();
        ongoing.findViewById(R.id.iv_key_hash).findViewById(R.id.ll_key_container_port).performClick();
        idle();
        assertEquals("5#", Peer.tonesHeard("tel:" + BOB));

        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertTrue(ongoing.isFinishing());
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void upgradeToVideoAndBackToVoice() {
        Activity ongoing = answered(BOB);
        View upgrade = ongoing.findViewById(R.id.iv_call_video_upgrade_downgrade);
        ViewGroup video = ongoing.findViewById(R.id.fl_gl_surface_container);
        upgrade.performClick();
        idle();
        assertTrue(CallsManager.getInstance().getCurrentCall().isVideoCall());
        // the screen shows the video: the renderer's surface is in place
        assertEquals(1, video.getChildCount());
        upgrade.performClick();
        idle();
        assertFalse(CallsManager.getInstance().getCurrentCall().isVideoCall());
        assertEquals(0, video.getChildCount());
        assertTrue(ongoing.findViewById(R.id.iv_call_hold).isEnabled());
        assertNull(TestApp.crash());
    }

    @Test
    public void peersVideoUpgradeAcceptedThenAnotherRejected() {
        answered(BOB);
        Peer.requestModify("tel:" + BOB, true);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getCurrentCall().isVideoCall());

        // back to voice, which the app takes without asking, then a new upgrade that the user turns down
        Peer.requestModify("tel:" + BOB, false);
        idle();
        assertFalse(CallsManager.getInstance().getCurrentCall().isVideoCall());
        Peer.requestModify("tel:" + BOB, true);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        assertFalse(CallsManager.getInstance().getCurrentCall().isVideoCall());
        assertNull(TestApp.crash());
    }

    @Test
    public void waitingCallAnsweredHoldsTheFirstAndSwaps() {
        answered(BOB);
        Peer.incomingCall("tel:" + ANN, false);
        idle();
        Activity waiting = show(CallsIngoingCallActivity.class);
        assertEquals(ANN, text(waiting, R.id.tv_call_name));
        waiting.findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        assertEquals(Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD, audio(BOB));
        Activity ongoing = TestApp.show(CallsOngoingCallActivity.class);
        ListView held = ongoing.findViewById(R.id.lv_call_waiting);
        View row = held.getAdapter().getView(0, null, held);
        assertEquals(BOB, text(row, R.id.iv_multi_call_name));
        row.findViewById(R.id.iv_multi_call_switch).performClick();
        idle();
        // the swap holds the answered call, then resumes the first one on a thread of its own
        for (int i = 0; i < 60 && audio(BOB) != Call.MediaStatus.MEDIASTATUS_ACTIVE; i++) {
            idle();
        }
        assertEquals(Call.MediaStatus.MEDIASTATUS_ACTIVE, audio(BOB));
        assertEquals(Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD, audio(ANN));
        // the swap is over: the held call's row can be swapped back or merged
        View swapped = held.getAdapter().getView(0, null, held);
        assertTrue(swapped.findViewById(R.id.iv_multi_call_switch).isEnabled());
        assertTrue(swapped.findViewById(R.id.iv_merge_call).isEnabled());

        // ending the active call leaves the held one
        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertEquals(1, CallsManager.getInstance().getOngoingCalls().size());
        assertEquals(Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD, audio(ANN));
        // and the call screen can resume it
        assertTrue(ongoing.findViewById(R.id.iv_call_hold).isEnabled());
        assertNull(TestApp.crash());
    }

    @Test
    public void notificationAnswersEndsAndRejectsCalls() throws Exception {
        Peer.incomingCall("tel:" + BOB, false);
        idle();
        // tapping the notification opens the incoming-call screen of that call
        Intent open = shadowOf(notification(R.string.call_answer_call).contentIntent).getSavedIntent();
        assertEquals(CallsIngoingCallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new URI("tel:" + BOB), open.getSerializableExtra(PKG + ".intent.extra.EXTRA_CALL_URI"));
        tap(R.string.call_answer_call);
        assertEquals(Call.State.STATE_CONNECTED, CallsManager.getInstance().getCurrentCall().getCall().getState());
        // the ringing form asked for while the call connected, posted once its avatar is found after the ongoing one,
        // shows the connected call
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing = notification(R.string.call_button_end);
        StatusNotificationCallManager.showCallNotification(false, new URI("tel:" + BOB),
                StatusNotificationCallManager.CallNotificationState.INGOING_CALL_OR_CONFERENCE, StatusNotificationManager.SoundMode.MUTE,
                BaseNotification.NotificationType.NOTIFICATION_CALL_ID);
        for (long end = System.currentTimeMillis() + 30000; shadowOf(nm).getNotification(5001) == ongoing && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNull(action(shadowOf(nm).getNotification(5001), R.string.call_answer_call));
        tap(R.string.call_button_end);
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(shadowOf(nm).getNotification(5001));

        Peer.incomingCall("tel:" + ANN, false);
        idle();
        tap(R.string.call_button_reject);
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(shadowOf(nm).getNotification(5001));
        assertNull(TestApp.crash());
    }

    private static Call.MediaStatus audio(String number) {
        return ((obfuscated.CallInfo) CallsManager.getInstance().getOngoingCalls().get(new URI("tel:" + number))).getAudioStatus();
    }

    /** The app's notification with action {@code title}, waited for as the app posts it from the core's events. */
    private static Notification notification(int title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; idle()) {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (action(n, title) != null) {
                    return n;
                }
            }
        }
        throw new AssertionError("no notification with " + RuntimeEnvironment.getApplication().getString(title));
    }

    private static Notification.Action action(Notification n, int title) {
        for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
            if (RuntimeEnvironment.getApplication().getString(title).contentEquals(a.title)) {
                return a;
            }
        }
        return null;
    }

    private static void tap(int action) throws Exception {
        action(notification(action), action).actionIntent.send();
        idle();
    }

    private static void missedCall(String number) {
        Peer.incomingCall("tel:" + number, false);
        idle();
        Peer.remoteHangup("tel:" + number);
        idle();
        while (TestApp.nextActivity() != null) {
        }
    }

    private Activity answered(String number) {
        Peer.incomingCall("tel:" + number, false);
        idle();
        Activity ringing = show(CallsIngoingCallActivity.class);
        ringing.findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        return show(CallsOngoingCallActivity.class);
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }

    /** Opens the calls tab; returns its log pages (all calls, missed calls). */
    private List<ListView> callsTab() {
        home.restart().resume();
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CALLS_TAB_DIALER")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class));
        idle();
        return logs(home.get().getWindow().getDecorView(), new ArrayList<ListView>());
    }

    private static ListView longPress(ListView log) {
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(0), 0, 0);
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
    }

    private static void pick(ListView options, int label) {
        pick(options, RuntimeEnvironment.getApplication().getString(label));
    }

    static void pick(ListView options, String wanted) {
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (wanted.equals(text(row, R.id.tv_dialog_main_text))) {
                options.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + wanted);
    }

    private static ActionBar findBar(View v) {
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            View bar = p.findViewById(R.id.ab_actionbar);
            if (bar != null) {
                return (ActionBar) bar;
            }
        }
        return null;
    }

    private static List<ListView> logs(View v, List<ListView> found) {
        if (v.getId() == R.id.lv_calls) {
            found.add((ListView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                logs(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }
}
