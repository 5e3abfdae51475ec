package com.calmetra.wmc.chats;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static com.calmetra.wmc.chats.ChatTest.conversation;
import static com.calmetra.wmc.chats.ChatTest.openChat;
import static com.calmetra.wmc.chats.ChatTest.type;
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.ui.BlockedServicesActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.object.FileTransferMessageEntry;
import com.calmetra.wmc.chats.object.MessageLocationEntry;
import com.calmetra.wmc.chats.ui.BaseChatActivity;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileActivity;
import com.calmetra.wmc.location.ui.LocationActivity;
import com.calmetra.wmc.media.ui.AudioRecorderActivity;
import com.calmetra.wmc.sketch.ui.SketchActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import obfuscated.MediaManagerProvider;
import standin.DropboxApp;
import standin.FilesApp;
import standin.Peer;
import standin.Phone;
import standin.Store;

/**
 * What the user does with a 1:1 conversation beyond typing: the options of a message, the actions of
 * the chat's bar, typing indicators both ways and emoticons.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String BOB = "tel:+15551234567";
    private static final String CAROL = "tel:+15557654321";
    private static final String DAVE = "tel:+15552223333";
    private static final String ERIN = "tel:+15554445555";

    private Application app;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startApp() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        // the address book is the network one, which the core's stand-in keeps
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.NAB);
        ContactManager.invalidateInstance();
        home = TestApp.launch();
        app = RuntimeEnvironment.getApplication();
    }

    /** Picks the action {@code name} of the chat's bar (or its overflow menu). */
    private static void action(Activity chat, String name) {
        ActionItem item = ((BaseChatActivity) chat).getTopActionBar().findAction(name);
        assertNotNull("no action " + name, item);
        assertTrue(name + " hidden", item.isVisible());
        item.getListener().onAction();
        idle();
    }

    /** The position of the message row showing {@code text}. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i), R.id.tv_message_text).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no message " + text);
    }

    /** Long-presses the message row showing {@code text}; returns the options offered. */
    private static List<String> longPress(Activity chat, String text) {
        ListView list = chat.findViewById(R.id.lv_list_messages);
        int row = row(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        idle();
        return shown(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.id.tv_dialog_main_text);
    }

    private static void pick(String option) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        int item = shown(options, R.id.tv_dialog_main_text).indexOf(option);
        assertTrue("no option " + option + " in " + shown(options, R.id.tv_dialog_main_text), item >= 0);
        options.performItemClick(options.getChildAt(item), item, item);
        idle();
    }

    @Test
    public void messageIsCopiedForwardedAndDeleted() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        type(chat.get(), "First");
        type(chat.get(), "Second");

        longPress(chat.get(), "First");
        pick(app.getString(android.R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("First", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(chat.get(), "Second");
        pick(app.getString(R.string.chat_dialog_forward));
        Intent picker = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        shadowOf(chat.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PKG + ".intent.extra.PHONE_NUMBER", new URI(CAROL)));
        idle();
        Activity carol = TestApp.show(SingleChatActivity.class);
        assertEquals("Second", ((EditText) carol.findViewById(R.id.et_chat_input_message)).getText().toString());

        ActionBar bar = ((BaseChatActivity) chat.get()).getTopActionBar();
        String title = TestApp.text(bar, R.id.tv_actionbar_title);
        action(chat.get(), "Multi delete mode");
        ListView list = chat.get().findViewById(R.id.lv_list_messages);
        list.getChildAt(row(list, "First") - list.getFirstVisiblePosition()).findViewById(R.id.cb_check_message).performClick();
        idle();
        // the bar shows the selection's count
        assertTrue(bar.findViewById(R.id.tv_actionbar_title).isShown());
        assertEquals("1", TestApp.text(bar, R.id.tv_actionbar_title));
        ((BaseChatActivity) chat.get()).getTopActionBar().getCustomView().performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(Collections.singletonList("Second"), conversation(chat.get()));
        // the peer's title is back in place of the selection's count
        assertEquals(title, TestApp.text(bar, R.id.tv_actionbar_title));
        assertEquals(1, Peer.threadIds(BOB).size());
        assertNull(TestApp.crash());
    }

    @Test
    public void receivedFileAndLocationAreForwardedToTheContactPicked() throws Exception {
        String from = "tel:+15558880006";
        String fran = "tel:+15558880007";
        String gus = "tel:+15558880008";
        // the user made the app the phone's SMS app when it asked
        org.robolectric.shadows.ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        File plan = new File(app.getCacheDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write("route".getBytes("UTF-8"));
        }
        int file = Peer.incomingFile(from, plan.getAbsolutePath());
        FileTransferAPI.acceptFileTransfer(file, (FileStorePath) Store.rowById(file).get("filePath"));
        Peer.incomingLocation(from, 1.29, 103.85, "Office", 0);
        ActivityController<SingleChatActivity> chat = openChat(home, from);

        // the file to one contact, then the location to another, each picked in the contact picker
        forward(chat.get(), FileTransferMessageEntry.class, fran);
        forward(chat.get(), MessageLocationEntry.class, gus);
        assertEquals(1, Peer.threadIds(fran).size());
        assertEquals("plan.txt", Store.rowById(Peer.threadIds(fran).get(0)).get("fileName"));
        // the second one's capabilities are not known yet: the location goes as its map link
        assertEquals(1, Peer.threadIds(gus).size());
        assertTrue(String.valueOf(Store.rowById(Peer.threadIds(gus).get(0)).get("content")).contains("Office@1.29,103.85"));

        // the picker left with back forwards nothing
        forward(chat.get(), FileTransferMessageEntry.class, null);
        assertEquals(1, Peer.threadIds(fran).size());
        assertEquals(1, Peer.threadIds(gus).size());
        assertNull(TestApp.crash());
    }

    /**
     * Long-presses the row showing an {@code entry}, picks Forward and picks {@code to} in the contact picker
     * (null: leaves it with back); the chat the app opens for {@code to} sends it.
     */
    private void forward(Activity chat, Class<?> entry, String to) {
        ListView list = chat.findViewById(R.id.lv_list_messages);
        int row = 0;
        while (!entry.isInstance(list.getAdapter().getItem(row))) {
            row++;
        }
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        idle();
        pick(app.getString(R.string.chat_dialog_forward));
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        if (to == null) {
            shadowOf(chat).receiveResult(picker, Activity.RESULT_CANCELED, null);
            idle();
            return;
        }
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PKG + ".intent.extra.PHONE_NUMBER", new URI(to)));
        idle();
        TestApp.show(SingleChatActivity.class);
    }

    @Test
    public void typingIsSentToPeerAndPeerTypingIsShown() {
        ActivityController<SingleChatActivity> chat = openChat(home, ERIN);
        ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).setText("Hel");
        idle();
        assertEquals(Boolean.TRUE, Peer.typingSentTo(ERIN));
        ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).setText("");
        idle();
        assertEquals(Boolean.FALSE, Peer.typingSentTo(ERIN));

        Peer.typing(ERIN, true);
        idle();
        ListView list = chat.get().findViewById(R.id.lv_list_messages);
        assertEquals(Collections.singletonList("+15554445555 " + app.getString(R.string.chat_is_typing)),
                shown(list, R.id.tv_chat_is_typing_text));
        Peer.typing(ERIN, false);
        idle();
        assertEquals(Collections.emptyList(), shown(list, R.id.tv_chat_is_typing_text));
    }

    @Test
    public void failedMessageIsSentAgainFromItsOptions() {
        ActivityController<SingleChatActivity> chat = openChat(home, DAVE);
        type(chat.get(), "Lost");
        Peer.failMessage(Peer.threadIds(DAVE).get(0));
        idle();

        assertTrue(longPress(chat.get(), "Lost").contains(app.getString(R.string.dialog_retry)));
        pick(app.getString(R.string.dialog_retry));

        assertEquals(Collections.singletonList("Lost"), conversation(chat.get()));
        assertEquals(1, Peer.threadIds(DAVE).size());
        assertNull(TestApp.crash());
    }

    @Test
    public void emoticonPickedGoesIntoTheMessage() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        chat.get().findViewById(R.id.btn_chat_emoticons_button).performClick();
        idle();
        View panel = chat.get().findViewById(R.id.eg_emoticons_grid);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView grid = firstFilledGrid(panel);
        assertNotNull("no emoticons shown", grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        String typed = ((EditText) chat.get().findViewById(R.id.et_chat_input_message)).getText().toString();
        assertFalse(typed.isEmpty());
        // and the recent emoticons' page, kept by the pager, shows it
        int recents = -1;
        for (android.support.v4.app.Fragment page : chat.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof com.calmetra.wmc.components.EmoticonsFragment && ((com.calmetra.wmc.components.EmoticonsFragment) page).getPosition() == 0) {
                recents = ((GridView) page.getView().findViewById(R.id.emoticons_grid)).getAdapter().getCount();
            }
        }
        assertEquals(1, recents);
        chat.get().findViewById(R.id.iv_chat_send_button).performClick();
        idle();
        assertEquals(Collections.singletonList(typed.trim()), conversation(chat.get()));
    }

    @Test
    public void emoticonPickedAfterTheChatIsMadeAgainGoesIntoTheMessage() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        chat.get().findViewById(R.id.btn_chat_emoticons_button).performClick();
        idle();
        // the phone is turned: the system makes the chat and its emoticon pages again
        chat.recreate();
        idle();
        // the pages made again show once the pager attaches them again: the panel is opened, closed and opened
        chat.get().findViewById(R.id.btn_chat_emoticons_button).performClick();
        idle();
        chat.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chat.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        chat.get().findViewById(R.id.btn_chat_emoticons_button).performClick();
        idle();
        GridView grid = firstFilledGrid(chat.get().findViewById(R.id.eg_emoticons_grid));
        assertNotNull("no emoticons shown", grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertFalse(((EditText) chat.get().findViewById(R.id.et_chat_input_message)).getText().toString().isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void callActionDialsThePeer() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        action(chat.get(), "Voice call");
        pick(ServiceFeature.IP_VOICE_CALL.getLabel(true));
        chat.pause().stop();
        Activity calling = TestApp.show(CallsIngoingCallActivity.class);
        assertEquals(app.getString(R.string.call_dialling), TestApp.text(calling, R.id.tv_call_status));
        Peer.remoteHangup(BOB);
        idle();
        assertNull(TestApp.crash());
    }

    @Test
    public void blockActionOpensPeerServicesAndBlocksThem() {
        ActivityController<SingleChatActivity> chat = openChat(home, CAROL);
        action(chat.get(), "Block services");
        chat.pause().stop();
        Activity services = TestApp.show(BlockedServicesActivity.class);
        ListView list = services.findViewById(R.id.lv_services);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("+15557654321", TestApp.text(list.getChildAt(0), R.id.tv_number));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(BlackListManager.getInstance().isBlocked(new URI(CAROL)));
        assertNull(TestApp.crash());
    }

    @Test
    public void pickedImageBecomesTheChatBackground() throws Exception {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        action(chat.get(), "Change background");
        pick(app.getString(R.string.dialog_chat_background_select_image));
        Phone.picture("sky.png");
        // the phone's chooser hands the request to its files app, where the user taps the picture
        Intent picker = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        Activity files = Robolectric.buildActivity(FilesApp.class, new Intent((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT))).setup().get();
        ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        shadowOf(chat.get()).receiveResult(picker, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        idle();
        pick(app.getString(R.string.dialog_chat_this_conversation_only));
        action(chat.get(), "Change background");
        assertTrue(shown(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options), R.id.tv_dialog_main_text)
                .contains(app.getString(R.string.dialog_chat_use_default_background)));
        assertNull(TestApp.crash());
    }

    @Test
    public void knownPeerIsStarredAndItsContactCardOpened() {
        Contact ada = new Contact(0, null, "Ada Lovelace");
        ada.addPhoneNumber(new PhoneNumber("+15550123456"));
        ContactManager.getInstance().addContact(ada, null);
        idle();
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15550123456");
        ActionBar bar = ((BaseChatActivity) chat.get()).getTopActionBar();
        assertEquals(app.getString(R.string.chat_more_option_add_favourites), bar.findAction("Star contact").getTitle());

        action(chat.get(), "Star contact");
        assertTrue(ContactManager.getInstance().getAllContacts().iterator().next().isStarred());
        assertEquals(app.getString(R.string.chat_more_option_remove_favourites), bar.findAction("Star contact").getTitle());

        action(chat.get(), "Go to contact card");
        chat.pause().stop();
        Activity profile = TestApp.show(ContactProfileActivity.class);
        assertEquals("Ada", TestApp.text(profile, R.id.tv_contact_profile_firstname));
        assertNull(TestApp.crash());
    }

    @Test
    public void declinedCallLeavesAVoiceMessage() throws Exception {
        String frank = "tel:+15556667777";
        ActivityController<SingleChatActivity> chat = openChat(home, frank);
        TestApp.closeGuide(chat.get());
        action(chat.get(), "Voice call");
        pick(ServiceFeature.IP_VOICE_CALL.getLabel(true));
        chat.pause().stop();
        TestApp.show(CallsIngoingCallActivity.class);
        Peer.remoteDecline(frank);
        idle();
        // the call screen closes and the chat is shown again, with the offer to leave a message
        chat.restart().resume();
        idle();
        pick(app.getString(R.string.call_not_answering_voice));

        Activity voiceMail = TestApp.show(SingleChatActivity.class);
        Intent recorder = shadowOf(voiceMail).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        File recorded = new File(app.getCacheDir(), "voice.m4a");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[2048]);
        }
        shadowOf(voiceMail).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra(PKG + ".intent.extra.FILE_URI", recorded.getAbsolutePath()));
        idle();
        List<String> sent = new ArrayList<String>();
        for (int id : Peer.threadIds(frank)) {
            if (Store.rowById(id).num("entryType") == Entry.ENTRY_FILE_TRANSFER) {
                sent.add(((FileStorePath) Store.rowById(id).get("filePath")).getPath());
            }
        }
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).endsWith(".m4a"));
        assertNull(TestApp.crash());
    }

    /** Opens the chat's attach menu and picks the row {@code row}. */
    private static void attach(Activity chat, int row) {
        chat.findViewById(R.id.btn_chat_share_button).performClick();
        idle();
        // the menu is longer than the screen: the row is found among all of the list's rows
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View item = options.getAdapter().getView(i, null, options);
            if (shown(item, R.id.tv_dialog_main_text).contains(chat.getString(row))) {
                options.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + chat.getString(row));
    }

    /** The screen the chat started last for a result, by class name. */
    private static String startedForResult(Activity chat) {
        return shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void addParticipantPickerOpensWithTheSubjectsEmoticonsClosed() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        action(chat.get(), "Add participants");
        chat.pause().stop();
        Activity picker = TestApp.show(ContactPickerActivity.class);
        assertTrue(picker.findViewById(R.id.et_topic).isShown());
        assertFalse(picker.findViewById(R.id.eg_emoticons_grid).isShown());
        // the subject's emoticon button opens them
        picker.findViewById(R.id.iv_topic_emoticon_button).performClick();
        idle();
        assertTrue(picker.findViewById(R.id.eg_emoticons_grid).isShown());
        assertNull(TestApp.crash());
    }

    @Test
    public void attachedContactCardIsPickedAndSent() {
        Contact ada = new Contact(0, null, "Ada Lovelace");
        ada.addPhoneNumber(new PhoneNumber("+15550123456"));
        ContactManager.getInstance().addContact(ada, null);
        idle();
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15556660001");
        TestApp.closeGuide(chat.get());
        attach(chat.get(), R.string.chat_share_vcard);
        Intent pick = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(ContactPickerActivity.class.getName(), pick.getComponent().getClassName());

        // Ada is picked, Done; the chat asks which of her fields to share, Share sends her card
        Activity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick).setup().get();
        idle();
        ListView contacts = picker.findViewById(R.id.lv_contacts_list);
        int row = 0;
        while (!shown(contacts.getChildAt(row), R.id.tv_contact_first_name).contains("Ada")) {
            row++;
        }
        contacts.performItemClick(contacts.getChildAt(row), row, contacts.getItemIdAtPosition(row));
        idle();
        picker.getWindow().getDecorView().findViewWithTag("Done").performClick();
        idle();
        shadowOf(chat.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // her card is read off the main thread
        for (long end = System.currentTimeMillis() + 10000; !ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(shown(ShadowDialog.getLatestDialog().findViewById(R.id.ll_view), R.id.tv_data).containsAll(Arrays.asList("Ada Lovelace", "+15550123456")));
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        // the card is written and sent off the main thread
        ListView messages = chat.get().findViewById(R.id.lv_list_messages);
        for (long end = System.currentTimeMillis() + 10000; shown(messages, R.id.tv_vcard_contact_name).isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(Collections.singletonList("Ada Lovelace"), shown(messages, R.id.tv_vcard_contact_name));
        assertNull(TestApp.crash());
    }

    @Test
    public void attachedLocationOpensTheLocationScreen() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        attach(chat.get(), R.string.chat_share_location);
        assertEquals(LocationActivity.class.getName(), startedForResult(chat.get()));
        assertNull(TestApp.crash());
    }

    @Test
    public void attachedAudioIsRecordedAndSentWithItsLength() {
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        attach(chat.get(), R.string.chat_share_audio_file);
        pick(app.getString(R.string.chat_share_audio_record));
        Intent record = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecorderActivity.class.getName(), record.getComponent().getClassName());

        Activity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, record).setup().get();
        idle();
        recorder.findViewById(R.id.iv_microphone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        recorder.findViewById(R.id.pw_rec_progress).performClick();
        idle();
        recorder.findViewById(R.id.ab_actionbar_top).findViewWithTag("Done").performClick();
        shadowOf(chat.get()).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        idle();
        assertEquals(Collections.singletonList("0:04"), shown(chat.get().findViewById(R.id.lv_list_messages), R.id.tv_audio_player_time));
        assertNull(TestApp.crash());
    }

    @Test
    public void quickShareSendsTheAudioAndVideoRecordedWhileTheButtonIsHeld() {
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15558880002");
        TestApp.closeGuide(chat.get());
        hold(chat.get().findViewById(R.id.btn_chat_quick_share_record_audio), 3);
        assertEquals(Collections.singletonList("0:03"), shown(chat.get().findViewById(R.id.lv_list_messages), R.id.tv_audio_player_time));
        // the video records after a 3-2-1 countdown
        hold(chat.get().findViewById(R.id.btn_chat_quick_share_record_video), 7);
        long end = System.currentTimeMillis() + 30000;
        while (shown(chat.get().findViewById(R.id.lv_list_messages), R.id.tv_filename).isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(shown(chat.get().findViewById(R.id.lv_list_messages), R.id.tv_filename).get(0).endsWith(".mp4"));
        assertNull(TestApp.crash());
    }

    @Test
    public void quickShareAudioIsRecordedWithinTheTransferSizeLimit() {
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15558880002");
        TestApp.closeGuide(chat.get());
        View button = chat.get().findViewById(R.id.btn_chat_quick_share_record_audio);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        button.performLongClick();
        idle();
        MediaRecorder recorder = ReflectionHelpers.getField(MediaManagerProvider.getInstance(), "mMediaRecorder");
        assertEquals(ConfigurationCache.INSTANCE.getMaxFileTransferSize(), shadowOf(recorder).getMaxFileSize());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        idle();
        assertNull(TestApp.crash());
    }

    /** A finger on {@code button} for {@code seconds}. */
    private static void hold(View button, int seconds) {
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        idle();
    }

    @Test
    public void sketchOnAPlainColourWithAStickerIsSentAsAFile() throws Exception {
        // what other tests of this class sent to Bob stays in the core's store
        List<Integer> before = Peer.threadIds(BOB);
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        attach(chat.get(), R.string.chat_share_sketch);
        pick(app.getString(R.string.camera_sketch_share_solid_color));
        ShadowActivity.IntentForResult started = shadowOf(chat.get()).getNextStartedActivityForResult();
        assertEquals(SketchActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<SketchActivity> sketchScreen = Robolectric.buildActivity(SketchActivity.class, started.intent).setup();
        Activity sketch = sketchScreen.get();
        idle();
        // the colour dialog: a tap on the first colour's circle
        ViewGroup colours = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_dialog);
        ((ViewGroup) colours.getChildAt(0).findViewById(R.id.container)).getChildAt(0).performClick();
        idle();
        sketch.findViewById(R.id.imageButtonAddSticker).performClick();
        idle();
        assertEquals(Arrays.asList("Smileys", "Love"), shown(sketch.getWindow().getDecorView(), R.id.tv_toolbox_text));
        AdapterView<?> categories = sketch.findViewById(R.id.hlv_stikers_list).findViewById(R.id.hlv_list_objects);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        idle();
        AdapterView<?> stickers = sketch.findViewById(R.id.hlv_stikers_list_objects).findViewById(R.id.hlv_list_objects);
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        idle();
        sketch.getWindow().getDecorView().findViewWithTag("Done").performClick();
        // the layers are joined and saved in the background
        for (int i = 0; i < 40 && !sketch.isFinishing(); i++) {
            Thread.sleep(250);
            idle();
        }
        assertTrue(sketch.isFinishing());
        shadowOf(chat.get()).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(sketch).getResultIntent());
        idle();
        // sent at the picture's own size
        pick("Original");

        List<String> sent = new ArrayList<String>();
        for (int id : Peer.threadIds(BOB)) {
            if (!before.contains(id) && Store.rowById(id).num("entryType") == Entry.ENTRY_FILE_TRANSFER) {
                sent.add(((FileStorePath) Store.rowById(id).get("filePath")).getPath());
            }
        }
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).endsWith(".png") && new File(sent.get(0)).length() > 0);
        // and shows as the chat's newest balloon
        assertTrue(chat.get().findViewById(R.id.lv_list_messages).findViewById(R.id.iv_file_transfer_preview).isShown());
        assertNull(TestApp.crash());
        // the closed sketch screen goes, and its GL thread with it
        sketchScreen.pause().stop().destroy();
    }

    @Test
    public void sketchIsOfferedToAUserWhoRefusedPhoneCalls() {
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        attach(chat.get(), R.string.chat_share_sketch);
        pick(app.getString(R.string.camera_sketch_share_solid_color));
        assertEquals(SketchActivity.class.getName(),
                shadowOf(chat.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sketchFromTheGalleryOpensOnTheImagePickedInThePhonesFilesApp() throws Exception {
        Phone.picture("dunes.png");
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        attach(chat.get(), R.string.chat_share_sketch);
        pick(app.getString(R.string.camera_sketch_share_gallery));
        // the phone's chooser hands the request to its files app, where the user taps the picture
        Intent picker = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Activity files = Robolectric.buildActivity(FilesApp.class, new Intent((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT))).setup().get();
        ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        shadowOf(chat.get()).receiveResult(picker, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        idle();
        Intent sketch = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(SketchActivity.class.getName(), sketch.getComponent().getClassName());
        assertTrue(sketch.getStringExtra("path"), sketch.getStringExtra("path").endsWith("DCIM/dunes.png"));
        // an image file is picked in the phone's files app too
        attach(chat.get(), R.string.chat_share_image_file);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(chat.get()).getNextStartedActivityForResult().intent.getAction());
        assertNull(TestApp.crash());
    }

    @Test
    public void fileFromDropboxIsSentAsItsLinkWithItsThumbnail() throws Exception {
        Phone.picture("dunes.png");
        ActivityController<SingleChatActivity> chat = openChat(home, BOB);
        attach(chat.get(), R.string.chat_share_dropbox);
        // the phone's Dropbox app answers the chat's request; the user taps the picture there
        Intent request = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        Activity dropbox = Robolectric.buildActivity(DropboxApp.class, new Intent(request)).setup().get();
        ListView files = (ListView) ((ViewGroup) dropbox.findViewById(android.R.id.content)).getChildAt(0);
        int position = 0;
        while (!"DCIM/dunes.png".equals(files.getAdapter().getItem(position))) {
            position++;
        }
        files.performItemClick(null, position, position);
        shadowOf(chat.get()).receiveResult(request, shadowOf(dropbox).getResultCode(), shadowOf(dropbox).getResultIntent());

        // the file goes as the link to its content, with the thumbnail fetched from its link
        Store.Rec sent = null;
        for (int i = 0; i < 20 && sent == null; i++) {
            idle();
            for (int id : Peer.threadIds(BOB)) {
                if (Store.rowById(id).num("entryType") == Entry.ENTRY_FILE_TRANSFER
                        && ((FileStorePath) Store.rowById(id).get("filePath")).getPath().matches("http://.*/dunes\\.png")) {
                    sent = Store.rowById(id);
                }
            }
        }
        assertNotNull("nothing sent", sent);
        assertTrue("thumbnail not downloaded", FileStore.exists((FileStorePath) sent.get("thumbnailPath")));
        assertNull(TestApp.crash());
    }

    @Test
    public void receivedFileIsSavedToDropbox() throws Exception {
        File minutes = new File(app.getCacheDir(), "minutes.txt");
        try (FileOutputStream out = new FileOutputStream(minutes)) {
            out.write("agreed".getBytes("UTF-8"));
        }
        Peer.incomingFile("tel:+15556667777", minutes.getAbsolutePath());
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15556667777");
        ListView list = chat.get().findViewById(R.id.lv_list_messages);
        list.findViewById(R.id.bt_file_transfer_accept).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof FileTransferMessageEntry)) {
            row++;
        }
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        idle();
        pick(app.getString(R.string.chat_dialog_save_dropbox));
        // the phone's Dropbox app takes the file; the user uploads it
        Intent save = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        Activity dropbox = Robolectric.buildActivity(DropboxApp.class, save).setup().get();
        ((ViewGroup) dropbox.findViewById(android.R.id.content)).getChildAt(0).performClick();
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "minutes.txt");
        assertEquals("agreed", new String(java.nio.file.Files.readAllBytes(kept.toPath()), "UTF-8"));
        assertNull(TestApp.crash());
    }

    @Test
    public void conversationDeletedFromChatMenuAfterACancel() {
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15558880001");
        type(chat.get(), "Gone soon");
        action(chat.get(), "Delete conversation");
        // the dialog's heading and its question, as the Recent tab's delete asks
        assertEquals("Delete conversation", TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_custom_dialog_title));
        assertEquals("Delete the selected conversations?", TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_custom_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        assertEquals(Collections.singletonList("Gone soon"), conversation(chat.get()));

        action(chat.get(), "Delete conversation");
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertTrue(Peer.threadIds("tel:+15558880001").isEmpty());
        assertTrue(chat.get().isFinishing());
        assertNull(TestApp.crash());
    }

    @Test
    public void timedOutMessageShowsTheUndeliveredWarning() {
        ActivityController<SingleChatActivity> chat = openChat(home, "tel:+15558880004");
        type(chat.get(), "Anyone there?");
        Peer.timeOutMessage(Peer.threadIds("tel:+15558880004").get(0));
        idle();

        TextView time = chat.get().findViewById(R.id.lv_list_messages).findViewById(R.id.tv_message_time);
        assertEquals(R.drawable.theme_image_view_timeout_icon_left, shadowOf(time.getCompoundDrawables()[0]).getCreatedFromResId());

        // away from the chat, a message that times out is told in a notification, which ignores the warning
        type(chat.get(), "Still there?");
        chat.pause().stop();
        home.restart().resume();
        Peer.timeOutMessage(Peer.threadIds("tel:+15558880004").get(1));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the peer's contact and avatar are looked up off the main thread
        for (long end = System.currentTimeMillis() + 30000; shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        Notification told = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("+15558880004", String.valueOf(told.extras.get(Notification.EXTRA_TITLE)));
        assertEquals(app.getString(R.string.chat_dialog_message_undelivered_generic), String.valueOf(told.extras.get(Notification.EXTRA_TEXT)));
        assertEquals(ChatMessage.TimeoutState.TIMEOUT_STATE_IGNORE, Store.rowById(Peer.threadIds("tel:+15558880004").get(1)).get("timeoutState"));
        assertEquals(SingleChatActivity.class.getName(), shadowOf(told.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(TestApp.crash());
    }

    private static GridView firstFilledGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null && ((GridView) view).getAdapter().getCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = firstFilledGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
