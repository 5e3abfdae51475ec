package obfuscated;

/**
 * A file part as the MMS part parser makes it.
 */
public class FilePart extends MmsFilePart {

    public FilePart(String path, byte[] data, String contentType) {
        super(path, data, contentType);
    }
}
