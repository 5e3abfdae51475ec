package obfuscated;

import java.io.File;

/**
 * An M-Send.req PDU: a message to send, with its recipients, class, transaction id and body.
 */
public class MmsVideoPdu extends MmsMessage {
    private MmsHeader mFileName;

    public MmsVideoPdu() {
        super(TYPE_SEND_REQ);
        setContentType(MmsHeader.utf8("application/vnd.wap.multipart.mixed"));
    }

    public byte[] getMessageClass() {
        return bytes(MESSAGE_CLASS);
    }

    public void setMessageClass(byte[] messageClass) {
        setHeader(MESSAGE_CLASS, messageClass);
    }

    public byte[] getTransactionId() {
        return bytes(TRANSACTION_ID);
    }

    public void setTransactionId(byte[] transactionId) {
        setHeader(TRANSACTION_ID, transactionId);
    }

    /** Name of the file the message was made from (kept with the message, not sent). */
    public MmsHeader getFileName() {
        return mFileName;
    }

    public void setFileName(MmsHeader fileName) {
        mFileName = fileName;
    }

    /** Size of the message: its X-Mms-Message-Size when set, else the size of its parts' data. */
    public long getMessageSize() {
        if (getHeader(MESSAGE_SIZE) != null) {
            return number(MESSAGE_SIZE);
        }
        long size = 0;
        MmsPartSet body = getBody();
        for (int i = 0; body != null && i < body.getPartCount(); i++) {
            MmsPart part = body.getPart(i);
            if (part.getData() != null) {
                size += part.getData().length;
            } else if (part.getDataUri() != null && "file".equals(part.getDataUri().getScheme())) {
                size += new File(part.getDataUri().getPath()).length();
            }
        }
        return size;
    }

    public void setMessageSize(long size) {
        setHeader(MESSAGE_SIZE, size);
    }
}
