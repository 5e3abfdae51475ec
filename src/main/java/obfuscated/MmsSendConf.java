package obfuscated;

/**
 * An M-Send.conf PDU: the MMSC's answer to a sent message (128 is "ok").
 */
public class MmsSendConf extends MmsPdu {

    public MmsSendConf() {
        super(TYPE_SEND_CONF);
    }

    public int getResponseStatus() {
        return octet(RESPONSE_STATUS);
    }

    public byte[] getMessageId() {
        return bytes(MESSAGE_ID);
    }

    public byte[] getTransactionId() {
        return bytes(TRANSACTION_ID);
    }
}
