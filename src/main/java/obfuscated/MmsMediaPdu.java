package obfuscated;

/**
 * A PDU carrying a multimedia message: subject, recipients, date and a body of parts.
 */
public class MmsMediaPdu extends MmsPdu {
    private MmsPartSet mBody;

    public MmsMediaPdu(int messageType) {
        super(messageType);
    }

    public MmsHeader getSubject() {
        return (MmsHeader) getHeader(SUBJECT);
    }

    public void setSubject(MmsHeader subject) {
        setHeader(SUBJECT, subject);
    }

    public MmsHeader[] getTo() {
        return (MmsHeader[]) getHeader(TO);
    }

    public void setTo(MmsHeader[] to) {
        setHeader(TO, to);
    }

    /** Date in seconds since the epoch; -1 when unset. */
    public long getDate() {
        return number(DATE);
    }

    public void setDate(long date) {
        setHeader(DATE, date);
    }

    public MmsPartSet getBody() {
        return mBody;
    }

    public void setBody(MmsPartSet body) {
        mBody = body;
    }

    public byte[] getContentType() {
        return bytes(CONTENT_TYPE);
    }

    public void setContentType(byte[] contentType) {
        setHeader(CONTENT_TYPE, contentType);
    }
}
