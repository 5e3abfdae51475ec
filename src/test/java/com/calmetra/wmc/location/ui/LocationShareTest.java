package com.calmetra.wmc.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Core;

/**
 * Location sharing from a 1:1 chat: the chat opens the location screen, whose map follows the
 * device's position; sharing it hands the position back to the chat, which sends it to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Before
    public void setUp() throws Exception {
        Core.reset();
        TestApp.startService();
    }

    @Test
    public void mapShowsCurrentPositionAndShareSendsItToThePeer() {
        // the user has moved: the phone's position fix follows
        standin.Phone.position(51.5007, -0.1246);

        URI bob = new URI("tel:+15551234567");
        // the app knows Bob's capabilities already, so the chat picks the chat tech and not SMS
        CapabilitiesManager.getInstance().requestCapabilities(bob, null);
        idle();
        Activity chat = Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.LocationIntents.createGeoLocationIntent(app, bob)).setup().get();
        idle();
        TestApp.closeGuide((SingleChatActivity) chat);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(LocationActivity.class.getName(), picker.intent.getComponent().getClassName());

        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, picker.intent).setup().get();
        idle();
        LocationFragment fragment = (LocationFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.currentLocationMarker);
        assertEquals(51.5007, fragment.currentLocationMarker.getPosition().latitude, 1e-6);
        assertEquals(-0.1246, fragment.currentLocationMarker.getPosition().longitude, 1e-6);
        assertEquals(51.5007, fragment.mMap.getCameraPosition().target.latitude, 1e-6);

        fragment.actionBar.findViewWithTag("Share").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();

        HistoryFilter filter = new HistoryFilter();
        filter.setUri(bob);
        final List<Entry> history = new ArrayList<Entry>();
        HistoryAPI.loadHistoryFiltered(entries -> history.addAll(entries), filter, false);
        idle();
        assertEquals(1, history.size());
        Location sent = ((LocationEntry) history.get(0)).getData();
        assertEquals(51.5007, sent.getLatitude(), 1e-6);
        assertEquals(-0.1246, sent.getLongitude(), 1e-6);
        assertEquals(12f, sent.getPrecision(), 1e-3);
        assertEquals(Location.LocationType.LOC_OWN_LOCATION, sent.getLocationType());
        assertEquals(FileTransferInfo.State.FT_STATE_DELIVERED, sent.getState());
    }
}
