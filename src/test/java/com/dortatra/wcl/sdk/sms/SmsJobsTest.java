package com.dortatra.wcl.sdk.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.settings.NotificationsSubscriberTask;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import obfuscated.AppModuleManager;
import obfuscated.MmsVideoPdu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.Core;
import standin.Peer;
import standin.Store;
import standin.Mmsc;
import standin.Phone;
import standin.Radio;

/**
 * SMS as the user meets it, the app being the phone's SMS app with SMS interception on: an SMS the
 * system delivers shows in the Recent list and its conversation and is kept in the phone's SMS store;
 * a message sent after switching the chat to SMS goes out through the platform's SmsManager, and the
 * radio's reports mark it sent and delivered, or failed out of service; a call answered with a message
 * sends it as SMS. A picture sent in SMS mode goes as MMS to the test network's MMSC, and an MMS the network announces by WAP
 * push is retrieved from the MMSC into the Recent list and its conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    private static final String BOB = "+15551234567";

    private Application app;
    private ActivityController<TabNavActivity> home;
    private ActivityController<SingleChatActivity> chat;

    @Before
    public void startApp() throws Exception {
        Core.reset();
        TestApp.catchCrashes();
        // the SMS module starts afresh with the core, in the foreground
        ReflectionHelpers.setStaticField(SMSModule.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SMSModule.class, "started", false);
        ReflectionHelpers.setStaticField(SMSModule.class, "sLastPause", -1L);
        ReflectionHelpers.setStaticField(SMSModule.class, "isRunningOnBackground", false);
        Mmsc.start();
        app = TestApp.grantPermissions();
        // the user made the app the phone's SMS app
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        home = TestApp.launch();
        // the phone's SIM (the test network's) tells it is ready
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        TestApp.idle();
    }

    /** The user leaves the app: its screens stop showing, as the next test starts afresh. */
    @After
    public void leave() {
        if (chat != null) {
            chat.pause().stop();
        }
        home.pause().stop();
    }

    /** Shows the conversation screen the app started last. */
    private SingleChatActivity showChat() {
        Intent open = TestApp.nextActivity();
        assertEquals(SingleChatActivity.class.getName(), open.getComponent().getClassName());
        chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup();
        TestApp.idle();
        return chat.get();
    }

    /** Runs the app until {@code check} gives {@code expected} (the receiver stores an SMS on its own thread). */
    private static <T> T await(T expected, Supplier<T> check) {
        long end = System.currentTimeMillis() + 30000;
        T value = check.get();
        while (!expected.equals(value) && System.currentTimeMillis() < end) {
            TestApp.idle();
            value = check.get();
        }
        assertNull(TestApp.crash());
        return value;
    }

    private List<String> recent(int id) {
        return TestApp.shown(home.get().findViewById(R.id.lv_chats), id);
    }

    private static List<String> conversation(Activity chat) {
        return TestApp.shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_message_text);
    }

    /** The SMS rows of the phone's SMS store in {@code folder} (inbox, sent), as "address: body". */
    private List<String> smsStore(String folder) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/" + folder), null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndexOrThrow("address")) + ": " + c.getString(c.getColumnIndexOrThrow("body")));
            }
        }
        return rows;
    }

    /** The drawable resource of the state icon left of the time of the (only) message balloon. */
    private static int stateIcon(Activity chat) {
        TextView time = chat.findViewById(R.id.lv_list_messages).findViewById(R.id.tv_message_time);
        return shadowOf(time.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void deliveredSmsShowsInRecentListAndConversation() {
        Radio.delivers(BOB, "Hi by SMS");

        assertEquals(Collections.singletonList("Hi by SMS"), await(Collections.singletonList("Hi by SMS"),
                () -> recent(R.id.tv_last_message)));
        assertEquals(Collections.singletonList(BOB), recent(R.id.tv_contact_name));
        // today's entry shows its time of day (the phone's clock had stood in 1970: every entry showed its date)
        assertEquals(Collections.singletonList(AppUtils.formatTime(Store.rows().get(0).get("historyTimestamp", null))),
                recent(R.id.tv_last_message_time));
        assertEquals(Collections.singletonList(BOB + ": Hi by SMS"), smsStore("inbox"));

        ListView list = home.get().findViewById(R.id.lv_chats);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        TestApp.idle();
        assertEquals(Collections.singletonList("Hi by SMS"), conversation(showChat()));
    }

    /** Picks {@code option} in the options dialog showing it (the guide to sharing may show beside it). */
    private static void pick(String option) {
        ListView options = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ListView list = dialog.findViewById(R.id.lv_custom_dialog_options);
            if (dialog.isShowing() && list != null && TestApp.shown(list, R.id.tv_dialog_main_text).contains(option)) {
                options = list;
            }
        }
        int item = TestApp.shown(options, R.id.tv_dialog_main_text).indexOf(option);
        options.performItemClick(options.getChildAt(item), item, item);
        TestApp.idle();
    }

    @Test
    public void messageSentInSmsModeGoesOutThroughSmsManager() {
        home.get().startActivity(IntentCreator.ConversationIntents.createStartChatIntent(app, new URI("tel:" + BOB)));
        SingleChatActivity chat = showChat();
        // the menu key opens the chat's menu, where the user switches to SMS
        chat.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle();
        pick(app.getString(R.string.chat_switch_to_sms));
        ((EditText) chat.findViewById(R.id.et_chat_input_message)).setText("Hello by SMS");
        chat.findViewById(R.id.iv_chat_send_button).performClick();
        TestApp.idle();

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(BOB, sent.getDestinationAddress());
        assertEquals("Hello by SMS", sent.getText());
        assertEquals(Collections.singletonList(BOB + ": Hello by SMS"), smsStore("sent"));
        assertEquals(Collections.singletonList("Hello by SMS"), conversation(chat));

        // the radio reports the SMS sent, and the network delivered (the app had been left waiting at "sending")
        assertEquals(R.drawable.theme_image_view_sms_delivered_icon_left, (int) await(R.drawable.theme_image_view_sms_delivered_icon_left,
                () -> stateIcon(chat)));
    }

    @Test
    public void callAnsweredWithMessageSendsItAsSms() {
        // the phone app hands the reply to the default SMS app's respond-via-message service
        Intent respond = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:" + BOB));
        respond.putExtra(Intent.EXTRA_TEXT, "Can't talk now");
        ResolveInfo service = app.getPackageManager().resolveService(respond, 0);
        respond.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        app.startService(respond);

        assertEquals(Collections.singletonList("Can't talk now"), await(Collections.singletonList("Can't talk now"),
                () -> recent(R.id.tv_last_message)));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(BOB, sent.getDestinationAddress());
        assertEquals("Can't talk now", sent.getText());
    }

    @Test
    public void callAnsweredWithEmptyReplyKeepsTheAppRunning() {
        // the phone app hands a reply without text to the respond-via-message service
        Intent respond = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:" + BOB));
        ResolveInfo service = app.getPackageManager().resolveService(respond, 0);
        respond.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        app.startService(respond);
        TestApp.idle();

        assertNull(TestApp.crash());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void smsInSeveralPartsBroadcastTwiceShowsOnceJoined() {
        // the system hands it to the default SMS app and to every app listening: the app gets it twice
        Radio.delivers(BOB, "First part, ", "second part");

        List<String> joined = Collections.singletonList("First part, second part");
        assertEquals(joined, await(joined, () -> recent(R.id.tv_last_message)));
        assertEquals(Collections.singletonList(BOB + ": First part, second part"), smsStore("inbox"));
        ListView list = home.get().findViewById(R.id.lv_chats);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        TestApp.idle();
        assertEquals(joined, conversation(showChat()));
    }

    @Test
    public void smsTheRadioFailsToSendShowsFailedAndMovesToFailedFolder() {
        Phone.inService(false);
        home.get().startActivity(IntentCreator.ConversationIntents.createStartChatIntent(app, new URI("tel:" + BOB)));
        SingleChatActivity chat = showChat();
        chat.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle();
        pick(app.getString(R.string.chat_switch_to_sms));
        ((EditText) chat.findViewById(R.id.et_chat_input_message)).setText("Out of coverage");
        chat.findViewById(R.id.iv_chat_send_button).performClick();
        TestApp.idle();

        assertEquals(R.drawable.theme_image_view_chat_error_icon_left, (int) await(R.drawable.theme_image_view_chat_error_icon_left,
                () -> stateIcon(chat)));
        assertEquals(Collections.singletonList(BOB + ": Out of coverage"), smsStore("failed"));
        assertEquals(Collections.emptyList(), smsStore("sent"));
    }

    @Test
    public void smsTheRadioFailsToSendIsResentAsChat() {
        Phone.inService(false);
        home.get().startActivity(IntentCreator.ConversationIntents.createStartChatIntent(app, new URI("tel:" + BOB)));
        SingleChatActivity chat = showChat();
        chat.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle();
        pick(app.getString(R.string.chat_switch_to_sms));
        ((EditText) chat.findViewById(R.id.et_chat_input_message)).setText("Try chat");
        chat.findViewById(R.id.iv_chat_send_button).performClick();
        TestApp.idle();
        await(R.drawable.theme_image_view_chat_error_icon_left, () -> stateIcon(chat));

        // the failed message's options offer it as a chat message
        ListView list = chat.findViewById(R.id.lv_list_messages);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.shown(list.getChildAt(i), R.id.tv_message_text).contains("Try chat")) {
                list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
            }
        }
        TestApp.idle();
        pick(app.getString(R.string.chat_dialog_resend_as_chat));

        assertEquals(Collections.singletonList("Try chat"), conversation(chat));
        List<Integer> ids = Peer.threadIds("tel:" + BOB);
        assertEquals(1, ids.size());
        assertEquals(ChatMessage.Tech.TECH_IM, Store.rowById(ids.get(0)).get("tech"));
        assertNull(TestApp.crash());
    }

    @Test
    public void pictureSentInSmsModeGoesAsMmsToTheMmsc() throws Exception {
        home.get().startActivity(IntentCreator.ConversationIntents.createStartChatIntent(app, new URI("tel:" + BOB)));
        SingleChatActivity chat = showChat();
        chat.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle();
        pick(app.getString(R.string.chat_switch_to_sms));
        chat.findViewById(R.id.btn_chat_share_button).performClick();
        TestApp.idle();
        // the share dialog tells the file goes by MMS
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                titles.addAll(TestApp.shown(dialog.getWindow().getDecorView(), R.id.tv_custom_dialog_title));
            }
        }
        assertEquals(Collections.singletonList(app.getString(R.string.chat_share_by_mms)), titles);
        pick(app.getString(R.string.chat_share_gallery));
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(Phone.picture("sky.png")))));

        assertEquals(1, (int) await(1, () -> Mmsc.received().size()));
        MmsVideoPdu sent = (MmsVideoPdu) Mmsc.received().get(0);
        assertEquals(BOB, sent.getTo()[0].getString());
        assertEquals("image/png", new String(sent.getBody().getPart(0).getContentType()));
        assertEquals(R.drawable.theme_image_view_chat_sent_icon_left, (int) await(R.drawable.theme_image_view_chat_sent_icon_left,
                () -> stateIcon(chat)));
    }

    @Test
    public void mmsPushedByTheNetworkIsRetrievedIntoRecentListAndConversation() throws Exception {
        // More > Chats > Download MMS automatically
        AppPreferences.setMmsAutoAccept(true);
        // the app's notifications, subscribed again on the cleared core
        new NotificationsSubscriberTask(AppModuleManager.getInstance().getModules()).execute().get();
        String came = "SMS " + AppUtils.formatTime(new Date());
        Mmsc.incoming(BOB, "Hi by MMS");

        // its text shows in the Recent list (a message of text only had shown as a file there)
        List<String> text = Collections.singletonList("Hi by MMS");
        assertEquals(text, await(text, () -> recent(R.id.tv_last_message)));
        assertEquals(Collections.singletonList(BOB), recent(R.id.tv_contact_name));
        // and in its notification (it had been told as "File")
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(text, await(text, () -> shadowOf(notifications).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))).collect(Collectors.toList())));
        ListView list = home.get().findViewById(R.id.lv_chats);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        TestApp.idle();
        // the balloon shows the text of the message retrieved in place of its notification
        ListView messages = showChat().findViewById(R.id.lv_list_messages);
        assertEquals(text, TestApp.shown(messages, R.id.tv_message_text));
        // and the time it came (the day's separator once rewound the entry's own date to midnight)
        String shown = ((TextView) messages.findViewById(R.id.tv_message_time)).getText().toString();
        assertTrue(shown, shown.equals(came) || shown.equals("SMS " + AppUtils.formatTime(new Date())));
    }

    @Test
    public void smsTheNewSmsAppStoresAfterAQuickReturnShowsInRecentList() {
        // the user leaves the app, makes another app the phone's SMS app and is back at once
        home.pause().stop();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        home.restart().resume();
        TestApp.idle();
        // that app keeps an SMS it received in the phone's SMS store
        ContentValues sms = new ContentValues();
        sms.put("address", BOB);
        sms.put("body", "Stored by the SMS app");
        sms.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        List<String> stored = Collections.singletonList("Stored by the SMS app");
        assertEquals(stored, await(stored, () -> recent(R.id.tv_last_message)));
    }
}
