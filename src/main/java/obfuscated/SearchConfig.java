/*
 * Holds one static CharRules instance, created when the class loads, and hands it to the fuzzy
 * matching code.
 */
package obfuscated;

import java.util.Set;

/**
 * Global configuration for Search related stuff
 *
 */
public class SearchConfig {
    private static final String DEBUG_TAG = null;
    private static String tagName = DEBUG_TAG;
    private static boolean debugEnabled = false;
    private static Set<String> allowedTags = null;
    private static Set<String> deniedTags = null;
    private static final CharRules charRules = new DefaultCharRules();

    private static boolean verbose = false;

    /**
     * Every call returns the same instance, so all matchers share one set of rules.
     */
    public static CharRules getCharRules() {
        return charRules;
    }
}
