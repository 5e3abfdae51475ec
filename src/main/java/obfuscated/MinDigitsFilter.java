package obfuscated;

final class MinDigitsFilter implements Linkify.SpanFilter {

    private static final int MIN_DIGITS_NUMBER = 5;

    /**
     * Accept if there's at least {@link #MIN_DIGITS_NUMBER} digits in the range
     */
    @Override
    public final boolean accept(CharSequence cs, int start, int end) {
        int numberDigits = 0;
        // Only digits count, not separators: "12-34" has four and is rejected. Returns as soon as
        // the fifth digit is seen.
        for (int i = start; i < end; i++) {
            if (Character.isDigit(cs.charAt(i))) {
                // Incrementing the number of digits found by 1
                numberDigits++;
                // We have at least 5 digits, break and accept
                if (numberDigits >= MIN_DIGITS_NUMBER) {
                    return true;
                }
            }
        }
        // Not enough digits to accept
        return false;
    }
}
