package com.dortatra.wcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneNumberUtilsTest {

    @Before
    public void setUp() {
        PhoneNumberUtils.setDefaultCountryCode("351");
        PhoneNumberUtils.setInternationalDialingPrefixes(new ArrayList<String>(Arrays.asList("00")));
        PhoneNumberUtils.setInternationalReplaceByCountryCode(new ArrayList<String>(Arrays.asList("0")));
        PhoneNumberUtils.setAllowCountryCodeDup(true);
    }

    @After
    public void tearDown() {
        PhoneNumberUtils.setDefaultCountryCode("");
    }

    @Test
    public void internationalFormatAppliesPrefixRulesAndLeavesShortCodesAndServiceCodes() {
        assertEquals("+351912345678", PhoneNumberUtils.toInternationalFormat("0912 345 678"));
        assertEquals("+442079460000", PhoneNumberUtils.toInternationalFormat("00 44 20 7946 0000"));
        assertEquals("+34912345678", PhoneNumberUtils.toInternationalFormat("912345678", "34"));
        assertEquals("+351912345678", PhoneNumberUtils.toInternationalFormat("912345678"));
        assertEquals("1234", PhoneNumberUtils.toInternationalFormat("1234"));
        assertEquals("*#06#", PhoneNumberUtils.toInternationalFormat("*#06#"));
        assertEquals("abc", PhoneNumberUtils.toInternationalFormat("abc"));
    }

    @Test
    public void countryCodeIsNotDoubledWhenDuplicatesAreDisallowed() {
        assertEquals("+351351912345678", PhoneNumberUtils.toInternationalFormat("351912345678"));
        PhoneNumberUtils.setAllowCountryCodeDup(false);
        assertEquals("+351912345678", PhoneNumberUtils.toInternationalFormat("351912345678"));
    }

    @Test
    public void localNumberGetsNoWrongCodeWhenNoDefaultCountryCodeIsSet() {
        PhoneNumberUtils.setDefaultCountryCode("");
        PhoneNumberUtils.setAllowCountryCodeDup(false);
        assertEquals("0912345678", PhoneNumberUtils.toInternationalFormat("0912345678"));
        assertEquals("+34912345678", PhoneNumberUtils.toInternationalFormat("912345678", "34"));
    }

    @Test
    public void sameNumberInNationalAndInternationalFormsMatches() {
        assertTrue(PhoneNumberUtils.sameAs("+351 912 345 678", "912345678"));
        assertTrue(PhoneNumberUtils.sameAs("*31#912345678", "+351912345678"));
        assertFalse(PhoneNumberUtils.sameAs("+34912345678", "912345678"));
        assertEquals("912345678", PhoneNumberUtils.toCleanFormat("*31#912345678#"));
    }

    @Test
    public void validatesNumbersAndRecognisesUssdAndForeignNumbers() {
        assertTrue(PhoneNumberUtils.isValidNumber(" (21) 123-45 "));
        assertFalse(PhoneNumberUtils.isValidNumber("12a45"));
        assertFalse(PhoneNumberUtils.isValidNumber(""));
        assertFalse(PhoneNumberUtils.isValidNumber(null));
        assertTrue(PhoneNumberUtils.isUSSD("*100#"));
        assertTrue(PhoneNumberUtils.isUSSD("**21*912345678#"));
        assertFalse(PhoneNumberUtils.isUSSD("912345678"));
        assertTrue(PhoneNumberUtils.isForeignNumber("+34912345678"));
        assertFalse(PhoneNumberUtils.isForeignNumber("0912345678"));
        assertFalse(PhoneNumberUtils.isForeignNumber("1234"));
    }
}
