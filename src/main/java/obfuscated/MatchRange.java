package obfuscated;

/**
 * Class that represents a match range. Are stored the start and end index
 * of the match inside a string.
 */
public class MatchRange {

    private static final String TAG = MatchRange.class.getSimpleName();
    /**
     * Start is inclusive and end exclusive, as in String.substring.
     */
    public int start;
    public int end;

    public MatchRange(int startIndex, int endIndex) {
        start = startIndex;
        end = endIndex;
    }

}
