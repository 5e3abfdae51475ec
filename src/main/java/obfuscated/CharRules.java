package obfuscated;

/**
 * Interface that defines the rules for normalization and matching for a group of characters
 *
 */
public interface CharRules {

    /**
     * Get the base character for a given character. If the given character is the base one, then
     * the base character returned is the same as the given parameter.
     * @param ch The character to check
     * @return The base character
     */
    char toBase(char ch);

    /**
     * Normalize a character.
     * @param ch The character to normalize
     * @return The normalized character
     */
    char normalize(char ch);

    /**
     * Check if a character is searchable. Characters that are not searchable are skipped
     * while matching.
     * @param ch The character to check
     * @return True if the character is searchable, false otherwise
     */
    boolean isSearchable(char ch);

    /**
     * Check if a character has a base character it can be replaced with while matching.
     * @param ch The character to check
     * @return True if the character has a base character, false otherwise
     */
    boolean hasAlternate(char ch);

}
