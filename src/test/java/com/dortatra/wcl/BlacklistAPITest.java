package com.dortatra.wcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Core;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlacklistAPITest {

    private static final long CHAT = 1L;
    private static final long VOICE = 4L;

    private final List<Long> events = new ArrayList<Long>();

    @Before
    public void setUp() {
        Core.reset();
    }

    @Test
    public void blockedNumberIsReportedOnceToItsWatcherAndUnblockedQuietlyAfterUnsubscribe() {
        URI number = new URI("tel:+15551234567");
        BlacklistAPI.BlacklistChangedEventCallback watcher = (uri, current, previous) -> events.add(current);
        BlacklistAPI.subscribeBlacklistChangedFilteredEvent(watcher, number);
        BlacklistAPI.subscribeBlacklistChangedFilteredEvent(watcher, number);
        BlacklistAPI.subscribeBlacklistChangedFilteredEvent(watcher, new URI("tel:+15559999999"));
        final List<Boolean> results = new ArrayList<Boolean>();

        BlacklistAPI.addToBlacklistWithCallback((uri, success, current, previous) -> results.add(success), number, CHAT);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertEquals(1, events.size());
        assertEquals(CHAT, (long) events.get(0));
        assertTrue(BlacklistAPI.isBlackListed(number, CHAT));
        assertFalse(BlacklistAPI.isBlackListed(number, VOICE));

        BlacklistAPI.unsubscribeBlacklistChangedFilteredEvent(watcher);
        BlacklistAPI.removeFromBlacklistWithCallback(null, number, CHAT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertFalse(BlacklistAPI.isBlackListed(number, CHAT));
    }
}
