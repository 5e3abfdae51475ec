package com.dortatra.wcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class URITest {

    @Test
    public void parsesSipUriIntoItsParts() {
        URI uri = new URI("\"Bob\" <sip:+15551234567@ims.example.org:5060;user=phone>");
        assertEquals("sip", uri.getScheme());
        assertEquals("+15551234567", uri.getUsername());
        assertEquals("ims.example.org", uri.getHost());
        assertEquals(5060, uri.getPort());
        assertEquals("Bob", uri.getAlias());
        assertEquals("phone", uri.getParameters().get("user"));
        assertTrue(uri.isValid());
    }
}
