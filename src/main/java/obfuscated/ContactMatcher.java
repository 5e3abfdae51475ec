package obfuscated;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class to detect a string as a match for a contact.
 *
 */
public class ContactMatcher {

    /**
     * Possible match types
     */
    public enum MatchType {
        /**
         * Only NO_MATCH counts as a miss in isMatch(). NO_CRITERIA comes from an empty query or a
         * failed digit-only search, and isMatch() still returns true for it.
         */
        NO_CRITERIA,    // The query string is empty, or the fuzzy matching found nothing
        NO_MATCH,       // The query string does not match any name or number
        MATCH_NAME,     // The query string matches the contact name
        MATCH_NUMBER    // The query string matches a number from the contact
    }

    /**
     * Class representing match result info
     */
    public static class MatchResult {

        public MatchType type;
        public List<MatchRange> ranges;
        public String number;

        /**
         * Leaves number and ranges null. The highlight methods check type first, so they never
         * read ranges from such a result.
         */
        public MatchResult(MatchType type) {
            this.type = type;
        }

        public MatchResult(MatchType type, String number, List<MatchRange> ranges) {
            this.type = type;
            this.number = number;
            this.ranges = ranges;
        }

        public boolean isMatch() {
            return type != MatchType.NO_MATCH;
        }
    }

    /**
     * Test if a given query string matches a given contact.
     * <p>
     * A query with only digits is matched with the fuzzy algorithm on the name first and then
     * on the numbers. Any other query is matched with a regular expression on the name first
     * and then on the numbers.
     * </p>
     * @param contact The contact where to do the matching
     * @param query   The query string
     * @return Information about the match result
     */
    public static MatchResult match(Contact contact, String query) {
        // Same as matchWithOptions with nameFallback set to true.
        return matchWithOptions(contact, query, true);
    }

    /**
     * Test if a given query string matches a given contact.
     * @param contact       The contact where to do the matching
     * @param query         The query string
     * @param nameFallback  If true, a query with only digits is matched with the fuzzy algorithm;
     *                      otherwise the regular expression matching is used
     * @return Information about the match result
     */
    public static MatchResult matchWithOptions(Contact contact, String query, boolean nameFallback) {

        // Empty query cannot match
        if (TextUtils.isEmpty(query)) {
            // TextUtils.isEmpty also treats a null query as empty.
            return new MatchResult(MatchType.NO_CRITERIA);
        }

        // Use the fuzzy matching if the query is only digits
        if (nameFallback && isDigits(query)) {
            // With nameFallback false, a digit-only query goes to the regex path below instead.
            return matchNameThenNumber(contact, query);
        }

        // Else try the regular expression matching on the name, then on the numbers
        return matchNameOrNumberRegex(contact, query);

    }

    /**
     * Searches the phone numbers only and never the name. A digit-only query uses a plain
     * substring search; any other query uses the quoted regex.
     */
    public static MatchResult matchNumberFirst(Contact contact, String query) {
        return TextUtils.isEmpty(query)
                        ? new MatchResult(MatchType.NO_CRITERIA)
                        : (isDigits(query)) ? matchNumberOnly(contact, query) :
                                matchNumberRegex(contact, query);
    }

    /**
     * Searches the display name only. A digit-only query uses the fuzzy rules; any other query
     * uses the word-start regex.
     */
    public static MatchResult matchNameFirst(Contact contact, String query) {
        return TextUtils.isEmpty(query)
                ? new MatchResult(MatchType.NO_CRITERIA)
                : (isDigits(query)) ? matchNameOnly(contact, query) :
                matchNameRegex(contact, query);
    }

    /**
     * Search the name of the contact using the fuzzy algorithm. If the matching on the contact name
     * gives no results, then try matching on the contact numbers.
     * <p>See {@link FuzzyMatcher}</p>
     * @param query The string to match against
     */
    private static MatchResult matchNameThenNumber(Contact contact, String query) {

        // The query given here is passed again to each call, and the calls use that argument.
        FuzzyMatcher fuzzyMatcher = new FuzzyMatcher(query, SearchConfig.getCharRules());
        ArrayList<MatchRange> ranges = new ArrayList<>();

        // Try matching on the display name
        boolean matched = fuzzyMatcher.matchSequence(contact.getDisplayName(), query, ranges) ||
            fuzzyMatcher.matchWords(contact.getDisplayName(), query, ranges);

        // matchSequence is tried first. matchWords only applies to two-character queries. On
        // failure neither adds to ranges, so the list is still empty here.
        if (matched) {
            return new MatchResult(MatchType.MATCH_NAME, contact.getDisplayName(), ranges);
        }

        // Try matching on numbers...
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            // Exact substring search on the normalized value. The first phone number that contains
            // the query wins, and later numbers are not checked.
            MatchRange range = fuzzyMatcher.indexOfMatch(phoneNumber.getNormalizedValue(), query);
            if (range != null) {
                List<MatchRange> numberRanges = new ArrayList<>();
                numberRanges.add(range);
                return new MatchResult(MatchType.MATCH_NUMBER, phoneNumber.getNormalizedValue(),
                        numberRanges);
            }
        }

        // Returns NO_CRITERIA rather than NO_MATCH, so isMatch() is true for a digit query that
        // found nothing.
        return new MatchResult(MatchType.NO_CRITERIA);

    }

    private static MatchResult matchNameOnly(Contact contact, String query) {

        FuzzyMatcher fuzzyMatcher = new FuzzyMatcher(query, SearchConfig.getCharRules());
        ArrayList<MatchRange> ranges = new ArrayList<>();

        // Try matching on the display name
        boolean matched = fuzzyMatcher.matchSequence(contact.getDisplayName(), query, ranges) ||
                fuzzyMatcher.matchWords(contact.getDisplayName(), query, ranges);

        return matched ? new MatchResult(MatchType.MATCH_NAME, contact.getDisplayName(), ranges) :
                new MatchResult(MatchType.NO_CRITERIA);

    }

    private static MatchResult matchNumberOnly(Contact contact, String query) {

        FuzzyMatcher fuzzyMatcher = new FuzzyMatcher(query, SearchConfig.getCharRules());

        // Try matching on numbers...
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            MatchRange range = fuzzyMatcher.indexOfMatch(phoneNumber.getNormalizedValue(), query);
            if (range != null) {
                List<MatchRange> numberRanges = new ArrayList<>();
                numberRanges.add(range);
                return new MatchResult(MatchType.MATCH_NUMBER, phoneNumber.getNormalizedValue(),
                        numberRanges);
            }
        }

        return new MatchResult(MatchType.NO_CRITERIA);

    }

    private static MatchResult matchNameOrNumberRegex(Contact contact, String query) {

        // Accents are removed, then the query is quoted so characters such as '+' or '(' match
        // literally. The name pattern anchors it at the start of the name or after whitespace.
        query = Pattern.quote(AppUtils.removeAccents(query));

        // Try matching on the display name
        Pattern pattern = Pattern.compile("(^|\\s+)" + query, Pattern.CASE_INSENSITIVE);
        String name = AppUtils.removeAccents(contact.getDisplayName());
        Matcher matcher = pattern.matcher(name);

        if (matcher.find()) {
            ArrayList<MatchRange> ranges = new ArrayList<>();
            // The range includes the whitespace before the word. Example: "Ana Silva" with query
            // "si" gives 3..6, which covers " Si".
            ranges.add(new MatchRange(matcher.start(), matcher.end()));
            // Returns the accent-stripped name, so the ranges index into that string and not into
            // the display name.
            return new MatchResult(MatchType.MATCH_NAME, name, ranges);
        }

        // Try matching on numbers...
        pattern = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
        // The number pattern has no word anchor, so the query can match anywhere inside the
        // normalized value.
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            matcher = pattern.matcher(phoneNumber.getNormalizedValue());
            if (matcher.find()) {
                ArrayList<MatchRange> numberRanges = new ArrayList<>();
                // Each find resumes after the previous match, so ranges never overlap. Example:
                // "11" in "1111" gives 0..2 and 2..4.
                do {
                    numberRanges.add(new MatchRange(matcher.start(), matcher.end()));
                } while (matcher.find());

                return new MatchResult(MatchType.MATCH_NUMBER, phoneNumber.getNormalizedValue(),
                        numberRanges);
            }
        }

        return new MatchResult(MatchType.NO_MATCH);

    }

    private static MatchResult matchNameRegex(Contact contact, String query) {

        query = Pattern.quote(AppUtils.removeAccents(query));
        // Try matching on the display name
        Pattern pattern = Pattern.compile("(^|\\s+)" + query, Pattern.CASE_INSENSITIVE);
        String name = AppUtils.removeAccents(contact.getDisplayName());
        Matcher matcher = pattern.matcher(name);

        if (matcher.find()) {
            ArrayList<MatchRange> ranges = new ArrayList<>();
            ranges.add(new MatchRange(matcher.start(), matcher.end()));
            return new MatchResult(MatchType.MATCH_NAME, name, ranges);
        }

        return new MatchResult(MatchType.NO_MATCH);
    }

    private static MatchResult matchNumberRegex(Contact contact, String query) {

        query = Pattern.quote(AppUtils.removeAccents(query));

        // Try matching on numbers...
        Pattern pattern = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            Matcher matcher = pattern.matcher(phoneNumber.getNormalizedValue());
            if (matcher.find()) {
                ArrayList<MatchRange> numberRanges = new ArrayList<>();
                do {
                    numberRanges.add(new MatchRange(matcher.start(), matcher.end()));
                } while (matcher.find());

                return new MatchResult(MatchType.MATCH_NUMBER, phoneNumber.getNormalizedValue(),
                        numberRanges);
            }
        }

        return new MatchResult(MatchType.NO_MATCH);
    }

    /**
     * Checks if a string contains only digits
     * @param query The string to check
     * @return True if the string contains only digits
     */
    private static boolean isDigits(String query) {
        // Only ASCII '0' to '9' count, so "+351" or "12 34" take the regex path. An empty string
        // returns true, but every caller rejects it before this.
        for (char c : query.toCharArray()) {
            if (c < '0' || c > '9') {
                return false;
            }
        }

        return true;
    }

    /**
     * Highlight the first name of a contact using the match ranges for the name
     * @param contact   The contact which the match applies to.
     * @param info      The match info for the contact
     * @param colorSpan The ForegroundColorSpan used for the highlight
     * @return A CharSequence with the name highlighted in it.
     * <p>If there was no match on the contact name, the CharSequence result
     * will have the contact first name with no highlight.</p>
     */
    public static CharSequence highlightName(Contact contact, MatchResult info,
                                             ForegroundColorSpan colorSpan) {

        // Ranges index into the whole matched name. Only the part that lies inside the first name
        // is highlighted here.
        String name = contact.getFirstName();

        if (info.type != MatchType.MATCH_NAME) {
            return name;
        }

        // Highlight name
        SpannableStringBuilder sb = new SpannableStringBuilder(name);

        // Skip ranges that fall outside the first name
        for (MatchRange range : info.ranges) {

            if (range.start < name.length()) {

                // Clamps spans that run past the first name. Example: first name "Ana" with range
                // 2..6 gives 2..3.
                int end = range.end > sb.length() ? sb.length() : range.end;

                if(isValidRange(sb, range.start, end)) {
                    sb.setSpan(colorSpan, range.start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        return sb;

    }

    /**
     * Highlight the name shown first in the contacts view mode: the surname when surnames come
     * first, otherwise the first name.
     */
    public static CharSequence highlightPrimaryName(Contact contact, MatchResult info,
                                                    ForegroundColorSpan colorSpan) {
        return AppPreferences.getContactsViewMode() == NameOrder.SURNAME_FIRST
                ? highlightSurname(contact, info, colorSpan) : highlightName(contact, info, colorSpan);
    }

    /**
     * Highlight the name shown second in the contacts view mode, the other one of the two.
     */
    public static CharSequence highlightSecondaryName(Contact contact, MatchResult info,
                                                      ForegroundColorSpan colorSpan) {
        return AppPreferences.getContactsViewMode() == NameOrder.SURNAME_FIRST
                ? highlightName(contact, info, colorSpan) : highlightSurname(contact, info, colorSpan);
    }

    /**
     * Highlight the last name of a contact using the match ranges for the name
     * @param contact   The contact which the match applies to.
     * @param info      The match info for the contact
     * @param colorSpan The ForegroundColorSpan used for the highlight
     * @return A CharSequence with the name highlighted in it.
     * <p>If there was no match on the contact name, the CharSequence result
     * will have the contact last name with no highlight.</p>
     */
    public static CharSequence highlightSurname(Contact contact, MatchResult info,
                                                ForegroundColorSpan colorSpan) {

        CharSequence surname = contact.getSurname();

        if (info.type != MatchType.MATCH_NAME) {
            return surname;
        }

        // The surname begins after the first name
        int offset = contact.getFirstName().length() + 1; // plus an empty space

        // Highlight surname
        SpannableStringBuilder sb = new SpannableStringBuilder(surname);

        // Ranges are shifted left by the first name length plus one space. Example: "Ana Silva"
        // with range 3..6 and offset 4 gives 0..2, which highlights "Si".
        for (MatchRange range : info.ranges) {
            // Ranges that end before the surname starts are skipped.
            if (range.end >= offset) {
                // A range that begins in the first name or the space starts at surname index 0.
                int start = range.start > offset ? range.start - offset : 0;
                int end = range.end - offset;

                if(isValidRange(sb, start, end)) {
                    sb.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        return sb;

    }

    /**
     * Get the PhoneNumber for this match
     * @param contact   The contact which the match applies to.
     * @param info      The match info for the contact
     * @return The PhoneNumber object which matches the result of the number in match info.
     * <p>If there was no match on the contact number, the first contact number is returned.</p>
     */
    public static PhoneNumber getMatchedNumber(Contact contact, MatchResult info) {

        if (info.type != MatchType.MATCH_NUMBER) {
            // Requires the contact to have at least one phone number, or get(0) throws.
            return contact.getPhoneNumbers().get(0);
        }

        for (PhoneNumber number : contact.getPhoneNumbers()) {
            if (number.matchesValue(info.number)) {
                return number;
            }
        }

        // No number matched the stored value, so the first number is used as for a non-number
        // match.
        return contact.getPhoneNumbers().get(0);
    }

    /**
     * Highlight the number for this match using the match ranges for the number
     * @param number    The PhoneNumber being the main match
     * @param info      The match info for the contact
     * @param colorSpan The ForegroundColorSpan used for the highlight
     * @return A CharSequence with the number highlighted in it.
     * <p>If there was no match on the phone number, the CharSequence result
     * will have the phone number with no highlight.</p>
     */
    public static CharSequence highlightNumber(PhoneNumber number, MatchResult info,
                                               ForegroundColorSpan colorSpan) {

        if (info.type != MatchType.MATCH_NUMBER) {
            return number.getNormalizedValue();
        }

        // Highlight phone number
        SpannableStringBuilder sb = new SpannableStringBuilder(number.getNormalizedValue());

        for (MatchRange range : info.ranges) {
            // Ranges are not clamped here. They were computed on the same normalized value that is
            // shown.
            sb.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), range.start,
                    range.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return sb;

    }

    private static boolean isValidRange(SpannableStringBuilder sb, int start, int end){
        // Keeps each span inside the builder, so setSpan is never given an out-of-bounds index.
        return start >= 0 && end > 0 && end >= start && start < sb.length() && end <= sb.length();
    }

}
