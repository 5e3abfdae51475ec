package obfuscated;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores MMS PDUs in the platform's MMS store (a message row, its address rows and its part rows) and
 * reads them back.
 */
public class PduPersister {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int ADDR_FROM = MmsMessageData.FROM;
    private static final int ADDR_TO = MmsMessageData.TO;
    private static final int ADDR_CC = MmsMessageData.CC;
    private static final int ADDR_BCC = MmsMessageData.BCC;

    /** Text headers and their columns. */
    private static final Object[][] TEXT_COLUMNS = {
        {MmsMessageData.TRANSACTION_ID, "tr_id"}, {MmsMessageData.MESSAGE_ID, "m_id"},
        {MmsMessageData.CONTENT_TYPE, "ct_t"}, {MmsMessageData.CONTENT_LOCATION, "ct_l"},
        {MmsMessageData.MESSAGE_CLASS, "m_cls"}};
    /** One-octet headers and their columns. */
    private static final Object[][] OCTET_COLUMNS = {
        {MmsMessageData.MMS_VERSION, "v"}, {MmsMessageData.DELIVERY_REPORT, "d_rpt"}, {MmsMessageData.READ_REPORT, "rr"},
        {MmsMessageData.PRIORITY, "pri"}, {MmsMessageData.RESPONSE_STATUS, "resp_st"}, {MmsMessageData.STATUS, "st"},
        {MmsMessageData.READ_STATUS, "read_status"}};
    /** Number headers and their columns. */
    private static final Object[][] LONG_COLUMNS = {
        {MmsMessageData.DATE, "date"}, {MmsMessageData.MESSAGE_SIZE, "m_size"}, {MmsMessageData.EXPIRY, "exp"}};

    private static PduPersister sPersister;

    protected final Context mContext;
    protected final ContentResolver mResolver;

    protected PduPersister(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mResolver = mContext.getContentResolver();
    }

    public static synchronized PduPersister getPersister(Context context) {
        if (sPersister == null) {
            sPersister = new PduPersister(context);
        }
        return sPersister;
    }

    /** Stores the PDU in the box {@code uri} (e.g. the inbox); returns the URI of the new message. */
    public Uri persist(MmsPdu pdu, Uri uri) throws MmsException {
        ContentValues values = new ContentValues();
        values.put("m_type", pdu.getMessageType());
        for (Object[] c : TEXT_COLUMNS) {
            byte[] v = (byte[]) pdu.getHeader((Integer) c[0]);
            if (v != null) {
                values.put((String) c[1], new String(v, UTF8));
            }
        }
        for (Object[] c : OCTET_COLUMNS) {
            Object v = pdu.getHeader((Integer) c[0]);
            if (v != null) {
                values.put((String) c[1], (Integer) v);
            }
        }
        for (Object[] c : LONG_COLUMNS) {
            Object v = pdu.getHeader((Integer) c[0]);
            if (v != null) {
                values.put((String) c[1], (Long) v);
            }
        }
        MmsHeader subject = (MmsHeader) pdu.getHeader(MmsMessageData.SUBJECT);
        if (subject != null) {
            values.put("sub", subject.getString());
            values.put("sub_cs", subject.getCharacterSet());
        }
        if (values.get("date") == null) {
            values.put("date", System.currentTimeMillis() / 1000);
        }
        values.put("read", 0);
        values.put("seen", 0);
        Uri message;
        try {
            message = mResolver.insert(uri, values);
        } catch (RuntimeException e) {
            throw new MmsException(e);
        }
        if (message == null) {
            throw new MmsException("cannot store the message in " + uri);
        }
        long id = ContentUris.parseId(message);
        for (int type : new int[] {ADDR_FROM, ADDR_TO, ADDR_CC, ADDR_BCC}) {
            Object v = pdu.getHeader(type);
            MmsHeader[] addresses = v instanceof MmsHeader ? new MmsHeader[] {(MmsHeader) v} : (MmsHeader[]) v;
            for (int i = 0; addresses != null && i < addresses.length; i++) {
                ContentValues addr = new ContentValues(3);
                addr.put("address", addresses[i].getString());
                addr.put("charset", addresses[i].getCharacterSet());
                addr.put("type", type);
                mResolver.insert(Uri.parse("content://mms/" + id + "/addr"), addr);
            }
        }
        if (pdu instanceof MmsMediaPdu && ((MmsMediaPdu) pdu).getBody() != null) {
            MmsPartSet body = ((MmsMediaPdu) pdu).getBody();
            try {
                for (int i = 0; i < body.getPartCount(); i++) {
                    persistPart(body.getPart(i), id);
                }
            } catch (MmsException | RuntimeException e) {
                mResolver.delete(message, null, null);
                throw e;
            }
        }
        return message;
    }

    private void persistPart(MmsPart part, long messageId) throws MmsException {
        ContentValues values = new ContentValues();
        String type = part.getContentType() == null ? "application/octet-stream" : new String(part.getContentType(), UTF8);
        values.put("ct", type);
        put(values, "name", part.getName());
        put(values, "fn", part.getFilename());
        put(values, "cid", part.getContentId());
        put(values, "cl", part.getContentLocation());
        if (part.getCharset() > 0) {
            values.put("chset", part.getCharset());
        }
        boolean text = type.startsWith("text/") || "application/smil".equals(type);
        try {
            if (text) {
                values.put("text", new String(data(part), UTF8));
            }
            Uri partUri = mResolver.insert(Uri.parse("content://mms/" + messageId + "/part"), values);
            if (partUri == null) {
                throw new MmsException("cannot store a part of message " + messageId);
            }
            if (!text) {
                try (OutputStream out = mResolver.openOutputStream(partUri)) {
                    if (out == null) {
                        throw new MmsException("cannot write " + partUri);
                    }
                    out.write(data(part));
                }
            }
        } catch (IOException e) {
            throw new MmsException(e);
        }
    }

    private byte[] data(MmsPart part) throws IOException {
        if (part.getData() != null) {
            return part.getData();
        }
        if (part.getDataUri() == null) {
            return new byte[0];
        }
        InputStream in = mResolver.openInputStream(part.getDataUri());
        if (in == null) {
            throw new IOException("cannot open " + part.getDataUri());
        }
        return read(in);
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

    private static void put(ContentValues values, String column, byte[] value) {
        if (value != null) {
            values.put(column, new String(value, UTF8));
        }
    }

    /** Reads the message {@code uri} back as a PDU. */
    public MmsPdu load(Uri uri) throws MmsException {
        Cursor c = mResolver.query(uri, null, null, null, null);
        if (c == null) {
            throw new MmsException("cannot read " + uri);
        }
        MmsPdu pdu;
        long id;
        try {
            if (!c.moveToFirst()) {
                throw new MmsException("no message " + uri);
            }
            id = c.getLong(c.getColumnIndexOrThrow("_id"));
            pdu = PduParser.create(c.getInt(c.getColumnIndexOrThrow("m_type")));
            for (Object[] col : TEXT_COLUMNS) {
                String v = string(c, (String) col[1]);
                if (v != null) {
                    pdu.setHeader((Integer) col[0], v.getBytes(UTF8));
                }
            }
            for (Object[] col : OCTET_COLUMNS) {
                int i = c.getColumnIndex((String) col[1]);
                if (i >= 0 && !c.isNull(i)) {
                    pdu.setHeader((Integer) col[0], c.getInt(i));
                }
            }
            for (Object[] col : LONG_COLUMNS) {
                int i = c.getColumnIndex((String) col[1]);
                if (i >= 0 && !c.isNull(i)) {
                    pdu.setHeader((Integer) col[0], c.getLong(i));
                }
            }
            String subject = string(c, "sub");
            if (subject != null) {
                int cs = c.getColumnIndex("sub_cs");
                pdu.setHeader(MmsMessageData.SUBJECT, new MmsHeader(cs >= 0 && !c.isNull(cs) ? c.getInt(cs) : MmsHeader.CHARSET_UTF8,
                        subject.getBytes(UTF8)));
            }
        } catch (IllegalArgumentException e) {
            throw new MmsException(e);
        } finally {
            c.close();
        }
        loadAddresses(pdu, id);
        if (pdu instanceof MmsMediaPdu) {
            ((MmsMediaPdu) pdu).setBody(loadParts(id));
        }
        return pdu;
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private void loadAddresses(MmsPdu pdu, long id) {
        Cursor c = mResolver.query(Uri.parse("content://mms/" + id + "/addr"), new String[] {"address", "charset", "type"}, null, null,
                null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String address = c.getString(0);
                if (address == null) {
                    continue;
                }
                MmsHeader value = new MmsHeader(c.isNull(1) ? MmsHeader.CHARSET_UTF8 : c.getInt(1), address.getBytes(UTF8));
                int type = c.getInt(2);
                if (type == ADDR_FROM) {
                    pdu.setFrom(value);
                } else {
                    MmsHeader[] old = (MmsHeader[]) pdu.getHeader(type);
                    List<MmsHeader> list = new ArrayList<MmsHeader>();
                    if (old != null) {
                        java.util.Collections.addAll(list, old);
                    }
                    list.add(value);
                    pdu.setHeader(type, list.toArray(new MmsHeader[0]));
                }
            }
        } finally {
            c.close();
        }
    }

    private MmsPartSet loadParts(long id) throws MmsException {
        MmsPartSet body = new MmsPartSet();
        Cursor c = mResolver.query(Uri.parse("content://mms/" + id + "/part"), null, null, null, null);
        if (c == null) {
            return body;
        }
        try {
            while (c.moveToNext()) {
                MmsPart part = new MmsPart();
                String type = string(c, "ct");
                part.setContentType(type == null ? null : type.getBytes(UTF8));
                for (String column : new String[] {"name", "fn", "cid", "cl"}) {
                    String v = string(c, column);
                    byte[] b = v == null ? null : v.getBytes(UTF8);
                    if ("name".equals(column)) {
                        part.setName(b);
                    } else if ("fn".equals(column)) {
                        part.setFilename(b);
                    } else if ("cid".equals(column)) {
                        part.setContentId(b);
                    } else {
                        part.setContentLocation(b);
                    }
                }
                int cs = c.getColumnIndex("chset");
                if (cs >= 0 && !c.isNull(cs)) {
                    part.setCharset(c.getInt(cs));
                }
                String text = string(c, "text");
                if (text != null) {
                    part.setData(text.getBytes(UTF8));
                } else {
                    Uri partUri = Uri.parse("content://mms/part/" + c.getLong(c.getColumnIndexOrThrow("_id")));
                    part.setDataUri(partUri);
                    InputStream in = mResolver.openInputStream(partUri);
                    if (in != null) {
                        part.setData(read(in));
                    }
                }
                body.addPart(part);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new MmsException(e);
        } finally {
            c.close();
        }
        return body;
    }
}
