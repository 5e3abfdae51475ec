package obfuscated;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The header fields every MMS PDU has (OMA MMS encapsulation): its message type and the other headers,
 * keyed by their field code. Values are MmsHeader (encoded strings), MmsHeader[] (address lists),
 * Long (dates, sizes), Integer (one-octet values) or byte[] (text strings).
 */
public class MmsMessageData {
    public static final int BCC = 0x81;
    public static final int CC = 0x82;
    public static final int CONTENT_LOCATION = 0x83;
    public static final int CONTENT_TYPE = 0x84;
    public static final int DATE = 0x85;
    public static final int DELIVERY_REPORT = 0x86;
    public static final int EXPIRY = 0x88;
    public static final int FROM = 0x89;
    public static final int MESSAGE_CLASS = 0x8A;
    public static final int MESSAGE_ID = 0x8B;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int MMS_VERSION = 0x8D;
    public static final int MESSAGE_SIZE = 0x8E;
    public static final int PRIORITY = 0x8F;
    public static final int READ_REPORT = 0x90;
    public static final int RESPONSE_STATUS = 0x92;
    public static final int RESPONSE_TEXT = 0x93;
    public static final int STATUS = 0x95;
    public static final int SUBJECT = 0x96;
    public static final int TO = 0x97;
    public static final int TRANSACTION_ID = 0x98;
    public static final int READ_STATUS = 0x9B;

    public static final int TYPE_SEND_REQ = 128;
    public static final int TYPE_SEND_CONF = 129;
    public static final int TYPE_NOTIFICATION_IND = 130;
    public static final int TYPE_NOTIFYRESP_IND = 131;
    public static final int TYPE_RETRIEVE_CONF = 132;
    public static final int TYPE_ACKNOWLEDGE_IND = 133;
    public static final int TYPE_DELIVERY_IND = 134;
    public static final int TYPE_READ_REC_IND = 135;
    public static final int TYPE_READ_ORIG_IND = 136;

    /** MMS version 1.2, as a short integer (major in the high nibble). */
    public static final int VERSION_1_2 = 0x12;

    private final Map<Integer, Object> mHeaders = new LinkedHashMap<Integer, Object>();

    public MmsMessageData(int messageType) {
        mHeaders.put(MESSAGE_TYPE, messageType);
        mHeaders.put(MMS_VERSION, VERSION_1_2);
    }

    public int getMessageType() {
        return (Integer) mHeaders.get(MESSAGE_TYPE);
    }

    public Object getHeader(int field) {
        return mHeaders.get(field);
    }

    /** Sets a header; null removes it. */
    public void setHeader(int field, Object value) {
        if (value == null) {
            mHeaders.remove(field);
        } else {
            mHeaders.put(field, value);
        }
    }

    public Set<Integer> getHeaderFields() {
        return mHeaders.keySet();
    }

    protected byte[] bytes(int field) {
        return (byte[]) mHeaders.get(field);
    }

    protected int octet(int field) {
        Object v = mHeaders.get(field);
        return v == null ? 0 : (Integer) v;
    }

    protected long number(int field) {
        Object v = mHeaders.get(field);
        return v == null ? -1 : (Long) v;
    }
}
