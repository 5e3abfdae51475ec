package obfuscated;

/**
 * An M-Retrieve.conf PDU: a message fetched from the MMSC, with its id and report requests.
 */
public class MmsImagePdu extends MmsMessage {

    public MmsImagePdu() {
        super(TYPE_RETRIEVE_CONF);
    }

    public byte[] getMessageId() {
        return bytes(MESSAGE_ID);
    }

    public byte[] getTransactionId() {
        return bytes(TRANSACTION_ID);
    }

    /** 128 when the sender asks for a read report, 129 when not. */
    public int getReadReport() {
        return octet(READ_REPORT);
    }

    public int getDeliveryReport() {
        return octet(DELIVERY_REPORT);
    }
}
