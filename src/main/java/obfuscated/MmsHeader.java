package obfuscated;

import java.io.UnsupportedEncodingException;

/**
 * A text value of an MMS header (To, From, Subject, Message-ID ...), with the character set it is
 * encoded in (an IANA MIBenum; 106 is UTF-8).
 */
public class MmsHeader {
    public static final int CHARSET_UTF8 = 106;

    private final int mCharset;
    private final byte[] mText;

    public MmsHeader(int charset, byte[] text) {
        mCharset = charset;
        mText = text;
    }

    public MmsHeader(byte[] text) {
        this(CHARSET_UTF8, text);
    }

    public MmsHeader(String text) {
        this(CHARSET_UTF8, utf8(text));
    }

    static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getCharacterSet() {
        return mCharset;
    }

    public byte[] getTextString() {
        return mText;
    }

    /** The text, decoded with its character set (UTF-8 when the set is unknown here). */
    public String getString() {
        String name = mCharset == 4 ? "ISO-8859-1" : mCharset == 3 ? "US-ASCII" : mCharset == 1000 ? "UTF-16" : "UTF-8";
        try {
            return new String(mText, name);
        } catch (UnsupportedEncodingException e) {
            return new String(mText);
        }
    }

    /** The text read as a message id (the value of a Message-ID header). */
    public String getMessageId() {
        return getString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
