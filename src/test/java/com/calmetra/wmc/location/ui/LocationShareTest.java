package com.calmetra.wmc.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calmetra.wmc.TestApp;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Core;

/**
 * Location sharing from a 1:1 chat: the chat opens the location screen, whose map follows the
 * device's position; sharing it hands the position back to the chat, which sends it to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final URI bob = new URI("tel:+15551234567");
    private ActivityController<SingleChatActivity> chat;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Before
    public void setUp() throws Exception {
        Core.reset();
        TestApp.startService();
    }

    @After
    public void leave() {
        // the chat's views would outlive this test's core
        chat.pause().stop();
    }

    /** Bob's chat, opened to share a location: it starts the location screen. */
    private Activity openChat() {
        // the app knows Bob's capabilities already, so the chat picks the chat tech and not SMS
        CapabilitiesManager.getInstance().requestCapabilities(bob, null);
        idle();
        chat = Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.LocationIntents.createGeoLocationIntent(app, bob)).setup();
        idle();
        TestApp.closeGuide(chat.get());
        return chat.get();
    }

    /** The slider list shown now (the one it replaced stays, hidden). */
    private static ListView slider(Activity screen) {
        LocationFragment fragment = (LocationFragment) ((LocationActivity) screen).getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment.getListFragment().getView().findViewById(R.id.slider_list_view);
    }

    /** The texts with {@code id} in the rows of the slider shown now. */
    private static List<String> rows(Activity screen, int id) {
        return TestApp.shown(slider(screen), id);
    }

    /** Taps (or, {@code hold}, long-presses) the slider's row titled {@code title}. */
    private static void clickRow(Activity screen, String title, boolean... hold) {
        ListView list = slider(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.shown(list.getChildAt(i), R.id.tv_location_entry_title).contains(title)) {
                if (hold.length > 0) list.getChildAt(i).performLongClick(); else list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + TestApp.shown(list, R.id.tv_location_entry_title));
    }

    @Test
    public void mapShowsCurrentPositionAndShareSendsItToThePeer() {
        // the user has moved: the phone's position fix follows
        standin.Phone.position(51.5007, -0.1246);

        Activity chat = openChat();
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

    @Test
    public void aFavouriteSavedFromMyLocationIsListedRenamedAndRemoved() {
        // the phone's own position, whatever the nearby-places search (an outside host) answers
        standin.Phone.position(51.5007, -0.1246);
        Activity chat = openChat();
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        idle();

        screen.findViewById(R.id.iv_button_favorites).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCurrentFocus()).setText("Home");
        dialog.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(Arrays.asList("My location", "Favourite places"), rows(screen, R.id.tv_location_entry_title));
        assertEquals(Arrays.asList("1"), rows(screen, R.id.tv_location_entry_detail));

        clickRow(screen, "Favourite places");
        assertEquals(Arrays.asList("Home"), rows(screen, R.id.tv_location_entry_title));
        clickRow(screen, "Home");
        final List<Place> saved = new ArrayList<Place>();
        GeolocationAPI.listPlaces(places -> saved.addAll(places));
        idle();
        assertEquals(1, saved.size());
        assertEquals(51.5007, saved.get(0).getLatitude(), 1e-6);
        assertEquals(-0.1246, saved.get(0).getLongitude(), 1e-6);

        // a long press on the favourite offers Rename and Remove from favourites
        clickRow(screen, "Home", true);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        assertEquals(Arrays.asList("Rename", "Remove from favourites"), TestApp.shown(options, R.id.tv_dialog_main_text));
        options.performItemClick(options.getChildAt(0), 0, 0);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCurrentFocus()).setText("Work");
        dialog.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals(Arrays.asList("Work"), rows(screen, R.id.tv_location_entry_title));

        // removed: no favourite is left, so the list goes back
        clickRow(screen, "Work", true);
        options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(1), 1, 1);
        idle();
        assertEquals(Arrays.asList("My location"), rows(screen, R.id.tv_location_entry_title));
        saved.clear();
        GeolocationAPI.listPlaces(places -> saved.addAll(places));
        idle();
        assertEquals(0, saved.size());
    }
}
