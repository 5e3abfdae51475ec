package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkifyTest {

    private static List<String> links(SpannableString text) {
        List<String> urls = new ArrayList<String>();
        for (LinkClickSpan span : text.getSpans(0, text.length(), LinkClickSpan.class)) {
            urls.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " -> " + span.url);
        }
        return urls;
    }

    @Test
    public void messageLinksGetSchemesAndShortNumbersAndMentionsStayPlain() {
        SpannableString text = new SpannableString(
                "Call +1 (555) 123-4567 or see HTTPS://Example.org/a, mail bob@example.org, code 12-34, @example.com");
        Linkify.linkifySpannable(text, 1 | 2 | 4, null);

        assertEquals(Arrays.asList(
                "+1 (555) 123-4567 -> tel:+15551234567",
                "HTTPS://Example.org/a -> https://Example.org/a",
                "bob@example.org -> mailto:bob@example.org"), links(text));

        SpannableString plain = new SpannableString("see www.example.org");
        assertFalse(Linkify.linkifySpannable(plain, 0, null));
        assertEquals(0, links(plain).size());
    }
}
