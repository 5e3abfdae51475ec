package obfuscated;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads an MMS PDU from its binary form (OMA MMS encapsulation over WSP encoding): the headers, then,
 * for messages that carry one, the multipart body. parse() gives null for data it cannot read.
 */
public class PduParser {

    /** WSP well-known content types, by their assigned number. */
    static final String[] CONTENT_TYPES = {
        "*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml", "text/x-vCalendar", "text/x-vCard",
        "text/vnd.wap.wml", "text/vnd.wap.wmlscript", "text/vnd.wap.wta-event", "multipart/*", "multipart/mixed",
        "multipart/form-data", "multipart/byteranges", "multipart/alternative", "application/*", "application/java-vm",
        "application/x-www-form-urlencoded", "application/x-hdmlc", "application/vnd.wap.wmlc", "application/vnd.wap.wmlscriptc",
        "application/vnd.wap.wta-eventc", "application/vnd.wap.uaprof", "application/vnd.wap.wtls-ca-certificate",
        "application/vnd.wap.wtls-user-certificate", "application/x-x509-ca-cert", "application/x-x509-user-cert",
        "image/*", "image/gif", "image/jpeg", "image/tiff", "image/png", "image/vnd.wap.wbmp",
        "application/vnd.wap.multipart.*", "application/vnd.wap.multipart.mixed", "application/vnd.wap.multipart.form-data",
        "application/vnd.wap.multipart.byteranges", "application/vnd.wap.multipart.alternative", "application/xml", "text/xml",
        "application/vnd.wap.wbxml", "application/x-x968-cross-cert", "application/x-x968-ca-cert", "application/x-x968-user-cert",
        "text/vnd.wap.si", "application/vnd.wap.sic", "text/vnd.wap.sl", "application/vnd.wap.slc", "text/vnd.wap.co",
        "application/vnd.wap.coc", "application/vnd.wap.multipart.related", "application/vnd.wap.sia",
        "text/vnd.wap.connectivity-xml", "application/vnd.wap.connectivity-wbxml", "application/pkcs7-mime",
        "application/vnd.wap.hashed-certificate", "application/vnd.wap.signed-certificate", "application/vnd.wap.cert-response",
        "application/xhtml+xml", "application/wml+xml", "text/css", "application/vnd.wap.mms-message"};

    /** The WSP number of a well-known content type, or -1 for one that has none. */
    public static int contentTypeNumber(String type) {
        for (int i = 0; i < CONTENT_TYPES.length; i++) {
            if (CONTENT_TYPES[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }

    /** Well-known parameter codes of a content type. */
    static final int PARAM_CHARSET = 0x01;
    static final int PARAM_TYPE = 0x09;
    static final int PARAM_START = 0x0A;
    static final int PARAM_NAME = 0x05;
    static final int PARAM_FILENAME = 0x06;
    static final int PARAM_NAME_2 = 0x17;
    static final int PARAM_FILENAME_2 = 0x18;

    /** Well-known part header codes. */
    static final int PART_CONTENT_LOCATION = 0x0E;
    static final int PART_CONTENT_DISPOSITION = 0x2E;
    static final int PART_CONTENT_DISPOSITION_2 = 0x45;
    static final int PART_CONTENT_ID = 0x40;

    private final ByteArrayInputStream mIn;

    public PduParser(byte[] data) {
        mIn = new ByteArrayInputStream(data == null ? new byte[0] : data);
    }

    /** The PDU the data holds, or null when it is not a well-formed MMS PDU. */
    public MmsPdu parse() {
        try {
            return read();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private MmsPdu read() {
        MmsPdu pdu = null;
        while (mIn.available() > 0) {
            if ((peek() & 0x80) == 0) {
                // an application header: name and value as text, not kept
                text();
                text();
                continue;
            }
            int field = next();
            if (field == MmsMessageData.MESSAGE_TYPE) {
                pdu = create(next());
                continue;
            }
            if (pdu == null) {
                return null;
            }
            if (field == MmsMessageData.CONTENT_TYPE) {
                byte[][] type = contentType(null);
                pdu.setHeader(MmsMessageData.CONTENT_TYPE, type[0]);
                if (pdu instanceof MmsMediaPdu) {
                    ((MmsMediaPdu) pdu).setBody(body());
                }
                break;
            }
            if (field == MmsMessageData.TO || field == MmsMessageData.CC || field == MmsMessageData.BCC) {
                address(pdu, field);
            } else {
                pdu.setHeader(field, value(field));
            }
        }
        return pdu;
    }

    static MmsPdu create(int type) {
        switch (type) {
            case MmsMessageData.TYPE_SEND_REQ:
                return new MmsVideoPdu();
            case MmsMessageData.TYPE_SEND_CONF:
                return new MmsSendConf();
            case MmsMessageData.TYPE_NOTIFICATION_IND:
                return new NotificationPdu();
            case MmsMessageData.TYPE_RETRIEVE_CONF:
                return new MmsImagePdu();
            case MmsMessageData.TYPE_DELIVERY_IND:
                return new DeliveryIndPdu();
            case MmsMessageData.TYPE_READ_ORIG_IND:
                return new ReadOrigIndPdu();
            case MmsMessageData.TYPE_NOTIFYRESP_IND:
            case MmsMessageData.TYPE_ACKNOWLEDGE_IND:
            case MmsMessageData.TYPE_READ_REC_IND:
                return new MmsPdu(type);
            default:
                throw new IllegalArgumentException("message type " + type);
        }
    }

    private Object value(int field) {
        switch (field) {
            case MmsMessageData.SUBJECT:
            case MmsMessageData.RESPONSE_TEXT:
                return encodedString();
            case MmsMessageData.FROM: {
                int length = valueLength();
                int token = next();
                if (token == 0x80) {
                    return encodedString();
                }
                mIn.skip(Math.max(0, length - 1));
                return null;
            }
            case MmsMessageData.DATE:
            case MmsMessageData.MESSAGE_SIZE:
                return longInteger();
            case MmsMessageData.EXPIRY: {
                valueLength();
                next();
                return longInteger();
            }
            case MmsMessageData.MESSAGE_CLASS: {
                int first = peek();
                if (first >= 0x80) {
                    next();
                    return MmsHeader.utf8(first == 0x80 ? "personal" : first == 0x81 ? "advertisement" : first == 0x82 ? "informational" : "auto");
                }
                return text();
            }
            case MmsMessageData.MESSAGE_ID:
            case MmsMessageData.TRANSACTION_ID:
            case MmsMessageData.CONTENT_LOCATION:
                return text();
            case MmsMessageData.MMS_VERSION:
                return next() & 0x7F;
            default:
                return next();
        }
    }

    /** Address lists repeat their field: gathered here while reading. */
    private void address(MmsPdu pdu, int field) {
        MmsHeader[] old = (MmsHeader[]) pdu.getHeader(field);
        MmsHeader[] list = old == null ? new MmsHeader[1] : java.util.Arrays.copyOf(old, old.length + 1);
        list[list.length - 1] = encodedString();
        pdu.setHeader(field, list);
    }

    private MmsPartSet body() {
        MmsPartSet body = new MmsPartSet();
        long count = uintvar();
        for (long i = 0; i < count; i++) {
            int headersLength = (int) uintvar();
            int dataLength = (int) uintvar();
            if ((long) headersLength + dataLength > mIn.available()) {
                throw new IllegalStateException("part length");
            }
            byte[] headers = new byte[headersLength];
            mIn.read(headers, 0, headersLength);
            byte[] data = new byte[dataLength];
            mIn.read(data, 0, dataLength);
            MmsPart part = new MmsPart();
            PduParser partHeaders = new PduParser(headers);
            byte[][] type = partHeaders.contentType(part);
            part.setContentType(type[0]);
            partHeaders.partHeaders(part);
            part.setData(data);
            body.addPart(part);
        }
        return body;
    }

    private void partHeaders(MmsPart part) {
        while (mIn.available() > 0) {
            int code = peek();
            if (code >= 0x80) {
                next();
                int field = code & 0x7F;
                if (field == PART_CONTENT_LOCATION) {
                    part.setContentLocation(text());
                } else if (field == PART_CONTENT_ID) {
                    byte[] id = text();
                    part.setContentId(id);
                } else if (field == PART_CONTENT_DISPOSITION || field == PART_CONTENT_DISPOSITION_2) {
                    int length = valueLength();
                    byte[] rest = new byte[length];
                    mIn.read(rest, 0, length);
                    int token = rest.length > 0 ? rest[0] & 0xFF : 0;
                    part.setContentDisposition(MmsHeader.utf8(token == 0x81 ? "attachment" : token == 0x82 ? "inline" : "form-data"));
                    PduParser params = new PduParser(java.util.Arrays.copyOfRange(rest, Math.min(1, rest.length), rest.length));
                    params.parameters(part, new byte[1][]);
                } else {
                    // a header this reader does not keep: skip its value
                    skipValue();
                }
            } else {
                byte[] name = text();
                byte[] value = text();
                String n = new String(name).toLowerCase();
                if (n.equals("content-location")) {
                    part.setContentLocation(value);
                } else if (n.equals("content-id")) {
                    part.setContentId(value);
                }
            }
        }
    }

    private void skipValue() {
        int first = peek();
        if (first <= 0x1F) {
            int length = valueLength();
            mIn.skip(length);
        } else if (first >= 0x80) {
            next();
        } else {
            text();
        }
    }

    /** Reads a content type: {type, start} (start for multipart/related); parameters go to {@code part}. */
    byte[][] contentType(MmsPart part) {
        byte[][] result = new byte[2][];
        int first = peek();
        if (first >= 0x80) {
            result[0] = MmsHeader.utf8(CONTENT_TYPES[next() & 0x7F]);
        } else if (first > 0x1F) {
            result[0] = text();
        } else {
            int length = valueLength();
            byte[] rest = new byte[length];
            mIn.read(rest, 0, length);
            PduParser inner = new PduParser(rest);
            int media = inner.peek();
            if (media >= 0x80) {
                result[0] = MmsHeader.utf8(CONTENT_TYPES[inner.next() & 0x7F]);
            } else {
                result[0] = inner.text();
            }
            inner.parameters(part, result);
        }
        return result;
    }

    private void parameters(MmsPart part, byte[][] result) {
        while (mIn.available() > 0) {
            int code = peek();
            if (code >= 0x80) {
                next();
                int p = code & 0x7F;
                if (p == PARAM_CHARSET) {
                    int c = peek();
                    int charset = c >= 0x80 ? next() & 0x7F : (int) longInteger();
                    if (part != null) {
                        part.setCharset(charset);
                    }
                } else if (p == PARAM_START) {
                    result[1] = text();
                } else if (p == PARAM_NAME || p == PARAM_NAME_2) {
                    byte[] name = text();
                    if (part != null) {
                        part.setName(name);
                    }
                } else if (p == PARAM_FILENAME || p == PARAM_FILENAME_2) {
                    byte[] name = text();
                    if (part != null) {
                        part.setFilename(name);
                    }
                } else if (p == PARAM_TYPE) {
                    if (peek() >= 0x80) {
                        next();
                    } else {
                        text();
                    }
                } else {
                    skipValue();
                }
            } else {
                text();
                skipValue();
            }
        }
    }

    int peek() {
        mIn.mark(1);
        int b = mIn.read();
        mIn.reset();
        if (b < 0) {
            throw new IllegalStateException("end of data");
        }
        return b;
    }

    int next() {
        int b = mIn.read();
        if (b < 0) {
            throw new IllegalStateException("end of data");
        }
        return b;
    }

    long uintvar() {
        long value = 0;
        int b;
        do {
            b = next();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    int valueLength() {
        int first = next();
        if (first < 0x1F) {
            return first;
        }
        if (first == 0x1F) {
            return (int) uintvar();
        }
        throw new IllegalStateException("value length " + first);
    }

    long longInteger() {
        int length = next();
        if (length >= 0x80) {
            return length & 0x7F;
        }
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | next();
        }
        return value;
    }

    byte[] text() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = next();
        if (b == 0x7F || b == '"') {
            b = next();
        }
        while (b != 0) {
            out.write(b);
            b = next();
        }
        return out.toByteArray();
    }

    MmsHeader encodedString() {
        int first = peek();
        if (first > 0x1F) {
            return new MmsHeader(text());
        }
        int length = valueLength();
        byte[] rest = new byte[length];
        mIn.read(rest, 0, length);
        PduParser inner = new PduParser(rest);
        int charset = inner.peek() >= 0x80 ? inner.next() & 0x7F : (int) inner.longInteger();
        return new MmsHeader(charset, inner.text());
    }
}
