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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class URIUtilsTest {

    @Before
    public void setUp() {
        PhoneNumberUtils.setDefaultCountryCode("351");
        URIUtils.setDefaultHost("ims.example.org");
    }

    @After
    public void tearDown() {
        PhoneNumberUtils.setDefaultCountryCode("");
        URIUtils.setDefaultHost("com.dortatra.wcl");
        URIUtils.setEnforceTelURIInternational(false);
    }

    @Test
    public void comparesTheSamePeerAcrossSchemes() {
        URI tel = new URI("tel:+351912345678");
        assertTrue(URIUtils.compare(new URI("sip:+351912345678@ims.example.org;user=phone"), tel));
        assertTrue(URIUtils.compare(tel, new URI("tel:912345678")));
        assertTrue(URIUtils.compare(new URI("sms:912345678"), tel));
        assertTrue(URIUtils.compare(new URI("sip:bob@ims.example.org"), new URI("sip:bob@ims.example.org")));
        assertFalse(URIUtils.compare(new URI("sip:bob@ims.example.org"), new URI("sip:bob@other.example.org")));
        assertFalse(URIUtils.compare(new URI("sip:+351912345678@other.example.org"), tel));
        assertFalse(URIUtils.compare(tel, new URI("tel:+34912345678")));
    }

    @Test
    public void convertsBetweenTelSipAndMessagingSchemes() {
        URI tel = new URI("tel:+351912345678");
        URIUtils.convertURI(tel, URIUtils.Schema.SCHEMA_SIP);
        assertEquals("sip", tel.getScheme());
        assertEquals("ims.example.org", tel.getHost());
        assertEquals("phone", tel.getParameters().get("user"));

        URIUtils.convertURI(tel, URIUtils.Schema.SCHEMA_SMS);
        assertEquals("sms", tel.getScheme());
        assertEquals("", tel.getHost());

        URI sms = new URI("sms:+351912345678");
        URIUtils.convertURI(sms);
        assertEquals("tel", sms.getScheme());
        assertEquals("+351912345678", sms.getUsername());

        URI name = new URI("sip:alice@ims.example.org");
        URIUtils.convertURI(name, URIUtils.Schema.SCHEMA_TEL);
        assertEquals("sip", name.getScheme());
    }

    @Test
    public void validationCompletesANationalNumberWithContextAndDefaultHost() {
        URIUtils.setEnforceTelURIInternational(true);
        URI bare = new URI("912345678");
        assertEquals("tel", bare.getScheme());
        assertEquals("+351912345678", bare.getUsername());

        URIUtils.setEnforceTelURIInternational(false);
        URI national = new URI("912345678");
        assertEquals("ims.example.org", national.getUsernameParams().get("phone-context"));

        URI service = new URI("tel:*100#");
        URIUtils.validateURI(service);
        assertEquals("sip", service.getScheme());
        assertEquals("ims.example.org", service.getHost());
    }

    @Test
    public void escapedUsernameKeepsItsAccentedLetters() {
        assertEquals("jos\u00e9", new URI("sip:jos%C3%A9@ims.example.org").getUsername());
    }

    @Test
    public void telWithANumericPhoneContextBecomesSipOnTheDefaultHost() {
        URI tel = new URI("tel:912345678;phone-context=+351");
        URIUtils.convertURI(tel, URIUtils.Schema.SCHEMA_SIP);
        assertEquals("sip", tel.getScheme());
        assertEquals("ims.example.org", tel.getHost());
    }
}
