package obfuscated;

/**
 * An image or video part as the MMS part parser makes it.
 */
public class MediaFilePart extends MmsMediaPart {

    public MediaFilePart(String path, byte[] data, String contentType) {
        super(path, data, contentType);
    }
}
