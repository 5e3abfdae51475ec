/*
 * Accepts a match at offset 0, or one whose preceding character is not '@'.
 */
package obfuscated;

final class NotMentionFilter implements Linkify.SpanFilter {

    @Override
    public final boolean accept(CharSequence cs, int start, int end) {
        return start == 0 || cs.charAt(start - 1) != '@';
    }
}
