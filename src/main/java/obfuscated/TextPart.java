/*
 * Holds the decoded text of one MMS text part.
 */
package obfuscated;

public class TextPart {
    private String mText;

    public TextPart(String text) {
        super();
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
