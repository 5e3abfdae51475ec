/*
 * Compares strings in the current default locale after removing every character that is not a
 * letter or digit. The collators are built for Locale.getDefault() and are rebuilt under a shared
 * lock whenever that locale changes. Strings the collator treats as equal are then ordered by
 * reversed code-unit order, and finally by their original length.
 */
package obfuscated;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Locale-aware string comparison that ignores non-alphanumeric characters.
 */
public class LocaleCollator {

    /**
     * Guards the lazily rebuilt static collators and the cached locale.
     */
    private static final Object lock = new Object();
    private static RuleBasedCollator primaryCollator;
    private static RuleBasedCollator secondaryCollator;
    private static Locale cachedLocale;

    /**
     * Must be called while holding lock. It rebuilds the collators only when the default locale
     * differs from the cached one.
     */
    private static void updateCollators() {
        Locale current = Locale.getDefault();
        if (!current.equals(cachedLocale)) {
            cachedLocale = current;
            primaryCollator = (RuleBasedCollator) Collator.getInstance(current);
            primaryCollator.setStrength(Collator.PRIMARY);
            primaryCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            secondaryCollator = (RuleBasedCollator) Collator.getInstance(current);
            // Secondary strength tells accented letters apart but ignores case, which is why
            // compareStrings needs its own case tie-break.
            secondaryCollator.setStrength(Collator.SECONDARY);
        }
    }

    static RuleBasedCollator getCollator() {
        synchronized (lock) {
            updateCollators();
            return secondaryCollator;
        }
    }

    public static int compareStrings(String lhs, String rhs) {
        String lhs1 = stripNonAlnum(lhs);
        String rhs1 = stripNonAlnum(rhs);
        int cmp = getCollator().compare(lhs1, rhs1);
        if (cmp == 0) {
            // Ensure 'ABC' and 'abc' are not considered duplicates
            cmp = -lhs1.compareTo(rhs1);
            if (cmp == 0) {
                // ..and also disregard spacing
                cmp = lhs.length() - rhs.length();
            }
        }
        return cmp;
    }

    /**
     * Compacts the kept characters to the front of the copied array. The input itself is returned
     * when nothing is removed; for example, "O'Neil" becomes "ONeil".
     */
    private static String stripNonAlnum(String input) {
        char[] array = input.toCharArray();
        int pos = 0;
        for (char c : array) {
            if (Character.isLetterOrDigit(c)) {
                array[pos++] = c;
            }
        }
        if (pos != array.length) {
            return new String(array, 0, pos);
        }
        return input;
    }
}
