package com.calmetra.wmc.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.chats.ui.ChatListActivity;
import com.calmetra.wmc.chats.ui.ChatParticipantsActivity;
import com.calmetra.wmc.chats.ui.GroupChatActivity;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.calmetra.wmc.location.ui.LocationActivity;
import com.calmetra.wmc.notifications.NotificationBroadcastReceiver;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.flashmessage.FlashMessageAPI;
import com.singtel.wavee.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Core;
import standin.Peer;
import standin.ShadowGroupChatAPI;

/**
 * Group chats past their start: the group's menu (menu key) and action bar, its participants screen,
 * the notification reply, typing in the group, and the flash message and spam folder of 1:1 chats; the peer of the native
 * core's stand-in on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String BOB = "tel:+15551234567";
    private static final String CAROL = "tel:+15557654321";
    private static final String DAVE = "tel:+15550001111";

    private Application app;
    private ActivityController<TabNavActivity> home;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        app = RuntimeEnvironment.getApplication();
        home = TestApp.launch();
        // the chat notifications are subscribed by a background task of the app's start
        Map<?, ?> flash = ReflectionHelpers.getStaticField(FlashMessageAPI.class, "eventMessageAddedSubscriptions");
        for (long end = System.currentTimeMillis() + 30000; flash.isEmpty() && System.currentTimeMillis() < end; ) {
            TestApp.idle();
        }
        TestApp.idle();
    }

    /** Leaves the screens opened; the app of the next test subscribes to a fresh core. */
    @After
    public void leave() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop();
        }
        TestApp.idle();
        Core.reset();
        // the chat notifications the manager holds as shown outlive this test's app, as the core does
        ReflectionHelpers.<List<?>>getStaticField(StatusNotificationManager.class, "activeNotifications").clear();
    }

    /** Builds the screen the app started last, which must be of {@code screen}'s class. */
    private <T extends Activity> T show(Class<T> screen) {
        Intent intent = TestApp.nextActivity();
        assertNotNull("no " + screen.getSimpleName() + " started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        TestApp.idle();
        return controller.get();
    }

    /** Starts a group chat with Bob and Carol, as the composer does, and shows it. */

    /** The group chat's Group call, up to the connected conference's call screen. */
    private void startGroupCall() {
        // the conference manager lives as long as the process and subscribed to the core in its first test; the core
        // cleared after each test has lost that subscription
        ReflectionHelpers.callInstanceMethod(ConferenceCallsManagerProvider.getInstance(), "registerEventListeners");
        GroupChatActivity chat = openGroup();
        ((ActionBar) chat.findViewById(R.id.ab_actionbar)).findActionView("Group call").performClick();
        TestApp.idle();
        pick(app.getString(R.string.conference_call_group_call));
        show(CallsOngoingCallActivity.class);
    }
    private GroupChatActivity openGroup() {
        home.newIntent(IntentCreator.ConversationIntents.createGroupChatStartIntent(app, null, new URI(BOB), new URI(CAROL)));
        TestApp.idle();
        home.pause().stop();
        return show(GroupChatActivity.class);
    }

    private static URI uri(GroupChatActivity chat) {
        return (URI) chat.getIntent().getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER");
    }

    /** Presses the menu key (the device has one): the options of the screen's action bar. */
    private static List<String> menu(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle();
        return options();
    }

    private static List<String> options() {
        return TestApp.shown(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.id.tv_dialog_main_text);
    }

    private static void pick(String option) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        int item = TestApp.shown(options, R.id.tv_dialog_main_text).indexOf(option);
        assertTrue(option + " not in " + options(), item >= 0);
        options.performItemClick(options.getChildAt(item), item, item);
        TestApp.idle();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        TestApp.idle();
    }

    private static String message() {
        return TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_custom_dialog_message);
    }

    private ChatParticipantsActivity openParticipants(GroupChatActivity chat) {
        menu(chat);
        pick(app.getString(R.string.chat_more_options_chat_participants));
        return show(ChatParticipantsActivity.class);
    }

    private static List<String> participants(Activity info) {
        return TestApp.shown(info.findViewById(R.id.lv_chat_participants), R.id.tv_chat_participant_name);
    }

    /** What a tap on a notification showing {@code text} opens: the screen of the chat, or the Recent tab for a summary. */
    private List<Intent> notified(String text) {
        List<Intent> taps = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.get(Notification.EXTRA_TEXT)))) {
                taps.add(shadowOf(n.contentIntent).getSavedIntent());
            }
        }
        return taps;
    }

    @Test
    public void typingIsSentToTheGroupAndAParticipantTypingIsShown() {
        GroupChatActivity chat = openGroup();
        String group = uri(chat).toString();
        ((android.widget.EditText) chat.findViewById(R.id.et_chat_input_message)).setText("Hel");
        TestApp.idle();
        assertEquals(Boolean.TRUE, Peer.groupTypingSentTo(group));

        Peer.groupTyping(group, BOB, true);
        TestApp.idle();
        View list = chat.findViewById(R.id.lv_list_messages);
        assertEquals(Arrays.asList("+15551234567 " + app.getString(R.string.chat_is_typing)),
                TestApp.shown(list, R.id.tv_chat_is_typing_text));
        Peer.groupTyping(group, BOB, false);
        TestApp.idle();
        assertEquals(new ArrayList<String>(), TestApp.shown(list, R.id.tv_chat_is_typing_text));
        assertNull(TestApp.crash());
    }

    @Test
    public void shareButtonsFollowTheConnectionEachTimeItGoesAndComesBack() {
        GroupChatActivity chat = openGroup();
        for (int i = 0; i < 3; i++) {
            Peer.network(false);
            TestApp.idle();
            assertFalse(chat.findViewById(R.id.btn_chat_share_button).isEnabled());
            assertFalse(chat.findViewById(R.id.btn_chat_quick_share_take_photo).isEnabled());
            Peer.network(true);
            TestApp.idle();
            assertTrue(chat.findViewById(R.id.btn_chat_share_button).isEnabled());
            assertTrue(chat.findViewById(R.id.btn_chat_quick_share_take_photo).isEnabled());
        }
        assertNull(TestApp.crash());
    }

    @Test
    public void participantsOfGroupAreListedFromItsMenu() {
        ChatParticipantsActivity info = openParticipants(openGroup());

        assertEquals(Arrays.asList("Me", "+15551234567", "+15557654321"), participants(info));
        ActionBar bar = info.findViewById(R.id.ab_actionbar);
        assertTrue(TestApp.text(bar, R.id.tv_actionbar_back).endsWith(app.getString(R.string.contacts_participants_n_of_m, 3, 20)));
        assertNull(TestApp.crash());
    }

    @Test
    public void contactPickedForGroupIsInvitedAndListed() {
        GroupChatActivity chat = openGroup();
        ChatParticipantsActivity info = openParticipants(chat);
        ((ActionBar) info.findViewById(R.id.ab_actionbar)).findActionView("Add participants").performClick();
        TestApp.idle();
        Intent picker = TestApp.nextActivity();
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());

        // the picker answers with the number the user picked
        HashSet<URI> picked = new HashSet<>(Arrays.asList(new URI(DAVE)));
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PKG + ".intent.extra.PHONE_NUMBERS", picked));
        TestApp.idle();

        assertEquals(Arrays.asList("Me", "+15550001111", "+15551234567", "+15557654321"), participants(info));
        Set<String> members = new HashSet<>();
        for (GroupChatParticipant p : ShadowGroupChatAPI.group(uri(chat)).getParticipants()) {
            members.add(p.getUri().getUsername());
        }
        assertTrue(members.toString(), members.contains("+15550001111"));
        assertNull(TestApp.crash());
    }

    @Test
    public void participantsBalloonKeepsItsBackgroundShown() {
        GroupChatActivity chat = openGroup();
        Peer.incomingGroupMessage(uri(chat), BOB, "Hello all");
        TestApp.idle();
        ListView list = chat.findViewById(R.id.lv_list_messages);
        View balloon = null;
        for (int i = 0; balloon == null; i++) {
            balloon = list.getChildAt(i).findViewById(R.id.ll_message_wrapper);
        }
        assertNull(balloon.getBackground().getColorFilter());
    }

    @Test
    public void groupDeletedFromItsMenuLeavesTheRecentList() {
        GroupChatActivity chat = openGroup();
        Peer.incomingGroupMessage(uri(chat), BOB, "Hello all");
        TestApp.idle();
        menu(chat);
        pick(app.getString(R.string.recent_delete_conversation_warning_title));
        confirm();

        assertTrue(chat.isFinishing());
        assertNull(ShadowGroupChatAPI.group(uri(chat)));
        home.restart().resume();
        TestApp.idle();
        assertEquals(new ArrayList<String>(), TestApp.shown(home.get().findViewById(R.id.lv_chats), R.id.tv_last_message));
        assertNull(TestApp.crash());
    }

    @Test
    public void mutedGroupGivesNoNotificationUntilUnmuted() {
        GroupChatActivity chat = openGroup();
        ActivityController<?> screen = screens.get(0);
        menu(chat);
        pick(app.getString(R.string.chat_more_option_mute_group_chat));
        assertEquals(3, options().size());
        pick(app.getString(R.string.dialog_chat_mute_group_chat_one_hour));
        assertTrue(ChatManager.getInstance().isChatMuted(uri(chat)));

        screen.pause().stop();
        Peer.incomingGroupMessage(uri(chat), BOB, "Anyone?");
        TestApp.idle();
        assertTrue(notified("+15551234567: Anyone?").isEmpty());

        screen.restart().resume();
        TestApp.idle();
        menu(chat);
        pick(app.getString(R.string.chat_more_option_unmute_group_chat));
        assertFalse(ChatManager.getInstance().isChatMuted(uri(chat)));
        assertTrue(menu(chat).contains(app.getString(R.string.chat_more_option_mute_group_chat)));
        ShadowDialog.getLatestDialog().dismiss();

        screen.pause().stop();
        Peer.incomingGroupMessage(uri(chat), BOB, "Hello?");
        TestApp.idle();
        assertFalse(notified("+15551234567: Hello?").isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void showUsOnMapOpensTheMapOnceAParticipantSharedALocation() {
        GroupChatActivity chat = openGroup();
        // the group session supports sharing (its members' services), so the user can share a location too
        assertTrue(chat.findViewById(R.id.btn_chat_share_button).isEnabled());
        menu(chat);
        pick(app.getString(R.string.group_chat_show_us_on_map));
        assertNull(TestApp.nextActivity());
        assertEquals(app.getString(R.string.group_chat_show_us_on_map_no_locations), message());
        confirm();

        Peer.incomingGroupLocation(uri(chat).toString(), BOB, 1.29, 103.85, GeolocationAPI.METHOD_MESSAGE);
        TestApp.idle();
        // the open group shows it at once
        assertEquals(Collections.singletonList("+15551234567"), TestApp.shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_gc_contact_name));
        menu(chat);
        pick(app.getString(R.string.group_chat_show_us_on_map));
        Intent map = TestApp.nextActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(uri(chat), map.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER"));
        // the map lists the participant's location (its address is looked up meanwhile)
        screens.add(Robolectric.buildActivity(LocationActivity.class, map).setup());
        TestApp.idle();
        assertTrue(TestApp.shown(screens.get(1).get().getWindow().getDecorView(), R.id.tv_location_entry_title).contains("+15551234567"));
        assertNull(TestApp.crash());
    }

    @Test
    public void locationSharedInAClosedGroupIsTheGroupsNotificationAndRecentRow() {
        URI group = Peer.incomingGroupChat(BOB, "Trip", CAROL);
        TestApp.idle();
        Peer.incomingGroupLocation(group.toString(), CAROL, 1.29, 103.85, GeolocationAPI.METHOD_MESSAGE);
        TestApp.idle();
        List<Object> opened = new ArrayList<>();
        for (Intent tap : notified("+15557654321: " + app.getString(R.string.location_generic_name))) {
            opened.add(tap.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER"));
        }
        assertTrue(opened.contains(group));
        assertEquals(Collections.singletonList("Trip"), TestApp.shown(home.get().findViewById(R.id.lv_chats), R.id.tv_subject));
        assertEquals(Collections.emptyList(), TestApp.shown(home.get().findViewById(R.id.lv_chats), R.id.tv_contact_name));
        // and so it stays when Recent loads again
        home.pause().stop().restart().resume();
        TestApp.idle();
        assertEquals(Collections.singletonList("Trip"), TestApp.shown(home.get().findViewById(R.id.lv_chats), R.id.tv_subject));
    }

    @Test
    public void groupsRecentRowShowsTheMessageThatFollowsALocation() {
        URI group = Peer.incomingGroupChat(BOB, "Trip", CAROL);
        TestApp.idle();
        Peer.incomingGroupLocation(group.toString(), CAROL, 1.29, 103.85, GeolocationAPI.METHOD_MESSAGE);
        TestApp.idle();
        // Recent loads again, its group row built from the location
        home.pause().stop().restart().resume();
        TestApp.idle();
        Peer.incomingGroupMessage(group, BOB, "Lunch at noon");
        TestApp.idle();
        assertEquals(Collections.singletonList("Lunch at noon"), TestApp.shown(home.get().findViewById(R.id.lv_chats), R.id.tv_last_message));
    }

    @Test
    public void membersFileInAGroupIsNotifiedTakenFromTheNotificationAndKeepsTheGroupsRecentRow() throws Exception {
        Peer.incomingGroupChat(BOB, "Trip", CAROL);
        TestApp.idle();
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "tent, stove".getBytes("UTF-8"));
        Peer.groupFile("Trip", CAROL, notes.getAbsolutePath());
        TestApp.idle();
        // the group's notification names the member; its Accept takes the file into the received files folder
        Notification notified = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            notified = "Trip".equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE))) ? n : notified;
        }
        assertEquals("+15557654321: " + app.getString(R.string.text_file), String.valueOf(notified.extras.get(Notification.EXTRA_TEXT)));
        notified.actions[0].actionIntent.send();
        TestApp.idle();
        assertEquals("tent, stove", new String(Files.readAllBytes(
                new File(AppSettingsHandler.getReceivedFilesPath(), "notes.txt").toPath()), "UTF-8"));
        // and the group's notification, updated as a 1:1's is, offers Accept and Reject no more
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertTrue(!"Trip".equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE))) || n.actions == null || n.actions.length == 0);
        }
        // the group's Recent row, loaded again, is still the group's
        home.pause().stop().restart().resume();
        TestApp.idle();
        assertEquals(Collections.singletonList("Trip"), TestApp.shown(home.get().findViewById(R.id.lv_chats), R.id.tv_subject));
        // and the group shows the file under the member
        ListView chats = home.get().findViewById(R.id.lv_chats);
        chats.performItemClick(chats.getChildAt(0), 0, chats.getItemIdAtPosition(0));
        TestApp.idle();
        home.pause().stop();
        GroupChatActivity chat = show(GroupChatActivity.class);
        assertEquals(Collections.singletonList("+15557654321"), TestApp.shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_gc_contact_name));
        assertNull(TestApp.crash());
    }

    @Test
    public void groupCallStartsAConferenceWithTheParticipants() {
        startGroupCall();
        // the connected conference takes the call screen; the dialling screen asked for while it invited closes
        assertTrue(show(CallsIngoingCallActivity.class).isFinishing());
        ConferenceCallInfo conference = ConferenceCallsManagerProvider.getInstance().getCurrentConference().getConferenceCall();
        Set<String> members = new HashSet<>();
        for (com.dortatra.wcl.ConferenceCallParticipant p : conference.getParticipants()) {
            members.add(p.getUri().getUsername());
        }
        assertEquals(new HashSet<>(Arrays.asList("+15551234567", "+15557654321")), members);
        assertNull(TestApp.crash());
    }

    @Test
    public void conferenceRingingDuringTheGroupCallIsRejectedAndTheGroupCallGoesOn() {
        startGroupCall();
        show(CallsIngoingCallActivity.class);
        URI group = ConferenceCallsManagerProvider.getInstance().getCurrentConferenceUri();

        // the ringing screen is the incoming conference's; its reject closes that one, not the group call
        URI incoming = Peer.incomingConference(false, "Sync", DAVE);
        TestApp.idle();
        Activity ringing = show(CallsIngoingCallActivity.class);
        assertEquals(incoming.getUsername(), TestApp.text(ringing, R.id.tv_call_name));
        ringing.findViewById(R.id.iv_reject_call).performClick();
        TestApp.idle();
        ConferenceCallInfo[] call = new ConferenceCallInfo[1];
        ConferenceCallAPI.getConferenceCallInfo(info -> call[0] = info, group);
        TestApp.idle();
        assertEquals(ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED, call[0].getState());
        // the app keeps the group call, and the rejected one's ringing notification goes
        assertEquals(group, ConferenceCallsManagerProvider.getInstance().getCurrentConferenceUri());
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertFalse(app.getString(R.string.conference_call_incoming).equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE))));
        }
        // the manager lives as long as the process: the next test starts without these conferences
        ConferenceCallAPI.leaveConferenceCall(group);
        TestApp.idle();
        ConferenceCallsManagerProvider.getInstance().getConferences().clear();
        assertNull(TestApp.crash());
    }

    @Test
    public void replyFromNotificationIsSentToTheGroup() {
        GroupChatActivity chat = openGroup();
        screens.get(0).pause().stop();
        String key = PKG + ".wearable.notifications.REPLY";
        Intent reply = new Intent(PKG + "intent.action.ACTION_WEAR_TEXT").putExtra(PKG + ".intent.extra.PHONE_NUMBER", uri(chat));
        Bundle typed = new Bundle();
        typed.putCharSequence(key, "On my way");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(key).build()}, reply, typed);
        new NotificationBroadcastReceiver().onReceive(app, reply);
        TestApp.idle();

        GroupChatActivity reopened = show(GroupChatActivity.class);
        assertEquals(uri(chat), uri(reopened));
        assertEquals(Arrays.asList("On my way"), TestApp.shown(reopened.findViewById(R.id.lv_list_messages), R.id.tv_message_text));
        assertNull(TestApp.crash());
    }

    @Test
    public void flashMessageShowsAsDialogAtOnceOrFromItsNotification() {
        Peer.incomingFlashMessage(BOB, "Call me now");
        TestApp.idle();
        assertEquals("Call me now", message());
        confirm();

        home.pause().stop();
        Peer.incomingFlashMessage(CAROL, "Running late");
        TestApp.idle();
        Intent open = null;
        for (Intent tap : notified("Running late")) {
            if ((PKG + ".intent.action.ACTION_OPEN_FLASH_MESSAGE_DIALOG").equals(tap.getAction())) {
                open = tap;
            }
        }
        assertNotNull(open);
        home.restart().resume();
        home.newIntent(open);
        TestApp.idle();
        assertEquals("Running late", message());
        assertNull(TestApp.crash());
    }

    @Test
    public void spamFolderListsTheMessagesOfBlockedSenders() {
        boolean[] blocked = {false};
        BlackListManager.getInstance().blockNumber(new URI(BOB), (peer, success, current, previous) -> blocked[0] = success);
        TestApp.idle();
        assertTrue(blocked[0]);
        Peer.incomingMessage(BOB, "Buy now");
        Peer.incomingMessage(CAROL, "Hi");
        TestApp.idle();

        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("More");
        TestApp.idle();
        setting(app.getString(R.string.tab_chat)).performClick();
        TestApp.idle();
        setting(app.getString(R.string.setting_spam_folder_title)).performClick();
        TestApp.idle();
        home.pause().stop();
        ChatListActivity spam = show(ChatListActivity.class);

        assertEquals(Arrays.asList("Buy now"), TestApp.shown(spam.findViewById(R.id.lv_chats), R.id.tv_last_message));
        assertNull(TestApp.crash());
    }

    @Test
    public void unmutingWhileAllGroupsAreMutedAsksFirstAndEndsTheGlobalMute() {
        // More → Notifications → mute group chats (that screen needs a ringtone this device lacks)
        AppPreferences.setNotificationMuteGroupChat(true);
        GroupChatActivity chat = openGroup();
        assertTrue(ChatManager.getInstance().isChatMuted(uri(chat)));
        menu(chat);
        pick(app.getString(R.string.chat_more_option_unmute_group_chat));
        assertEquals(app.getString(R.string.unmute_all_conversations_confirmation_dialog), message());
        confirm();

        assertFalse(AppPreferences.isNotificationMuteGroupChat());
        assertFalse(ChatManager.getInstance().isChatMuted(uri(chat)));
        assertTrue(menu(chat).contains(app.getString(R.string.chat_more_option_mute_group_chat)));
        assertNull(TestApp.crash());
    }

    @Test
    public void groupLeftOffersNoAddingOfParticipants() {
        GroupChatActivity chat = openGroup();
        menu(chat);
        pick(app.getString(R.string.group_chat_leave_group));
        confirm();
        assertFalse(chat.findViewById(R.id.et_chat_input_message).isEnabled());

        ChatParticipantsActivity info = openParticipants(chat);
        assertEquals(Arrays.asList("Me", "+15551234567", "+15557654321"), participants(info));
        assertNull(((ActionBar) info.findViewById(R.id.ab_actionbar)).findAction("Add participants"));
        info.onBackPressed();
        TestApp.idle();
        assertFalse(menu(chat).contains(app.getString(R.string.group_chat_leave_group)));
        assertNull(TestApp.crash());
    }

    @Test
    public void participantLeavingIsNoLongerCountedInTheTitle() {
        GroupChatActivity chat = openGroup();
        String title = TestApp.text(chat, R.id.tv_actionbar_subtitle);
        assertEquals(app.getString(R.string.group_chat_participants_number, 3), title);
        Peer.participant(uri(chat).toString(), CAROL, false);
        TestApp.idle();
        assertEquals(app.getString(R.string.group_chat_participants_number, 2),
                TestApp.text(chat, R.id.tv_actionbar_subtitle));
    }

    /** The row of the settings list titled {@code title}, scrolled into view. */
    private View setting(String title) {
        ListView list = home.get().findViewById(R.id.lv_settings);
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            TestApp.idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView text = list.getChildAt(j).findViewById(R.id.tv_title);
                if (text != null && title.equals(text.getText().toString())) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no setting " + title);
    }
}
