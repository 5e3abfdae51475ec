package com.calmetra.wmc.chats;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.SplashScreenActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.chats.object.DateSeparatorItem;
import com.calmetra.wmc.chats.ui.ChatListActivity;
import com.calmetra.wmc.chats.ui.GroupChatActivity;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import standin.Core;
import standin.Peer;
import standin.UserInput;

/**
 * Chats as the user meets them: the home screen's Recent tab, a conversation opened with the
 * START_CHAT intent, the input form, and the peer of the native core's stand-in on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String BOB = "tel:+15551234567";
    private static final String CAROL = "tel:+15557654321";

    private Application app;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startApp() throws Exception {
        Core.reset();
        app = RuntimeEnvironment.getApplication();
        home = TestApp.launch();
    }

    /** Opens the conversation with {@code peer} over the home screen, as a tap on a contact's chat would. */
    static ActivityController<SingleChatActivity> openChat(ActivityController<TabNavActivity> home, String peer) {
        home.pause().stop();
        Intent intent = IntentCreator.ConversationIntents.createStartChatIntent(home.get().getApplication(), new URI(peer));
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class, intent).setup();
        idle();
        return chat;
    }

    /** Leaves the conversation back to the home screen. */
    private void back(ActivityController<SingleChatActivity> chat) {
        chat.pause().stop();
        home.restart().resume();
        idle();
    }

    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input_message)).setText(text);
        chat.findViewById(R.id.iv_chat_send_button).performClick();
        idle();
    }

    static List<String> conversation(Activity chat) {
        return shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_message_text);
    }

    private List<String> recent(int id) {
        return shown(home.get().findViewById(R.id.lv_chats), id);
    }

    @Test
    public void typedMessageShowsInConversationAndInRecentList() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        type(chat.get(), "Hello Bob");

        assertEquals(Collections.singletonList("Hello Bob"), conversation(chat.get()));
        assertEquals("", ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).getText().toString());

        back(chat);
        assertEquals(Collections.singletonList("+15551234567"), recent(R.id.tv_contact_name));
        assertEquals(Collections.singletonList("Hello Bob"), recent(R.id.tv_last_message));
    }

    @Test
    public void incomingMessageShowsInOpenConversationAndCountsUnreadOnRecentTab() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        Peer.incomingMessage(BOB, "Hi from Bob");
        Peer.incomingMessage(CAROL, "Hi from Carol");
        idle();

        assertEquals(Collections.singletonList("Hi from Bob"), conversation(chat.get()));

        back(chat);
        assertEquals(Arrays.asList("Hi from Carol", "Hi from Bob"), recent(R.id.tv_last_message));
        TextView badge = home.get().findViewById(R.id.tv_tab_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void recentListShowsOnHomeMadeAgainAfterTermsRejected() {
        Peer.incomingMessage(BOB, "Hi from Bob");
        Peer.incomingMessage(CAROL, "Hi from Carol");
        idle();
        UserInput.showTerms("Terms 2.0", "The terms of the service.");
        idle();
        home.get().getSupportFragmentManager().findFragmentByTag("Accept Terms and Conditions").getView()
                .findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        home.pause().stop().destroy();

        // opened again from the launcher
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        idle();
        home = Robolectric.buildActivity(TabNavActivity.class, TestApp.nextActivity()).setup();
        idle();
        ListView list = home.get().findViewById(R.id.lv_chats);
        assertTrue(list.isShown());
        assertEquals(Arrays.asList("+15557654321", "+15551234567"), recent(R.id.tv_contact_name));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class, TestApp.nextActivity()).setup();
        idle();
        assertEquals(Collections.singletonList("Hi from Bob"), conversation(chat.get()));
        chat.pause().stop();
    }

    @Test
    public void openingConversationReadsItsMessages() {
        Peer.incomingMessage(CAROL, "Hi from Carol");
        idle();
        TextView badge = home.get().findViewById(R.id.tv_tab_notification);
        assertEquals("1", badge.getText().toString());

        ActivityController<SingleChatActivity> chat = openChat(home, CAROL);
        assertEquals(Collections.singletonList("Hi from Carol"), conversation(chat.get()));
        back(chat);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void shortYouTubeLinkWithAStartTimeShowsAsAVideo() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        Peer.incomingMessage(BOB, "https://youtu.be/abcdefghijk?t=42");
        idle();

        assertEquals(Collections.emptyList(), conversation(chat.get()));
        assertTrue(chat.get().findViewById(R.id.lv_list_messages).findViewById(R.id.iv_youtube_video_preview).isShown());
        chat.pause().stop().destroy();
    }

    @Test
    public void stickerPackagesLoadedWhileConversationIsOpenOpenNoShareMenu() throws Exception {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        // the store tells its listeners from its own task thread once its packages are loaded
        obfuscated.ReadyListener listener = null;
        for (android.support.v4.app.Fragment f : chat.get().getSupportFragmentManager().getFragments()) {
            listener = f instanceof obfuscated.ReadyListener ? (obfuscated.ReadyListener) f : listener;
        }
        Thread store = new Thread(listener::onFinished);
        store.start();
        store.join();
        idle();
        assertEquals(null, obfuscated.DialogManager.getDialogById("File transfer options"));
    }

    @Test
    public void conversationOpensAtItsFirstUnreadMessageOrItsEnd() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        for (int i = 1; i <= 14; i++) {
            type(chat.get(), "Note " + i);
        }
        back(chat);
        // the user's own messages are read: the conversation opens at its end
        chat = openChat(home, BOB);
        assertFalse(conversation(chat.get()).contains("Note 1"));
        assertTrue(conversation(chat.get()).contains("Note 14"));
        back(chat);

        // at an unread reply, below the unread separator
        Peer.incomingMessage(BOB, "Unread reply");
        idle();
        chat = openChat(home, BOB);
        assertEquals(Collections.singletonList("Unread messages"),
                shown(chat.get().findViewById(R.id.lv_list_messages), R.id.tv_chat_separator_unread));
        assertEquals("Unread reply", conversation(chat.get()).get(conversation(chat.get()).size() - 1));
        chat.pause().stop();
    }

    @Test
    public void olderPagesScrolledToShowOneDateSeparatorForTheDay() {
        for (int i = 1; i <= 45; i++) {
            Peer.incomingMessage(BOB, "Line " + i);
        }
        idle();
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        ListView list = chat.get().findViewById(R.id.lv_list_messages);
        // the user scrolls up until the first message (a page of history at a time)
        for (int i = 0; i < 5 && !String.valueOf(conversation(chat.get())).contains("Line 1\n"); i++) {
            list.setSelection(0);
            idle();
        }
        assertTrue(String.valueOf(conversation(chat.get())).contains("Line 1\n"));
        int separators = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            separators += list.getAdapter().getItem(i) instanceof DateSeparatorItem ? 1 : 0;
        }
        assertEquals(1, separators);
        chat.pause().stop();
    }

    /** Bob's message arrives: time passes until it shows in the conversation or the "Message" banner shows. */
    private static void arrive(Activity chat, String text) {
        Peer.incomingMessage(BOB, text);
        for (int i = 0; i < 5 && !conversation(chat).contains(text) && banner(chat).isEmpty(); i++) {
            TestApp.idleBriefly();
        }
    }

    private static List<String> banner(Activity chat) {
        return shown(chat.findViewById(R.id.rb_top), View.NO_ID);
    }

    @Test
    public void messagesArrivingAtConversationEndShowThereAndOneArrivingAboveShowsBanner() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        for (int i = 1; i <= 4; i++) {
            type(chat.get(), "Note " + i);
            arrive(chat.get(), "Reply " + i);
            List<String> shown = conversation(chat.get());
            assertEquals("Reply " + i, shown.get(shown.size() - 1));
            assertEquals(Collections.emptyList(), banner(chat.get()));
        }
        // the user scrolls up to the first rows
        ((ListView) chat.get().findViewById(R.id.lv_list_messages)).setSelection(0);
        idle();
        arrive(chat.get(), "Reply 5");
        assertEquals(Collections.singletonList("Message"), banner(chat.get()));
        assertFalse(conversation(chat.get()).contains("Reply 5"));
        chat.pause().stop();
    }

    @Test
    public void bannerReplacedByAPermanentOneStaysShown() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        RolloutBar bar = chat.get().findViewById(R.id.rb_top);
        bar.show(new RolloutBarInfo().setLayout(R.layout.rollout_text, v -> ((TextView) v).setText("Short")));
        TestApp.idleBriefly();
        bar.show(new RolloutBarInfo().setRolloutDuration(RolloutBarInfo.Duration.PERMANENT)
                .setMultiBarMode(RolloutBarInfo.MultiBarMode.REPLACE)
                .setLayout(R.layout.rollout_text, v -> ((TextView) v).setText("Permanent")));
        for (int i = 0; i < 8; i++) {
            TestApp.idleBriefly();
        }
        assertEquals(Collections.singletonList("Permanent"), banner(chat.get()));
        chat.pause().stop();
    }

    @Test
    public void permanentBannerDismissedWhileSlidingInGoesAway() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        RolloutBar bar = chat.get().findViewById(R.id.rb_top);
        int id = RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal();
        bar.show(new RolloutBarInfo().setBarId(id).setRolloutDuration(RolloutBarInfo.Duration.PERMANENT)
                .setLayout(R.layout.rollout_text, v -> {
                    ((TextView) v).setText("Permanent");
                    // dismissed as it starts sliding in
                    bar.post(() -> bar.dismiss(id));
                }));
        for (int i = 0; i < 4; i++) {
            TestApp.idleBriefly();
        }
        assertEquals(Collections.emptyList(), banner(chat.get()));
        chat.pause().stop();
    }

    @Test
    public void unsentTextIsKeptAsDraftForNextVisit() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).setText("Half a thought");
        idle();
        back(chat);
        assertEquals(Collections.singletonList("Half a thought"), recent(R.id.tv_last_message));

        chat = openChat(home, BOB);
        assertEquals("Half a thought", ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).getText().toString());
        assertEquals(Collections.emptyList(), conversation(chat.get()));
    }

    @Test
    public void recentRowsTellFilesLocationsAndDrafts() throws Exception {
        File notes = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("minutes".getBytes("UTF-8"));
        }
        Peer.incomingFile("tel:+15552223333", notes.getAbsolutePath());
        Peer.incomingMessage(BOB, "Hi from Bob");
        Peer.incomingLocation(CAROL, 1.29, 103.85, "Office", 0);
        idle();
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).setText("Half a reply");
        idle();
        back(chat);

        List<String> last = recent(R.id.tv_last_message);
        assertEquals(3, last.size());
        assertFalse(last.get(0).isEmpty());
        assertEquals("Half a reply", last.get(1));
        assertEquals(app.getString(R.string.feature_filetransfer_default_network_description), last.get(2));
    }

    @Test
    public void blockedSendersMessageGoesToTheSpamFolderOnly() {
        String spammer = "tel:+15559990000";
        BlackListManager.getInstance().blockNumber(new URI(spammer), null);
        idle();
        Peer.incomingMessage(spammer, "Buy now");
        idle();
        assertEquals(Collections.emptyList(), recent(R.id.tv_contact_name));
        // nor does the Chats tab count it unread
        assertEquals(Collections.emptyList(), TestApp.shown(home.get().getWindow().getDecorView(), R.id.tv_tab_notification));

        home.pause().stop();
        home.get().startActivity(IntentCreator.BlockingIntents.createSpamFolderIntent(app));
        Activity spam = TestApp.show(ChatListActivity.class);
        ListView rows = spam.findViewById(R.id.lv_chats);
        assertEquals(Collections.singletonList("Buy now"), shown(rows, R.id.tv_last_message));
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        idle();
        Intent open = TestApp.nextActivity();
        assertTrue(open.getBooleanExtra("com.singtel.wavee.release.intent.extra.IS_SPAM_FOLDER", false));
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup();
        idle();
        assertEquals(Collections.singletonList("Buy now"), conversation(chat.get()));
        chat.pause().stop();
    }

    @Test
    public void senderBlockedForVoiceCallsOnlyStillChats() {
        String caller = "tel:+15559990001";
        BlackListManager.getInstance().toggleService(new URI(caller), com.calmetra.wmc.capabilities.ServiceFeature.IP_VOICE_CALL, null);
        idle();
        Peer.incomingMessage(caller, "Call me later");
        idle();
        assertEquals(Collections.singletonList("Call me later"), recent(R.id.tv_last_message));
    }

    @Test
    public void groupChatStartedWithParticipantsSendsAndShowsMessage() {
        Intent start = IntentCreator.ConversationIntents.createGroupChatStartIntent(app, null, new URI(BOB), new URI(CAROL));
        home.newIntent(start);
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), open.getComponent().getClassName());
        home.pause().stop();
        ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup();
        idle();
        type(chat.get(), "Hello both");

        assertEquals(Collections.singletonList("Hello both"), conversation(chat.get()));

        chat.pause().stop();
        home.restart().resume();
        idle();
        assertEquals(Collections.singletonList("Hello both"), recent(R.id.tv_last_message));
        List<String> members = Arrays.asList(recent(R.id.tv_participants).get(0).split(", "));
        assertEquals(new HashSet<String>(Arrays.asList("+15551234567", "+15557654321")), new HashSet<String>(members));
    }

    /** Each message the core keeps, oldest first, with its state. */
    private static List<String> coreStates() {
        List<String> states = new java.util.ArrayList<String>();
        for (standin.Store.Rec r : standin.Store.rows()) {
            states.add(r.get("content") + " " + r.get("state"));
        }
        return states;
    }

    @Test
    public void messagesSentWithNoNetworkWaitUnsentUntilItIsBackThenAreDelivered() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        Peer.network(false);
        idle();
        type(chat.get(), "First offline");
        type(chat.get(), "Second offline");
        back(chat);
        home.newIntent(IntentCreator.ConversationIntents.createGroupChatStartIntent(app, null, new URI(BOB), new URI(CAROL)));
        idle();
        home.pause().stop();
        ActivityController<GroupChatActivity> group = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        idle();
        type(group.get(), "Group offline");
        assertEquals(Collections.singletonList("Group offline"), conversation(group.get()));
        assertEquals(Arrays.asList("First offline STATE_SENDING", "Second offline STATE_SENDING", "Group offline STATE_SENDING"),
                coreStates());

        Peer.network(true);
        idle();
        assertEquals(Arrays.asList("First offline STATE_DELIVERED", "Second offline STATE_DELIVERED", "Group offline STATE_DELIVERED"),
                coreStates());
        group.pause().stop();
    }

    @Test
    public void groupChatLeftFromRecentListIsNoLongerOffered() {
        home.newIntent(IntentCreator.ConversationIntents.createGroupChatStartIntent(app, null, new URI(BOB), new URI(CAROL)));
        idle();
        String leave = app.getString(R.string.chat_list_dialog_leave);
        assertTrue(longPressOptions(0).contains(leave));

        pickAndConfirm(leave);

        assertEquals(Collections.singletonList(app.getString(R.string.chat_list_group_chat_default_title)), recent(R.id.tv_subject));
        assertFalse(longPressOptions(0).contains(leave));
    }

    /** Long-presses row {@code row} of the Recent list; returns the options offered. */
    private List<String> longPressOptions(int row) {
        ListView list = home.get().findViewById(R.id.lv_chats);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        idle();
        return shown(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.id.tv_dialog_main_text);
    }

    /** Picks {@code option} in the options dialog shown, then the positive button of the confirmation. */
    private static void pickAndConfirm(String option) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        int item = shown(options, R.id.tv_dialog_main_text).indexOf(option);
        options.performItemClick(options.getChildAt(item), item, item);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
    }

    @Test
    public void conversationDeletedFromRecentListLeavesIt() {
        Peer.incomingMessage(BOB, "Hi from Bob");
        Peer.incomingMessage(CAROL, "Hi from Carol");
        idle();
        assertEquals(Arrays.asList("+15557654321", "+15551234567"), recent(R.id.tv_contact_name));
        // a draft left in it goes too
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).setText("Half a reply");
        idle();
        back(chat);

        longPressOptions(recent(R.id.tv_contact_name).indexOf("+15551234567"));
        pickAndConfirm(app.getString(R.string.chat_list_dialog_delete));

        assertEquals(Collections.singletonList("+15557654321"), recent(R.id.tv_contact_name));
        assertTrue(Peer.threadIds(BOB).isEmpty());
        assertFalse(Peer.threadIds(CAROL).isEmpty());
    }

    @Test
    public void chatsMenuKeyOpensTheMenuAfterTheTabsMenuIsHiddenAndShownAgain() {
        Peer.incomingMessage(BOB, "Hi from Bob");
        idle();
        android.support.v4.app.Fragment tab = home.get().getSupportFragmentManager().findFragmentByTag("Recent");
        tab.setMenuVisibility(false);
        tab.setMenuVisibility(true);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        home.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.singletonList(app.getString(R.string.delete_converstations)),
                shown(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.id.tv_dialog_main_text));
    }

    @Test
    public void conversationsTappedInDeleteModeAreDeletedOnConfirm() {
        Peer.incomingMessage(BOB, "Hi from Bob");
        Peer.incomingMessage(CAROL, "Hi from Carol");
        Peer.incomingMessage("tel:+15552223333", "Hi from Dave");
        idle();
        home.get().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        idle();
        // rows: Dave, Carol, Bob; Bob and Carol tapped, Dave tapped twice
        ListView list = home.get().findViewById(R.id.lv_chats);
        for (int row : new int[] {2, 1, 0, 0}) {
            list.performItemClick(list.getChildAt(row), row, row);
            idle();
        }
        assertTrue(list.isItemChecked(2) && list.isItemChecked(1) && !list.isItemChecked(0));
        assertEquals(Collections.singletonList(app.getString(R.string.selected_conversations) + ": 2"),
                shown(home.get().findViewById(R.id.ab_actionbar), R.id.tv_actionbar_back));

        View delete = ((ActionBar) home.get().findViewById(R.id.ab_bottom_actionbar)).getCustomView();
        delete.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        assertEquals(3, recent(R.id.tv_contact_name).size());
        delete.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(Collections.singletonList("+15552223333"), recent(R.id.tv_contact_name));
        assertEquals(Collections.emptyList(), shown(home.get().findViewById(R.id.ab_actionbar), R.id.tv_actionbar_back));
    }
}
