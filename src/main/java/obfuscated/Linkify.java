package obfuscated;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.MovementMethod;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import com.calmetra.wmc.components.LongPressLinkMovementMethod;
import com.calmetra.wmc.components.TappableSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web, e-mail, phone and map-address links in text and attaches LinkClickSpan spans. Mask
 * bits: 1 web, 2 e-mail, 4 phone, 8 map address.
 */
public class Linkify {
    
    public interface MatchTransform {
        public String transform(Matcher match);
    }

    public interface SpanFilter {
        /**
         * @param s The string in which the match was found.
         * @param start The start offset of the match.
         * @param end The end offset of the match.
         * @return True if this is an acceptable match.
         */
        public boolean accept(CharSequence s, int start, int end);
    }
    
    /**
     * Shared stateless instances, reused by every call.
     */
    public static final SpanFilter notMentionFilter = new NotMentionFilter();
    public static final SpanFilter minDigitsFilter = new MinDigitsFilter();
    public static final MatchTransform phoneTransform = new PhoneTransform();

    /**
     * Linkifies to a Spannable.
     * @param s
     * @param mask
     * @param callback
     * @return 
     */
    public static boolean linkifySpannable(Spannable s, int mask, ValueChecker callback) {
        if (mask == 0) {
            // No link types requested
            return false;
        } else {
            // Remove the existing link spans before linkifying again.
            TappableSpan spans[] = s.getSpans(0, s.length(), TappableSpan.class);
            // Removes every TappableSpan, including ones not created here, so linkifying the same
            // text twice does not stack spans.
            for (int i = spans.length - 1; i >= 0; i--) {
                s.removeSpan(spans[i]);
            }

            ArrayList<MediaInfo> links = new ArrayList<MediaInfo>();

            // Mask bits: 1 web URLs, 2 e-mail addresses, 4 phone numbers, 8 map addresses
            if ((mask & 1) != 0) {
                addPatternMatches(links, s, Patterns.WEB_URL, 1, new String[]{"http://", "https://", "rtsp://"}, notMentionFilter, null);
            }
            if ((mask & 2) != 0) {
                addPatternMatches(links, s, Patterns.EMAIL_ADDRESS, 2, new String[]{"mailto:"}, null, null);
            }
            if ((mask & 4) != 0) {
                addPatternMatches(links, s, Patterns.PHONE, 4, new String[]{"tel:"}, minDigitsFilter, phoneTransform);
            }
            if ((mask & 8) != 0) {
                addAddressMatches(links, s);
            }

            // Runs only after all matchers, because matches from different patterns may cover the
            // same characters.
            removeOverlaps(links);

            // No links found
            if (links.size() == 0) {
                return false;
            } else {
                for (MediaInfo link : links) {
                    // The length field holds the type bit set by the matchers, not a character
                    // count.
                    applySpan(link.label, link.length, link.startOffset, link.endOffset, s, callback);
                }
                return true;
            }
        }
    }

    /**
     * Linkifies to a TextView.
     * @param view
     * @param mask
     * @param callback
     * @return 
     */
    public static boolean linkifyTextView(TextView view, int mask, ValueChecker callback) {
        if (mask == 0) {
            // No link types requested
            return false;
        } else {
            boolean result = false;

            // Spannable text is changed in place. Other text is copied and only set back when a
            // link was found, so text without links stays untouched.
            if (view.getText() instanceof Spannable) {
                if (linkifySpannable((Spannable) view.getText(), mask, callback)) {
                    setLinkMovement(view);
                    result = true;
                }
            } else {
                SpannableString builder = SpannableString.valueOf(view.getText());
                if (linkifySpannable(builder, mask, callback)) {
                    setLinkMovement(view);
                    view.setText(builder);
                    result = true;
                }
            }

            return result;
        }
    }

    private static void setLinkMovement(TextView view) {
        MovementMethod movementMethod = view.getMovementMethod();
        // Replaces any movement method other than LongPressLinkMovementMethod, but only when the
        // view's links are clickable.
        if ((movementMethod == null || !(movementMethod instanceof LongPressLinkMovementMethod)) && view.getLinksClickable()) {
            view.setMovementMethod(LongPressLinkMovementMethod.getInstance());
        }
    }

    /**
     * Applies a span to {@param s} between indexes {@param start} to {@param end}
     * @param label Link target
     * @param type Link type
     * @param start
     * @param end
     * @param s
     * @param callback 
     */
    private static void applySpan(String label, int type, int start, int end, Spannable s, ValueChecker callback) {
        // The built link text is passed both as the span's label and as its url.
        LinkClickSpan clickableSpan = new LinkClickSpan(label, callback, label, type);
        // EXCLUSIVE_EXCLUSIVE: text typed at either edge of the link is not added to it.
        s.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param label The matched text, used if {@param transform} is null
     * @param prefixes List of accepted schemes
     * @param matcher Used if {@param transform} is not null
     * @param transform Used to transform and then match the link
     * @return A link with an adequate scheme
     */
    private static String buildLinkText(String label, String[] prefixes, Matcher matcher, MatchTransform transform) {
        // With a transform, the link comes from the matcher rather than the raw match, e.g. phone
        // matches reduced to digits and '+'.
        String result = (transform != null) ? transform.transform(matcher) : label;
        boolean foundPrefix = false;
        for (String prefix : prefixes) {
            // The registered prefix matches the start of the label
            // by ignoring upper and lower cases
            if (result.regionMatches(true, 0, prefix, 0, prefix.length())) {
                // The case differs, so replace the label's prefix with the registered one
                if (!result.regionMatches(false, 0, prefix, 0, prefix.length())) {
                    result = prefix + result.substring(prefix.length());
                }
                // We had found a prefix that has an identical prefix to the label
                foundPrefix = true;
                // Stop iterating we found the corresponding prefix
                break;
            }
        }
        if (!foundPrefix) {
            result = prefixes[0] + result;
        }
        return result;
    }

    /**
     * Process the pattern and its field and adds the values of the link if there are matches
     * @param links List with all links
     * @param s Spannable with the message
     * @param pattern Pattern to search for
     * @param type Represents the type of the link, identifies WEB_URLs, EMAIL_ADDRESSES, PHONE_NUMBERS or MAP_ADDRESSES
     * @param schemes This represents the list of schemes for the specific {@param pattern}
     * @param acceptWith SpanFilter used to determine if the link is accepted or not
     * @param transformWith MatchTransform used to transform the matched link or label to a proper link format.
     */
    private static void addPatternMatches(ArrayList<MediaInfo> links, Spannable s, Pattern pattern, int type, String[] schemes, SpanFilter acceptWith, MatchTransform transformWith) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Filters get the whole text and absolute offsets, so they can look at characters
            // before the match.
            boolean accept = acceptWith == null || acceptWith.accept(s, start, end);
            // Add the link only if: we don't have acceptWith filter or we have it and it returns true
            if (accept) {
                MediaInfo link = new MediaInfo();
                // The label may be rewritten, but the offsets always span the original match.
                link.label = buildLinkText(m.group(0), schemes, m, transformWith);
                link.startOffset = start;
                link.endOffset = end;
                link.length = type;
                // Store the link
                links.add(link);
            }
        }
    }

    private static void addAddressMatches(ArrayList<MediaInfo> links, Spannable s) {
        // offset counts the characters already consumed. findAddress only sees the remaining tail,
        // so one address is not found twice.
        int offset = 0;
        String addToString = s.toString();
        while (true) {
            String tmpAdd = WebView.findAddress(addToString);
            if (tmpAdd == null) {
                return;
            }
            int start = addToString.indexOf(tmpAdd);
            // Stop when the returned text cannot be located in the tail.
            if (start < 0) {
                break;
            }

            MediaInfo link = new MediaInfo();
            int end = start + tmpAdd.length();

            link.startOffset = offset + start;
            link.endOffset = offset + end;

            // The tail is cut before encoding, so a failed encoding skips this address instead of
            // finding it again forever.
            addToString = addToString.substring(end);
            offset += end;

            String query;
            try {
                query = URLEncoder.encode(tmpAdd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                continue;
            }
            // Example: "1 Main St" becomes "geo:0,0?q=1+Main+St"; the zero coordinates leave the
            // lookup to the query.
            link.label = "geo:0,0?q=" + query;
            links.add(link);
        }
    }

    /**
     * Sorts and eliminates overlaps 
     * @param links List of all link matches found
     */
    private static void removeOverlaps(ArrayList<MediaInfo> links) {
        // Sort the list from smallest to greatest startOffset
        // in case startOffsets are equal, sort by greatest endOffset first
        Collections.sort(links, new LinkMatchComparator());
        // Relies on the sort, which puts the longer match first when two start together. Only
        // neighbours are compared. Example: [0,10) and [5,8) drops [5,8); [0,5) and [3,12) drops
        // [0,5); equal lengths keep both.
        int len = links.size();
        int i = 0;
        while (i < len - 1) {
            MediaInfo a = links.get(i);
            MediaInfo b = links.get(i + 1);
            int remove = -1;

            // Both matches overlap
            if (a.startOffset <= b.startOffset && a.endOffset > b.startOffset) {
                if (b.endOffset <= a.endOffset) {
                    // b lies entirely within a
                    remove = i + 1;
                } else if ((a.endOffset - a.startOffset) > (b.endOffset - b.startOffset)) {
                    // a is a better match for these characters than b
                    remove = i + 1;
                } else if ((a.endOffset - a.startOffset) < (b.endOffset - b.startOffset)) {
                    // b is a better match for these characters than a
                    remove = i;
                }
                // If both matches are equally good, remove none of them to keep it permissive

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    // i is not advanced, so the remaining match is compared with its new
                    // neighbour.
                    continue;
                }
            }
            i++;
        }
    }
}
