package obfuscated;

/**
 * A multimedia message as shown to the user: the header identifying it and its parts.
 */
public class MmsMessage extends MmsMediaPdu {

    public MmsMessage(int messageType) {
        super(messageType);
    }

    /** The Message-ID header, or null when the message has none (yet). */
    public MmsHeader getHeader() {
        byte[] id = bytes(MESSAGE_ID);
        return id == null ? null : new MmsHeader(id);
    }

    public MmsPartSet getPartSet() {
        MmsPartSet body = getBody();
        return body != null ? body : new MmsPartSet();
    }
}
