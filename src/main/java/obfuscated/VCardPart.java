/*
 * Holds the file path a vCard MMS part was saved to.
 */
package obfuscated;

public class VCardPart {
    private String mPath;

    public VCardPart(String path) {
        super();
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

}
