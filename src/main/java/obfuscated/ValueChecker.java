package obfuscated;

/**
 * Interface used for those components that need to validate a value.
 */
public interface ValueChecker {
    /**
     * Validates if the specified value should be accepted or not.
     *
     * @param value the value to be checked as string
     * @return true if the value is accepted otherwise false
     */
    boolean accepts(String value, int addResult);
}
