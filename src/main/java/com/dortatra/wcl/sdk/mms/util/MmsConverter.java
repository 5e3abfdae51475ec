package com.dortatra.wcl.sdk.mms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import obfuscated.MmsHeader;
import obfuscated.MmsMediaPdu;
import obfuscated.MmsMessageData;
import obfuscated.MmsPart;
import obfuscated.MmsPartSet;
import obfuscated.MmsPdu;
import obfuscated.PduParser;

/**
 * Converts MMS PDUs to and from their binary form (OMA MMS encapsulation), and .mms files to and from
 * PDUs.
 */
public final class MmsConverter {
    private static final String TAG = "MmsConverter";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private MmsConverter() {
    }

    /** Writes the PDU, in its binary form, to the file {@code path}; false when that fails. */
    public static boolean pduToFile(Context context, MmsPdu pdu, String path) {
        try {
            byte[] bytes = compose(context == null ? null : context.getContentResolver(), pdu);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "pduToFile failed for " + path, e);
            return false;
        }
    }

    /** The PDU held by the .mms file {@code path}, or null when it cannot be read. */
    public static MmsPdu fileToPdu(Context context, String path) {
        try {
            return new PduParser(read(new FileInputStream(path))).parse();
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "fileToPdu failed for " + path, e);
            return null;
        }
    }

    /**
     * The text to show for the .mms file {@code path}: its first text part, else its subject, else
     * {@code fallback}; cut to {@code maxSize} characters.
     */
    public static String getTextPreview(String path, String fallback, int maxSize) {
        MmsPdu pdu = fileToPdu(null, path);
        String text = null;
        if (pdu instanceof MmsMediaPdu) {
            MmsMediaPdu media = (MmsMediaPdu) pdu;
            MmsPartSet body = media.getBody();
            for (int i = 0; body != null && i < body.getPartCount() && text == null; i++) {
                MmsPart part = body.getPart(i);
                if (part.getContentType() != null && new String(part.getContentType(), UTF8).startsWith("text/plain")
                        && part.getData() != null) {
                    text = new String(part.getData(), charsetOf(part.getCharset()));
                }
            }
            if (text == null && media.getSubject() != null) {
                text = media.getSubject().getString();
            }
        }
        if (text == null) {
            text = fallback;
        }
        return text != null && maxSize >= 0 && text.length() > maxSize ? text.substring(0, maxSize) : text;
    }

    /** The Java charset for an IANA MIBenum as carried in MMS parts; UTF-8 when unset or not listed. */
    private static Charset charsetOf(int mibEnum) {
        if (mibEnum >= 4 && mibEnum <= 12) {
            return Charset.forName("ISO-8859-" + (mibEnum - 3));
        }
        switch (mibEnum) {
            case 3: return Charset.forName("US-ASCII");
            case 17: return Charset.forName("Shift_JIS");
            case 1013: return Charset.forName("UTF-16BE");
            case 1014: return Charset.forName("UTF-16LE");
            case 1000:
            case 1015: return Charset.forName("UTF-16");
            case 2025: return Charset.forName("GB2312");
            case 2026: return Charset.forName("Big5");
            default: return UTF8;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The binary form of a PDU. Parts given by URI are read through {@code resolver} (file URIs
     * directly).
     */
    public static byte[] compose(ContentResolver resolver, MmsPdu pdu) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MmsMessageData.MESSAGE_TYPE);
        out.write(pdu.getMessageType());
        Object transaction = pdu.getHeader(MmsMessageData.TRANSACTION_ID);
        if (transaction != null) {
            out.write(MmsMessageData.TRANSACTION_ID);
            text(out, (byte[]) transaction);
        }
        out.write(MmsMessageData.MMS_VERSION);
        out.write(0x80 | (Integer) pdu.getHeader(MmsMessageData.MMS_VERSION));
        for (int field : pdu.getHeaderFields()) {
            Object value = pdu.getHeader(field);
            if (field == MmsMessageData.MESSAGE_TYPE || field == MmsMessageData.TRANSACTION_ID
                    || field == MmsMessageData.MMS_VERSION || field == MmsMessageData.CONTENT_TYPE) {
                continue;
            }
            header(out, field, value);
        }
        if (pdu.getMessageType() == MmsMessageData.TYPE_SEND_REQ && pdu.getHeader(MmsMessageData.FROM) == null) {
            // the sender's address is inserted by the MMSC
            out.write(MmsMessageData.FROM);
            out.write(1);
            out.write(0x81);
        }
        if (pdu instanceof MmsMediaPdu && ((MmsMediaPdu) pdu).getBody() != null) {
            MmsMediaPdu media = (MmsMediaPdu) pdu;
            byte[] type = media.getContentType() != null ? media.getContentType() : "application/vnd.wap.multipart.mixed".getBytes(UTF8);
            out.write(MmsMessageData.CONTENT_TYPE);
            contentType(out, new String(type, UTF8), 0, null);
            body(out, resolver, media.getBody());
        }
        return out.toByteArray();
    }

    private static void header(ByteArrayOutputStream out, int field, Object value) throws IOException {
        if (value instanceof MmsHeader[]) {
            for (MmsHeader address : (MmsHeader[]) value) {
                out.write(field);
                encodedString(out, address);
            }
            return;
        }
        out.write(field);
        if (field == MmsMessageData.FROM) {
            ByteArrayOutputStream from = new ByteArrayOutputStream();
            from.write(0x80);
            encodedString(from, (MmsHeader) value);
            valueLength(out, from.size());
            from.writeTo(out);
        } else if (field == MmsMessageData.EXPIRY) {
            ByteArrayOutputStream expiry = new ByteArrayOutputStream();
            expiry.write(0x81);
            longInteger(expiry, (Long) value);
            valueLength(out, expiry.size());
            expiry.writeTo(out);
        } else if (value instanceof MmsHeader) {
            encodedString(out, (MmsHeader) value);
        } else if (value instanceof Long) {
            longInteger(out, (Long) value);
        } else if (value instanceof Integer) {
            out.write((Integer) value);
        } else {
            text(out, (byte[]) value);
        }
    }

    private static void body(ByteArrayOutputStream out, ContentResolver resolver, MmsPartSet body) throws IOException {
        uintvar(out, body.getPartCount());
        for (int i = 0; i < body.getPartCount(); i++) {
            MmsPart part = body.getPart(i);
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            String type = part.getContentType() == null ? "application/octet-stream" : new String(part.getContentType(), UTF8);
            contentType(headers, type, part.getCharset(), part.getName());
            if (part.getContentLocation() != null) {
                headers.write(0x80 | 0x0E);
                text(headers, part.getContentLocation());
            }
            if (part.getContentId() != null) {
                headers.write(0x80 | 0x40);
                String id = new String(part.getContentId(), UTF8);
                headers.write('"');
                headers.write((id.startsWith("<") ? id : "<" + id + ">").getBytes(UTF8));
                headers.write(0);
            }
            byte[] data = data(resolver, part);
            uintvar(out, headers.size());
            uintvar(out, data.length);
            headers.writeTo(out);
            out.write(data);
        }
    }

    private static byte[] data(ContentResolver resolver, MmsPart part) throws IOException {
        if (part.getData() != null) {
            return part.getData();
        }
        Uri uri = part.getDataUri();
        if (uri == null) {
            return new byte[0];
        }
        if ("file".equals(uri.getScheme())) {
            return read(new FileInputStream(uri.getPath()));
        }
        if (resolver == null) {
            throw new IOException("no resolver for " + uri);
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return read(in);
    }

    /** Content type in the general form: length, media type (well-known number or text), parameters. */
    private static void contentType(ByteArrayOutputStream out, String type, int charset, byte[] name) throws IOException {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        int known = PduParser.contentTypeNumber(type);
        if (known >= 0) {
            value.write(0x80 | known);
        } else {
            text(value, type.getBytes(UTF8));
        }
        if (charset > 0) {
            value.write(0x81);
            if (charset < 0x80) {
                value.write(0x80 | charset);
            } else {
                longInteger(value, charset);
            }
        }
        if (name != null) {
            value.write(0x85);
            text(value, name);
        }
        valueLength(out, value.size());
        value.writeTo(out);
    }

    private static void encodedString(ByteArrayOutputStream out, MmsHeader value) throws IOException {
        byte[] text = value.getTextString();
        boolean ascii = true;
        for (byte b : text) {
            ascii &= b > 0;
        }
        if (ascii) {
            text(out, text);
            return;
        }
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        int charset = value.getCharacterSet();
        if (charset < 0x80) {
            inner.write(0x80 | charset);
        } else {
            longInteger(inner, charset);
        }
        text(inner, text);
        valueLength(out, inner.size());
        inner.writeTo(out);
    }

    private static void text(ByteArrayOutputStream out, byte[] text) throws IOException {
        if (text.length > 0 && (text[0] & 0xFF) >= 0x80) {
            out.write(0x7F);
        }
        out.write(text);
        out.write(0);
    }

    private static void longInteger(ByteArrayOutputStream out, long value) {
        int length = 0;
        for (long v = value; v != 0; v >>>= 8) {
            length++;
        }
        length = Math.max(1, length);
        out.write(length);
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    private static void valueLength(ByteArrayOutputStream out, int length) {
        if (length < 0x1F) {
            out.write(length);
        } else {
            out.write(0x1F);
            uintvar(out, length);
        }
    }

    private static void uintvar(ByteArrayOutputStream out, long value) {
        int groups = 1;
        for (long v = value >>> 7; v != 0; v >>>= 7) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int b = (int) (value >>> (7 * i)) & 0x7F;
            out.write(i > 0 ? b | 0x80 : b);
        }
    }
}
