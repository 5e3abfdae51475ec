package com.calmetra.wmc.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.editor.ui.ContactEditorActivity;
import com.calmetra.wmc.location.ui.LocationActivity;
import com.calmetra.wmc.settings.NotificationsSubscriberTask;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.SecurePreferences;
import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import obfuscated.AppModuleManager;
import obfuscated.MediaManagerProvider;

import standin.Core;
import standin.Peer;

/**
 * Files and locations the peer sends, as the user meets them in the conversation: a file is taken
 * from its balloon (and from then on automatically if the user agrees) or refused from its
 * notification, then opened with what fits its kind; a location opens on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingFileTest {

    private static final String BOB = "tel:+15551234567";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TabNavActivity> home;
    private ActivityController<SingleChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        // the app subscribes to the core's events off the main thread as it starts; that ends before
        // the stand-in is cleared, and the subscriptions are made again on the clean core
        FutureTask<Void> drained = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        Core.reset();
        new NotificationsSubscriberTask(AppModuleManager.getInstance().getModules()).execute().get();
        // the app keeps its preferences in memory; this device starts with auto-accept never asked
        SecurePreferences.INSTANCE.edit().remove("ft_auto_accept").remove("ft_first_time").commit();
        // and the transfers it has notified, whose ids the cleared core gives out again
        ReflectionHelpers.<android.util.SparseArray<?>>getStaticField(FileTransferManager.class, "sNotifications").clear();
        TestApp.catchCrashes();
        home = TestApp.launch();
    }

    @After
    public void tearDown() {
        // a contacts source a test chose stays with the contact manager, which outlives the test
        ContactManager.invalidateInstance();
        if (chat != null) {
            chat.pause().stop();
            TestApp.idle();
        }
    }

    private void openChat() {
        home.pause().stop();
        chat = Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.ConversationIntents.createStartChatIntent(app, new URI(BOB))).setup();
        TestApp.idle();
    }

    private ListView messages() {
        return chat.get().findViewById(R.id.lv_list_messages);
    }

    /** The peer sends a file {@code name} holding {@code content}. */
    private void send(String name, byte[] content) throws Exception {
        File dir = new File(app.getCacheDir(), "peer");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Peer.incomingFile(BOB, file.getAbsolutePath());
        TestApp.idle();
    }

    private View shownView(int id) {
        View view = messages().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** The state of the transfer the conversation shows last. */
    private FileTransferInfo shownTransfer() {
        FileTransferInfo shown = null;
        for (int i = 0; i < messages().getAdapter().getCount(); i++) {
            Object item = messages().getAdapter().getItem(i);
            if (item instanceof BaseMessageEntry && ((BaseMessageEntry) item).getEntries() != null
                    && ((BaseMessageEntry) item).getEntries().get(0) instanceof FileTransferEntry) {
                shown = ((FileTransferEntry) ((BaseMessageEntry) item).getEntries().get(0)).getData();
            }
        }
        return shown;
    }

    /** Taps accept on the file's balloon and answers the auto-accept question with {@code autoAccept}. */
    private void accept(boolean autoAccept) {
        shownView(R.id.bt_file_transfer_accept).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(autoAccept ? R.id.inc_custom_dialog_button_positive
                    : R.id.inc_custom_dialog_button_negative).performClick();
            TestApp.idle();
        }
    }

    /** Taps {@code view} and returns the screen the app opens for it (it reads the file in the background). */
    private static Intent open(View view) {
        view.performClick();
        long end = System.currentTimeMillis() + 30000;
        Intent next;
        while ((next = TestApp.nextActivity()) == null && System.currentTimeMillis() < end) {
            TestApp.idle();
        }
        return next;
    }

    @Test
    public void fileIsTakenFromItsBalloonAndLaterOnesAutomaticallyOnceTheUserAgrees() throws Exception {
        openChat();
        send("holiday.pdf", new byte[3000]);
        assertEquals(FileTransferInfo.State.FT_STATE_PENDING_ACCEPT, shownTransfer().getState());
        assertNull(shownView(R.id.bt_file_transfer_cancel));

        accept(true);
        assertEquals(FileTransferInfo.State.FT_STATE_TRANSFERRED, shownTransfer().getState());
        assertEquals(3000L, shownTransfer().getFileSize());
        assertNull(shownView(R.id.bt_file_transfer_accept));
        assertTrue(AppPreferences.isFtAutoAccept());

        send("second.pdf", new byte[10]);
        assertEquals("second.pdf", shownTransfer().getFileName());
        assertEquals(FileTransferInfo.State.FT_STATE_TRANSFERRED, shownTransfer().getState());
        assertNull(shownView(R.id.bt_file_transfer_accept));
        assertNull(TestApp.crash());
    }

    @Test
    public void fileComingInIsCancelledFromItsBalloon() throws Exception {
        openChat();
        // a slow network: the file is still coming in
        Peer.holdTransfers(true);
        send("big.pdf", new byte[3000]);
        accept(false);
        assertEquals(FileTransferInfo.State.FT_STATE_TRANSFERRING, shownTransfer().getState());

        shownView(R.id.bt_file_transfer_cancel).performClick();
        TestApp.idle();
        assertEquals(FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY, shownTransfer().getState());
        assertNull(shownView(R.id.bt_file_transfer_cancel));
        assertNull(TestApp.crash());
    }

    @Test
    public void receivedDocumentOpensInTheViewerForItsType() throws Exception {
        openChat();
        send("doc.pdf", new byte[100]);
        accept(false);
        assertFalse(AppPreferences.isFtAutoAccept());

        Intent view = open(shownView(R.id.iv_file_transfer_preview));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("doc.pdf"));
    }

    @Test
    public void fileOfferedWhileAwayIsRefusedFromItsNotification() throws Exception {
        send("minutes.pdf", new byte[100]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the sender's contact and avatar are looked up off the main thread
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            TestApp.idle();
        }
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("+15551234567", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.dialog_reject), notification.actions[1].title.toString());
        notification.actions[1].actionIntent.send();
        TestApp.idle();

        openChat();
        assertEquals(FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY, shownTransfer().getState());
        assertNull(shownView(R.id.bt_file_transfer_accept));
    }

    @Test
    public void declinedFileResumedFromItsBalloonLandsInTheReceivedFolder() throws Exception {
        openChat();
        send("slides.pdf", new byte[] {1, 2, 3});
        FileTransferAPI.rejectFileTransfer(shownTransfer().getId());
        TestApp.idle();
        shownView(R.id.bt_file_transfer_resume).performClick();
        TestApp.idle();
        assertEquals(FileTransferInfo.State.FT_STATE_TRANSFERRED, shownTransfer().getState());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(
                new File(AppSettingsHandler.getReceivedFilesPath(), "slides.pdf").toPath()));
    }

    @Test
    public void fileAcceptedFromItsNotificationLeavesANotificationWithoutButtons() throws Exception {
        send("minutes.pdf", new byte[100]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            TestApp.idle();
        }
        shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent.send();
        end = System.currentTimeMillis() + 30000;
        while (shadowOf(manager).getAllNotifications().get(0).actions != null && System.currentTimeMillis() < end) {
            TestApp.idle();
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNull(shadowOf(manager).getAllNotifications().get(0).actions);
    }

    @Test
    public void receivedAudioMessagePlaysInItsBalloon() throws Exception {
        openChat();
        // Bob recorded 20 s on his phone
        File voice = new File(app.getCacheDir(), "voice.m4a");
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(voice.getPath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.prepare();
        recorder.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        recorder.stop();
        send("voice.m4a", Files.readAllBytes(voice.toPath()));
        accept(false);
        assertEquals(Collections.singletonList("0:20"), TestApp.shown(messages(), R.id.tv_audio_player_time));
        View play = shownView(R.id.iv_play_pause_audio);
        play.performClick();
        TestApp.idle();
        assertTrue(play.isSelected());
        assertTrue(MediaManagerProvider.getInstance().isAudioFilePlaying());
        // TestApp.idle lets 5 s pass: a quarter played
        assertEquals(25, ((ProgressBar) shownView(R.id.pb_audio_player_progressbar)).getProgress(), 1);

        play.performClick();
        TestApp.idle();
        assertFalse(MediaManagerProvider.getInstance().isAudioFilePlaying());
        assertFalse(play.isSelected());
    }

    @Test
    public void receivedVCardShowsItsContactAndOpensItForImport() throws Exception {
        openChat();
        send("alice.vcf", ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Smith;Alice;;;\r\nFN:Alice Smith\r\n"
                + "TEL;TYPE=CELL:+15559876543\r\nEND:VCARD\r\n").getBytes("UTF-8"));
        accept(false);
        assertEquals(Collections.singletonList("Alice Smith"), TestApp.shown(messages(), R.id.tv_vcard_contact_name));

        Intent insert = open(shownView(R.id.ll_vcard_info_wrapper));
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
        assertEquals("Alice Smith", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+15559876543", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // with the network address book as the contacts source the app's editor opens it, and Done imports it
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.NAB);
        ContactManager.invalidateInstance();
        Intent open = open(shownView(R.id.ll_vcard_info_wrapper));
        assertEquals("com.singtel.wavee.release.intent.action.OPEN_VCARD", open.getAction());
        Activity editor = Robolectric.buildActivity(ContactEditorActivity.class, open).setup().get();
        TestApp.idle();
        assertEquals("Alice", TestApp.text(editor, R.id.et_firstname));
        editor.getWindow().getDecorView().findViewWithTag("Done").performClick();
        TestApp.idle();
        assertTrue(editor.isFinishing());
        // the card's contact is now in the core's address book
        final List<String> names = new ArrayList<String>();
        NABAPI.retrieveContactList((error, contacts) -> {
            for (NABContact contact : contacts) {
                names.add(contact.getDisplayName() + " " + contact.getNumbers().get(0).getValue());
            }
        });
        TestApp.idle();
        assertEquals(Collections.singletonList("Alice Smith +15559876543"), names);
    }

    @Test
    public void vCardNotReceivedDoesNotOpen() throws Exception {
        openChat();
        send("alice.vcf", ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice Smith\r\nEND:VCARD\r\n").getBytes("UTF-8"));
        assertEquals(FileTransferInfo.State.FT_STATE_PENDING_ACCEPT, shownTransfer().getState());
        // a tap on the card waiting to be accepted does nothing
        assertFalse(shownView(R.id.ll_vcard_info_wrapper).performClick());

        // nor once it is declined
        FileTransferAPI.rejectFileTransfer(shownTransfer().getId());
        TestApp.idle();
        assertEquals(FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY, shownTransfer().getState());
        assertFalse(shownView(R.id.ll_vcard_info_wrapper).performClick());
        assertNull(TestApp.crash());
    }

    /** Bob's location arrives in the conversation, which opens it on the map; the device has a fix. */
    private Activity receivedLocationOnTheMap() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);

        openChat();
        Peer.incomingLocation(BOB, 48.8584, 2.2945, "Tower", GeolocationAPI.METHOD_MESSAGE);
        TestApp.idle();
        assertEquals(Collections.singletonList(app.getString(R.string.label_received_current_location, "+15551234567")),
                TestApp.shown(messages(), R.id.tv_location_name));

        shownView(R.id.iv_map).performClick();
        Intent map = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
        TestApp.idle();
        return screen;
    }

    @Test
    public void receivedLocationOpensOnTheMapFromWhereTheUserNavigatesToIt() throws Exception {
        // a navigation app is installed
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=48.8584,2.2945"));
        ResolveInfo navigator = new ResolveInfo();
        navigator.activityInfo = new ActivityInfo();
        navigator.activityInfo.packageName = "com.example.maps";
        navigator.activityInfo.name = "Navigator";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(navigation, navigator);

        Activity screen = receivedLocationOnTheMap();
        screen.findViewById(R.id.iv_button_navigate).performClick();
        Intent started = TestApp.nextActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("google.navigation:q=48.8584,2.2945", started.getDataString());
    }

    @Test
    public void receivedLocationIsKeptAsFavouritePlaceAndDropped() throws Exception {
        Activity screen = receivedLocationOnTheMap();
        screen.findViewById(R.id.iv_button_favorites).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Tower view");
        dialog.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        TestApp.idle();
        assertEquals(Collections.singletonList("Tower view"), savedPlaces());

        // tapped again, the place is a favourite no more
        screen.findViewById(R.id.iv_button_favorites).performClick();
        TestApp.idle();
        assertEquals(Collections.emptyList(), savedPlaces());
    }

    /** The names of the places the core keeps. */
    private static List<String> savedPlaces() {
        final List<String> names = new ArrayList<String>();
        GeolocationAPI.listPlaces(places -> {
            for (Place place : places) {
                names.add(place.getName());
            }
        });
        TestApp.idle();
        return names;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
