package com.calmetra.wmc;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.calmetra.wmc.notifications.WearMessageListenerService;
import com.calmetra.wmc.storage.StorageManager;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.google.android.gms.wearable.Wearable;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Peer;
import standin.Store;

/** Another app hands the user's message, text or picture to this app (send to, share). */
@RunWith(RobolectricTestRunner.class)
public class ExternalIntentTest {

    private static final String PKG = "com.singtel.wavee.release";

    private Application app;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startApp() throws Exception {
        TestApp.catchCrashes();
        home = TestApp.launch();
        home.pause().stop();
        app = RuntimeEnvironment.getApplication();
    }

    /** Another app starts the receiver with {@code intent}; returns it once it handled the intent. */
    private static ExternalIntentReceiver receive(Intent intent) {
        ExternalIntentReceiver receiver = Robolectric.buildActivity(ExternalIntentReceiver.class,
                intent.setClassName(RuntimeEnvironment.getApplication(), ExternalIntentReceiver.class.getName())).setup().get();
        idle();
        return receiver;
    }

    /** The user picks {@code number} in the contact picker the receiver opened. */
    private static void pickContact(ExternalIntentReceiver receiver, String number) {
        Intent picker = shadowOf(receiver).getNextStartedActivityForResult().intent;
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(receiver).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PKG + ".intent.extra.PHONE_NUMBER", new URI(number)));
        idle();
    }

    private static List<String> conversation(Activity chat) {
        return shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_message_text);
    }

    @Test
    public void sendToNumberWithBodySendsTheMessage() {
        ExternalIntentReceiver receiver = receive(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551112222"))
                .putExtra("sms_body", "See you at eight"));
        assertTrue(receiver.isFinishing());

        Activity chat = TestApp.show(SingleChatActivity.class);
        assertEquals(Collections.singletonList("See you at eight"), conversation(chat));
        assertEquals(1, Peer.threadIds("tel:+15551112222").size());
        assertNull(TestApp.crash());
    }

    @Test
    public void sendToListSkipsANameWithoutNumber() {
        ArrayList<String> sendTo = new ArrayList<>(Arrays.asList("Ann 1;+15551113333", "Bob 2;"));
        ExternalIntentReceiver receiver = receive(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putStringArrayListExtra("sendto", sendTo));
        assertTrue(receiver.isFinishing());

        TestApp.show(SingleChatActivity.class);
        assertNull(TestApp.crash());
    }

    @Test
    public void sharedTextIsSentToThePickedContact() {
        ExternalIntentReceiver receiver = receive(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "A link worth reading"));
        pickContact(receiver, "tel:+15553334444");
        assertTrue(receiver.isFinishing());

        Activity chat = TestApp.show(SingleChatActivity.class);
        assertEquals(Collections.singletonList("A link worth reading"), conversation(chat));
        assertNull(TestApp.crash());
    }

    @Test
    public void sharedPictureIsSentToThePickedContact() throws Exception {
        File picture = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExternalIntentReceiver receiver = receive(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        pickContact(receiver, "tel:+15556660000");
        // the picture is copied on a background task before the chat is opened with it
        for (int i = 0; i < 100 && !receiver.isFinishing(); i++) {
            idle();
        }

        TestApp.show(SingleChatActivity.class);
        int files = 0;
        for (int i = 0; i < 100 && files == 0; i++) {
            idle();
            for (int id : Peer.threadIds("tel:+15556660000")) {
                files += Store.rowById(id).num("entryType") == Entry.ENTRY_FILE_TRANSFER ? 1 : 0;
            }
        }
        assertEquals(1, files);
        assertNull(TestApp.crash());
    }

    @Test
    public void galleryPicturesSharedTogetherAreBothSent() throws Exception {
        // two small pictures of the gallery, shared as the media store's rows
        ArrayList<Uri> pictures = new ArrayList<>();
        for (String name : new String[]{"dunes.png", "cliffs.png"}) {
            File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, picture.getPath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            pictures.add(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        }
        ExternalIntentReceiver receiver = receive(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures));
        pickContact(receiver, "tel:+15557778888");
        for (int i = 0; i < 100 && !receiver.isFinishing(); i++) {
            idle();
        }

        TestApp.show(SingleChatActivity.class);
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 100 && sent.size() < 2; i++) {
            idle();
            sent.clear();
            for (int id : Peer.threadIds("tel:+15557778888")) {
                if (Store.rowById(id).num("entryType") == Entry.ENTRY_FILE_TRANSFER) {
                    sent.add(FileStore.fullpath((FileStorePath) Store.rowById(id).get("filePath")));
                }
            }
        }
        // both, each copied into the storage's folder of received files
        assertEquals(2, sent.size());
        for (String path : sent) {
            assertTrue(path, path.startsWith(StorageManager.getInstance().getRootPath()));
        }
        assertNull(TestApp.crash());
    }

    @Test
    public void voiceReplyFromTheWatchIsSentFromTheReceivedFilesFolder() throws Exception {
        // the services' host binds the listener service; the watch then sends its recording in one chunk
        app.startService(new Intent("com.google.android.gms.wearable.BIND_LISTENER").setPackage(PKG)
                .setClassName(app, WearMessageListenerService.class.getName()));
        idle();
        File recorded = new File(app.getCacheDir(), "recorded.wav");
        // two seconds of 16-bit mono at 8 kHz
        ByteBuffer wav = ByteBuffer.allocate(44 + 32000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(32000);
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(wav.array());
        }
        Wearable.watchSends("MESSAGE.AUDIO.FILE|tel:+15559990000|Reply.wav|1/1", recorded.getPath());
        idle();

        Activity chat = TestApp.show(SingleChatActivity.class);
        String sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            idle();
            for (int id : Peer.threadIds("tel:+15559990000")) {
                if (Store.rowById(id).num("entryType") == Entry.ENTRY_FILE_TRANSFER) {
                    sent = FileStore.fullpath((FileStorePath) Store.rowById(id).get("filePath"));
                }
            }
        }
        // the converted recording, in the storage's folder of received files
        assertEquals(new File(StorageManager.getInstance().getRootPath(), "reply.ogg").getPath(), sent);
        // its balloon shows the recording's length
        assertEquals(Collections.singletonList("0:02"), shown(chat.getWindow().getDecorView(), R.id.tv_audio_player_time));
        assertNull(TestApp.crash());
    }
}
