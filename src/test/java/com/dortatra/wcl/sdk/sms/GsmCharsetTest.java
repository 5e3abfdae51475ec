package com.dortatra.wcl.sdk.sms;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GsmCharsetTest {

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    private static void assertParts(int parts, int left, String text) {
        Pair<Integer, Integer> info = GsmCharset.getGSMEncondingInfo(text);
        assertEquals("parts", parts, (int) info.first);
        assertEquals("left", left, (int) info.second);
    }

    @Test
    public void countsPartsAndCharactersLeftForGsmAndUcs2Texts() {
        assertParts(1, 160, "");
        assertParts(1, 0, repeat("a", 160));
        assertParts(2, 145, repeat("a", 161));
        assertParts(1, 0, repeat("\u20ac", 80));
        assertParts(1, 0, repeat("\u00e9", 160));
        assertParts(1, 69, "\u4f60");
        assertParts(2, 63, repeat("\u00e1", 71));
    }

    @Test
    public void conversionStripsAccentsOutsideTheAlphabetAndReplacesTheRest() {
        GsmCharset.GSMConvertedTextData data = GsmCharset.utfToGsmString("Ol\u00e1 \u00e7\u00fa \u00e9\u00e0 {\u4f60}");
        assertEquals("Ola cu \u00e9\u00e0 {?}", data.getText());
        assertEquals(1, data.getPartsCount());
        assertEquals(160 - 15, data.getRemainingChars());
    }
}
