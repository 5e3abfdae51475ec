package com.dortatra.wcl.sdk.mms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortatra.wcl.MediaType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import obfuscated.MmsMessageData;
import obfuscated.MmsPart;
import obfuscated.MmsPdu;
import obfuscated.MmsVideoPdu;
import obfuscated.NotificationPdu;
import obfuscated.PduParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MmsConverterTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, byte[] data) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void composedSendRequestIsParsedBackFromItsFile() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String text = "Caf\u00e9 at eight?";
        File source = write("note.txt", text.getBytes(UTF8));
        MmsVideoPdu request = Utils.generateRequest(context, source.getPath(), new MediaType("text/plain"), "/sdcard/note.txt");
        Utils.generateSendReq(context, "tx1", "+15551234567/TYPE=PLMN", source.getPath(), request);
        MmsPart part = request.getBody().getPart(0);
        part.setContentId("part1".getBytes(UTF8));
        part.setContentLocation("note.txt".getBytes(UTF8));

        String path = new File(folder.getRoot(), "out/1.mms").getPath();
        assertTrue(MmsConverter.pduToFile(context, request, path));
        MmsPdu parsed = MmsConverter.fileToPdu(context, path);

        assertTrue(parsed instanceof MmsVideoPdu);
        MmsVideoPdu back = (MmsVideoPdu) parsed;
        assertEquals(MmsMessageData.TYPE_SEND_REQ, back.getMessageType());
        assertEquals("+15551234567/TYPE=PLMN", back.getTo()[0].getString());
        assertEquals(request.getDate(), back.getDate());
        assertEquals("personal", new String(back.getMessageClass(), UTF8));
        assertEquals("application/vnd.wap.multipart.mixed", new String(back.getContentType(), UTF8));
        assertEquals(1, back.getBody().getPartCount());
        MmsPart backPart = back.getBody().getPart(0);
        assertEquals("text/plain", new String(backPart.getContentType(), UTF8));
        assertEquals(106, backPart.getCharset());
        assertEquals("note.txt", new String(backPart.getName(), UTF8));
        assertEquals("<part1>", new String(backPart.getContentId(), UTF8));
        assertEquals("note.txt", new String(backPart.getContentLocation(), UTF8));
        assertArrayEquals(text.getBytes(UTF8), backPart.getData());
        assertEquals("Caf\u00e9", MmsConverter.getTextPreview(path, "fallback", 4));
    }

    @Test
    public void pushedNotificationIsReadAndBrokenDataGivesNull() throws IOException {
        byte[] push = {(byte) 0x8C, (byte) 0x82, (byte) 0x98, 'T', '1', 0, (byte) 0x8D, (byte) 0x92,
                (byte) 0x8A, (byte) 0x80, (byte) 0x8E, 2, 0x0B, (byte) 0xB8,
                (byte) 0x88, 5, (byte) 0x81, 3, 0x01, 0x51, (byte) 0x80,
                (byte) 0x96, 'H', 'i', 0,
                (byte) 0x83, 'h', 't', 't', 'p', ':', '/', '/', 'm', 'm', 's', 'c', '/', 'm', '1', 0};
        MmsPdu pdu = new PduParser(push).parse();
        assertTrue(pdu instanceof NotificationPdu);
        NotificationPdu notification = (NotificationPdu) pdu;
        assertEquals("http://mmsc/m1", new String(notification.getTransactionId(), UTF8));
        assertEquals("T1", new String(notification.getTransactionIdSuffix(), UTF8));
        assertEquals(3000, notification.getMessageSize());
        assertEquals(86400, notification.getExpiry());
        assertEquals("Hi", notification.getSubject().getString());
        assertEquals("personal", new String(notification.getMessageClass(), UTF8));

        assertNull(new PduParser(new byte[] {(byte) 0x8C, (byte) 0xFF}).parse());
        assertNull(MmsConverter.fileToPdu(null, new File(folder.getRoot(), "missing.mms").getPath()));
        assertEquals("fallback", MmsConverter.getTextPreview(write("bad.mms", new byte[] {1, 2, 3}).getPath(), "fallback", 20));
    }

    @Test
    public void previewShowsATextPartInItsDeclaredCharset() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String text = "Caf\u00e9 \u00e0 huit";
        File source = write("latin.txt", text.getBytes(Charset.forName("ISO-8859-1")));
        MmsVideoPdu request = Utils.generateRequest(context, source.getPath(), new MediaType("text/plain"), "/sdcard/latin.txt");
        Utils.generateSendReq(context, "tx2", "+15551234567/TYPE=PLMN", source.getPath(), request);
        request.getBody().getPart(0).setCharset(4);

        String path = new File(folder.getRoot(), "out/2.mms").getPath();
        assertTrue(MmsConverter.pduToFile(context, request, path));
        assertEquals(text, MmsConverter.getTextPreview(path, "fallback", 40));
    }
}
