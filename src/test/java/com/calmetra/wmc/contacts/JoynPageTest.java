package com.calmetra.wmc.contacts;

import static com.calmetra.wmc.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts tab's Joyn page follows the core's polling runs while it is shown. In a class of its
 * own: the app subscribes to the core's capability events once per test process.
 */
@RunWith(RobolectricTestRunner.class)
public class JoynPageTest {

    private ActivityController<TabNavActivity> home;

    @Test
    public void contactWhoLostTheServiceLeavesTheJoynPageAtThePollingRun() throws Exception {
        TestApp.catchCrashes();
        home = TestApp.launch();
        String ada = "+15550177777";
        Contact added = new Contact(0, null, "Ada Lovelace");
        added.addPhoneNumber(new PhoneNumber(ada));
        ContactManager.getInstance().addContact(added, null);
        home.newIntent(new Intent("com.singtel.wavee.release.intent.action.ACTION_GO_CONTACTS_TAB")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class)
                .putExtra("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis()));
        idle();
        // a polling run of the core over Ada's number finds her with the service, the next one without
        CapabilityAPI.addToPooling(new URI("tel:" + ada));
        CapabilityAPI.runPolling(com.dortatra.wcl.CapabilitiesDefinitions.CapabilitiesTech.TECH_OPTIONS);
        assertEquals(Arrays.asList("Ada"), joynPage(false));
        standin.ShadowCapabilityAPI.setFeatures(new URI("tel:" + ada));
        CapabilityAPI.runPolling(com.dortatra.wcl.CapabilitiesDefinitions.CapabilitiesTech.TECH_OPTIONS);
        assertEquals(new ArrayList<String>(), joynPage(true));
        assertNull(TestApp.crash());
    }

    /** The first names the Joyn page lists once it is ({@code empty}) or isn't empty, or after ten seconds. */
    private List<String> joynPage(boolean empty) throws InterruptedException {
        // the list takes the reports after half a second, on a timer thread, and loads the page on a thread of its own
        for (long end = System.currentTimeMillis() + 10000; joynPage(home.get().getSupportFragmentManager()).isEmpty() != empty
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            idle();
        }
        return joynPage(home.get().getSupportFragmentManager());
    }

    /** The first names the contacts tab's Joyn page lists. */
    private static List<String> joynPage(android.support.v4.app.FragmentManager fragments) {
        for (android.support.v4.app.Fragment page : fragments.getFragments()) {
            if (page instanceof com.calmetra.wmc.contacts.list.ui.ContactsListFragment && ((com.calmetra.wmc.contacts.list.ui.ContactsListFragment) page)
                    .getDisplayMode() == ContactListConstants.ContactsListPage.ANDROID_JOYN) {
                ListView list = page.getView().findViewById(R.id.lv_contacts_list);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    names.addAll(TestApp.shown(list.getAdapter().getView(i, null, list), R.id.tv_contact_first_name));
                }
                return names;
            }
            List<String> nested = page.isAdded() ? joynPage(page.getChildFragmentManager()) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
