package obfuscated;

public class MmsPartResult {

    private MmsMessageData mMessage;

    private MmsPartParser mParser;

    public MmsPartResult(MmsMessageData message, MmsPartParser parser) {
        super();

        mMessage = message;
        mParser = parser;
    }

    public MmsMessageData getMessage() {
        return mMessage;
    }

    public MmsPartParser getParser() {
        return mParser;
    }
}
