package obfuscated;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * FuzzyMatcher checks if a given term (query) matches another string (target).
 *
 */
public class FuzzyMatcher {

    /**
     * Rules used when the caller has none of its own. ContactMatcher uses the shared SearchConfig
     * rules instead.
     */
    public static final CharRules DEFAULT_RULES = new DefaultCharRules();

    private String query;
    /**
     * One character per target character, with '1' at matched positions. It is reset to all zeros
     * at the start of each sequence or word match.
     */
    private String mask = "";
    private String secondaryMask = "";
    private final ArrayList<MatchRange> matches = new ArrayList<>();
    private final CharRules rules;

    /**
     * Create a new instance using custom rules.
     * @param query The query term which is the criteria for the matching.
     * @param rules Rules for matching and normalization.
     */
    public FuzzyMatcher(String query, CharRules rules) {
        this.query = query;
        this.rules = rules;
    }

    private void appendZeros(StringBuilder sb, int count) {
        for(int i=0; i<count; ++i) {
            sb.append("0");
        }
    }

    private void markRange(StringBuilder sb, MatchRange range) {
        for(int i=range.start; i<range.end; ++i) {
            // Assumes the range lies within the builder, which has exactly the target's length.
            sb.replace(i,i+1,"1");
        }
    }

    /**
     * Check if a given string contains the query string and return the range of the match.
     * @param target The string where the query will be searched.
     * @param query  The string to search for.
     * @return A MatchRange of the location of the match inside target, or null there is no match.
     */
    public MatchRange indexOfMatch(String target, String query) {
        // Plain case-sensitive substring search. It uses no rules or normalization, and it
        // searches for the argument, not the stored query.
        int index = target.indexOf(query);
        return index >= 0 ? new MatchRange(index, index + query.length()) : null;
    }

    /**
     * Check if a given string contains the query string, skipping the target characters which
     * are not searchable. Normalization is performed using the "rules" object.
     * @param target       A string to search for the query
     * @param query        The substring to be searched for
     * @param matchRanges  A list of match intervals found for the query term in the target string
     * @return             True if a match was found, and matchRanges will contain the range
     * found for the query term.
     */
    boolean matchSequence(String target, String query, ArrayList<MatchRange> matchRanges) {

        StringBuilder builder = new StringBuilder();
        appendZeros(builder, target.length());
        mask = builder.toString();
        boolean matched = false;

        int targetLength = target.length();
        int queryLength = query.length();

        if (targetLength >= queryLength && queryLength != 0) {

            int sequenceStartIndex = 0;
            int targetIndex = 0;
            int queryIndex = 0;
            queryLength = query.length();
            targetLength = target.length();

            int currentGaps = 0;
            ArrayList<MatchRange> matchedRanges = new ArrayList<MatchRange>();

            while(targetIndex < targetLength && queryIndex < queryLength) {

                char targetChar = target.charAt(targetIndex);
                char queryChar = query.charAt(queryIndex);

                targetChar = rules.normalize(targetChar);
                // Non-searchable target characters are skipped. Inside a started sequence they
                // count as gaps, so the range covers them. Example: target "a-b", query "ab", '-'
                // not searchable gives 0..3.
                if(rules.isSearchable(targetChar)) {

                    if(rules.hasAlternate(targetChar)) {
                        targetChar = rules.toBase(targetChar);
                    }

                    // Both the target and the query character are reduced to their base.
                    queryChar = rules.normalize(queryChar);
                    if(rules.hasAlternate(queryChar)) {
                        queryChar = rules.toBase(queryChar);
                    }

                    if(targetChar == queryChar) {

                        if(queryIndex == queryLength-1) {
                            // Range length is the query length plus the skipped gaps.
                            matchRanges.add(new MatchRange(sequenceStartIndex, sequenceStartIndex + queryLength + currentGaps));
                            for(MatchRange range : matchRanges) {
                                markRange(builder, range);
                            }
                            mask = builder.toString();
                            matched = true;
                            break;
                        }

                        targetIndex += 1;
                        queryIndex += 1;
                    }
                    else {
                        // After a partial match, the search restarts one past the sequence start.
                        // After a mismatch at query index 0, the target index moves on.
                        targetIndex = queryIndex == 0 ? targetIndex + 1 : sequenceStartIndex + 1;
                        currentGaps = 0;
                        queryIndex = 0;
                        sequenceStartIndex = targetIndex;
                    }
                }
                else {
                    if(queryIndex != 0) {
                        currentGaps += 1;
                    } else {
                        // No sequence started yet, so it starts after the skipped character
                        sequenceStartIndex = targetIndex + 1;
                    }
                    ++targetIndex;
                }
            }

            if(!matchedRanges.isEmpty()) {
                matchRanges.addAll(matchedRanges);
                for (MatchRange range : matchRanges) {
                    markRange(builder, range);
                }
                mask = builder.toString();
                matched = true;
            }
        }

        return matched;
    }

    /**
     * Match a two-character query against the first characters of the first word of the target
     * and of one of the following words.
     */
    boolean matchWords(String target, String query, ArrayList<MatchRange> matchRanges) {

        if(TextUtils.isEmpty(target)) {
            return false;
        }

        StringBuilder builder = new StringBuilder();
        appendZeros(builder, target.length());
        mask = builder.toString();
        boolean matched = false;

        int targetLength = target.length();
        int queryLength = query.length();

        // Word matching only handles queries of exactly two characters.
        if(targetLength >= queryLength && queryLength == 2) {

            // Splits on single spaces only. A name with no space yields one term and cannot match.
            String[] terms = target.split(" ");
            if(terms != null && terms.length > 1) {
                // The first word must start with query[0]. Its result is not checked here but
                // through the size test below.
                matchFirstWord(target, terms[0], query, 0, matchRanges);
                for(int i=1; i<terms.length; ++i) {
                    // The first later word whose initial matches query[1] is used.
                    if(matchFirstWord(target, terms[i], query, 1, matchRanges)) {
                        break;
                    }
                }
            }

            // Expects matchRanges to be empty on entry, so exactly two ranges means both initials
            // matched.
            if(matchRanges.size() == 2) {
                for(MatchRange range : matchRanges) {
                    markRange(builder, range);
                }
                mask = builder.toString();
                matched = true;
            }

        }

        return matched;
    }

    private boolean matchFirstWord(String target, String part, String query, int queryCharIndex, ArrayList<MatchRange> matchRanges) {

        boolean matched = false;

        if(!TextUtils.isEmpty(part) && !TextUtils.isEmpty(target) && queryCharIndex >= 0 && queryCharIndex < query.length()) {

            char c = part.charAt(0);

            c = rules.normalize(c);
            if(rules.isSearchable(c)) {

                if(rules.hasAlternate(c)) {
                    c = rules.toBase(c);
                }

                char qc = rules.normalize(query.charAt(queryCharIndex));
                if(rules.hasAlternate(qc)) {
                    qc = rules.toBase(qc);
                }

                if(c == qc) {
                    // The first word starts target; a later word is located by its preceding space.
                    int index = queryCharIndex == 0 ? target.indexOf(part) : target.indexOf(" " + part);
                    if(index > -1) {
                        int start = queryCharIndex == 0 ? index : index + 1;
                        // Marks only the initial letter as a one-character range.
                        matchRanges.add(new MatchRange(start, start+1));
                        matched = true;
                    }
                }
            }
        }

        return matched;
    }

}
