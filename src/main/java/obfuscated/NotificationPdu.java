package obfuscated;

/**
 * An M-Notification.ind PDU: tells of a message waiting at the MMSC. Here the "transaction id" is the
 * location the message is fetched from (X-Mms-Content-Location); the X-Mms-Transaction-Id, which some
 * operators want appended to that location, is its suffix.
 */
public class NotificationPdu extends MmsPdu {

    public NotificationPdu() {
        super(TYPE_NOTIFICATION_IND);
    }

    public byte[] getTransactionId() {
        return bytes(CONTENT_LOCATION);
    }

    public void setTransactionId(byte[] location) {
        setHeader(CONTENT_LOCATION, location);
    }

    public byte[] getTransactionIdSuffix() {
        return bytes(TRANSACTION_ID);
    }

    public MmsHeader getSubject() {
        return (MmsHeader) getHeader(SUBJECT);
    }

    public long getMessageSize() {
        return number(MESSAGE_SIZE);
    }

    public long getExpiry() {
        return number(EXPIRY);
    }

    public byte[] getMessageClass() {
        return bytes(MESSAGE_CLASS);
    }
}
