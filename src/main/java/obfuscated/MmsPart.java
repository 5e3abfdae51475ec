package obfuscated;

import android.net.Uri;

/**
 * One part of an MMS body: its content type, charset, names and ids, and its data, given as bytes or
 * as the URI of the file or content holding them.
 */
public class MmsPart {
    private int mCharset;
    private byte[] mContentType;
    private byte[] mName;
    private byte[] mFilename;
    private byte[] mContentId;
    private byte[] mContentLocation;
    private byte[] mContentDisposition;
    private byte[] mData;
    private Uri mDataUri;

    public int getCharset() {
        return mCharset;
    }

    /** Sets the charset (MIBenum) of the part's text. */
    public void setCharset(int charset) {
        mCharset = charset;
    }

    public byte[] getContentType() {
        return mContentType;
    }

    public void setContentType(byte[] contentType) {
        mContentType = contentType;
    }

    public byte[] getName() {
        return mName;
    }

    public void setName(byte[] name) {
        mName = name;
    }

    public byte[] getFilename() {
        return mFilename;
    }

    public void setFilename(byte[] filename) {
        mFilename = filename;
    }

    public byte[] getContentId() {
        return mContentId;
    }

    public void setContentId(byte[] contentId) {
        mContentId = contentId;
    }

    public byte[] getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        mContentLocation = contentLocation;
    }

    public byte[] getContentDisposition() {
        return mContentDisposition;
    }

    public void setContentDisposition(byte[] contentDisposition) {
        mContentDisposition = contentDisposition;
    }

    /** The bytes of the part when it holds them (null for a part given by URI). */
    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public Uri getDataUri() {
        return mDataUri;
    }

    public void setDataUri(Uri dataUri) {
        mDataUri = dataUri;
    }
}
