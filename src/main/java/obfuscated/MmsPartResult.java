/*
 * Pairs an MMS PDU with the MmsPartParser built for it so both travel as one value; the getters
 * return what the constructor stored.
 */
package obfuscated;

public class MmsPartResult {

    private MmsPdu mMessage;

    private MmsPartParser mParser;

    public MmsPartResult(MmsPdu message, MmsPartParser parser) {
        super();

        mMessage = message;
        mParser = parser;
    }

    public MmsPdu getMessage() {
        return mMessage;
    }

    public MmsPartParser getParser() {
        return mParser;
    }
}
