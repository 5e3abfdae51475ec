package obfuscated;

/**
 * An image or video part of a received MMS, saved to a file: its path, its bytes and its kind.
 */
public class MmsMediaPart {
    private final String mPath;
    private final byte[] mData;
    private final String mContentType;

    public MmsMediaPart(String path, byte[] data, String contentType) {
        mPath = path;
        mData = data;
        mContentType = contentType;
    }

    /** The file the part was saved to. */
    public String getPath() {
        return mPath;
    }

    /** The bytes of the part. */
    public byte[] getData() {
        return mData;
    }

    /** True for an image, false for a video. */
    public boolean isImage() {
        return MediaTypes.isImageType(mContentType);
    }
}
