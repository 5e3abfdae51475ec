package com.dortatra.wcl.sdk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeSMSTest {

    @Test
    public void pendingSmsSurvivesSerializationAndTruncatedDataIsRefused() {
        NativeSMS sms = new NativeSMS();
        sms.setNativeId(42);
        sms.setTimestamp(1700000000000L);
        sms.setStateTimestamp(1700000001000L);
        sms.setIncoming(true);
        sms.setDisplayed(false);
        sms.setState(NativeSMS.State.DELIVERED);
        sms.setPeer("+15551234567");
        sms.setContent("Ol\u00e1 \u20ac5");
        sms.setNetworkId("net-1");
        byte[] bytes = sms.serialize();

        NativeSMS back = new NativeSMS();
        assertTrue(back.deserialize(bytes));
        assertEquals(42, back.getNativeId());
        assertEquals(1700000000000L, back.getTimestamp());
        assertEquals(1700000001000L, back.getStateTimestamp());
        assertTrue(back.isIncoming());
        assertFalse(back.isDisplayed());
        assertEquals(NativeSMS.State.DELIVERED, back.getState());
        assertEquals("+15551234567", back.getPeer());
        assertEquals("Ol\u00e1 \u20ac5", back.getContent());
        assertEquals("net-1", back.getNetworkId());

        assertFalse(new NativeSMS().deserialize(Arrays.copyOf(bytes, bytes.length - 2)));
        assertFalse(new NativeSMS().deserialize(new byte[10]));
        assertFalse(new NativeSMS().deserialize(null));
    }
}
