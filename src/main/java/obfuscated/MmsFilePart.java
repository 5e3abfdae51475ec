package obfuscated;

/**
 * A part of a received MMS that is neither text nor image nor video, saved to a file: its path and
 * whether it is audio.
 */
public class MmsFilePart {
    private final String mPath;
    private final String mContentType;

    public MmsFilePart(String path, byte[] data, String contentType) {
        mPath = path;
        mContentType = contentType;
    }

    /** The file the part was saved to. */
    public String getPath() {
        return mPath;
    }

    /** True for an audio part. */
    public boolean isAudio() {
        return mContentType != null && mContentType.toLowerCase().startsWith("audio/");
    }
}
