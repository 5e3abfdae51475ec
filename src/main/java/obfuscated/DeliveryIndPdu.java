package obfuscated;

/**
 * An M-Delivery.ind PDU: the delivery report of a sent message.
 */
public class DeliveryIndPdu extends MmsPdu {

    public DeliveryIndPdu() {
        super(TYPE_DELIVERY_IND);
    }

    public byte[] getMessageId() {
        return bytes(MESSAGE_ID);
    }

    public int getStatus() {
        return octet(STATUS);
    }

    public long getDate() {
        return number(DATE);
    }

    public MmsHeader[] getTo() {
        return (MmsHeader[]) getHeader(TO);
    }
}
