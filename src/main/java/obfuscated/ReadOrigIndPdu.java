package obfuscated;

/**
 * An M-Read-Orig.ind PDU: the read report of a sent message.
 */
public class ReadOrigIndPdu extends MmsPdu {

    public ReadOrigIndPdu() {
        super(TYPE_READ_ORIG_IND);
    }

    public byte[] getMessageId() {
        return bytes(MESSAGE_ID);
    }

    public int getReadStatus() {
        return octet(READ_STATUS);
    }

    public long getDate() {
        return number(DATE);
    }

    public MmsHeader[] getTo() {
        return (MmsHeader[]) getHeader(TO);
    }
}
