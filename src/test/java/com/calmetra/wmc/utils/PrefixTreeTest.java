package com.calmetra.wmc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefixTreeTest {

    @Test
    public void emoticonCodesMatchLongestFirstFromTheEarliestPosition() {
        PrefixTree<String> codes = new PrefixTree<String>();
        codes.put(":)", "smile");
        codes.put(":-)", "smile2");
        codes.put(":-))", "laugh");
        codes.put(":-D", "grin");

        TrieMatch<String> first = codes.matchAt("hi :-)) and :-D", 0);
        assertEquals(3, first.start());
        assertEquals(7, first.end());
        assertEquals("laugh", first.value());

        TrieMatch<String> next = codes.matchAt("hi :-)) and :-D", first.end());
        assertEquals(12, next.start());
        assertEquals("grin", next.value());

        TrieMatch<String> partial = codes.matchAt("a :-( b :-", 0);
        assertFalse(partial.isFound());

        assertEquals("smile2", codes.matchAt(":-)x", 0).value());
    }
}
