package obfuscated;

/**
 * An MMS PDU: the headers of one message of the MMS protocol, with its sender.
 */
public class MmsPdu extends MmsMessageData {

    public MmsPdu(int messageType) {
        super(messageType);
    }

    /** The X-Mms-Message-Type value (128 send-req ... 136 read-orig-ind). */
    public int getType() {
        return getMessageType();
    }

    public MmsHeader getFrom() {
        return (MmsHeader) getHeader(FROM);
    }

    public void setFrom(MmsHeader from) {
        setHeader(FROM, from);
    }
}
