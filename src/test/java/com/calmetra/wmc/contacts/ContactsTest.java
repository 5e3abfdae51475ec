package com.calmetra.wmc.contacts;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileActivity;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.calmetra.wmc.contacts.sync.NotifierService;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ContactsApp;
import standin.Core;

/**
 * The phone's address book (the default contacts source) as the contacts tab shows it: a contact listed,
 * its profile, blocking its number, searching, the core's capability polling, the blocked contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String NUMBER = "+15550123456";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        ContactManager.invalidateInstance();
        home = TestApp.launch();
    }

    @After
    public void tearDown() {
        assertNull(TestApp.crash());
        Core.reset();
    }

    @Test
    public void searchOfferedOnTheContactsTab() {
        add("Ada Lovelace", NUMBER);
        contactsTab();
        View search = ((ActionBar) home.get().findViewById(R.id.ab_contacts_actionbar)).findActionView("Search");
        assertTrue("no Search", search != null && search.isShown());
        search.performClick();
        idle();
        assertTrue(home.get().findViewById(R.id.ab_contact_list_search_actionbar).isShown());
    }

    @Test
    public void capabilitiesPolledWhileTheContactsTabIsOpen() throws InterruptedException {
        add("Ada Lovelace", NUMBER);
        contactsTab();
        // a new contact: the app hands the core the numbers to poll, the core reports each one
        add("Bob Byron", "+15550199999");
        idle();
        // the list takes the reports after half a second, on a timer thread
        Thread.sleep(1000);
        idle();
        assertTrue(CapabilitiesManager.getInstance().getStatus().getTotal() > 0);
        assertEquals(0, CapabilitiesManager.getInstance().getStatus().getRemaining());
    }

    @Test
    public void blockedContactListedAmongTheBlocked() {
        add("Bob Byron", "+15550199999");
        BlackListManager.getInstance().blockNumber(add("Ada Lovelace", NUMBER).getPhoneNumbers().get(0).getUri(), null);
        idle();
        // More → Contacts → Blocked contacts
        ContactDiscoveryTest.more(home, "Contacts", "Blocked contacts");
        ContactPickerActivity blocked = TestApp.show(ContactPickerActivity.class);
        ListView list = blocked.findViewById(R.id.lv_contacts_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.addAll(TestApp.shown(row, R.id.tv_contact_list_letter));
            rows.addAll(TestApp.shown(row, R.id.tv_contact_first_name));
        }
        assertEquals(Arrays.asList("Blocked", "Ada", "Not blocked", "B", "Bob"), rows);
    }

    @Test
    public void contactCallingShowsItsNameAsTypedOnTheCallScreen() {
        Contact added = new Contact(0, null, "<3 Sarah");
        added.addPhoneNumber(new PhoneNumber(NUMBER));
        ContactManager.getInstance().addContact(added, null);
        idle();
        idle();
        standin.Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        assertEquals("<3 Sarah", text(show(CallsIngoingCallActivity.class), R.id.tv_call_name));
    }

    @Test
    public void addressBookContactIsListedOpensItsProfileAndIsBlocked() {
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CONTACTS_TAB")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class)
                .putExtra(PKG + ".intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis()));
        idle();
        Contact added = new Contact(0, null, "Ada Lovelace");
        added.addPhoneNumber(new PhoneNumber(NUMBER));
        ContactManager.getInstance().addContact(added, null);
        // the phone's address book tells the app, which reads it again within ten seconds
        idle();
        idle();

        ListView list = (ListView) home.get().findViewById(R.id.lv_contacts_list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_contact_first_name);
            if (name != null && "Ada".contentEquals(name.getText())) {
                row = i;
            }
        }
        assertTrue("contact not listed", row >= 0);
        assertTrue("list left hidden behind the empty message", list.isShown());
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        idle();
        Activity profile = show(ContactProfileActivity.class);
        assertEquals("Ada", text(profile, R.id.tv_contact_profile_firstname));
        assertEquals("Lovelace", text(profile, R.id.tv_contact_profile_surname));
        assertEquals(NUMBER, text(profile, R.id.tv_contact_profile_details_header_field_data));

        Contact listed = ContactManager.getInstance().getAllContacts().iterator().next();
        final URI uri = listed.getPhoneNumbers().get(0).getUri();
        final boolean[] blocked = {false};
        BlackListManager.getInstance().blockNumber(uri, (peer, success, current, previous) -> blocked[0] = success);
        idle();
        assertTrue(blocked[0]);
        boolean held = false;
        for (URI entry : BlacklistAPI.getBlacklist().keySet()) {
            held |= NUMBER.equals(entry.getUsername(false));
        }
        assertTrue("the core's block list lacks the number", held);
        assertTrue(BlackListUtils.isContactBlocked(listed));
        // the blocked number's call is refused by the core: nothing rings
        standin.Peer.incomingCall(NUMBER, false);
        idle();
        assertNull(TestApp.nextActivity());
        assertNull(TestApp.crash());
    }

    @Test
    public void contactViewedInTheContactsAppHasItsCapabilitiesFetched() throws Exception {
        add("Ada Lovelace", NUMBER);
        // the app's sync gives Ada a raw contact of its account, whose notify service the contacts app starts on a view
        List<String> told = ContactsApp.view("Ada Lovelace");
        for (long end = System.currentTimeMillis() + 30000; told.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
            told = ContactsApp.view("Ada Lovelace");
        }
        assertEquals(1, told.size());
        Intent view = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifierService.class.getName(), view.getComponent().getClassName());

        final List<String> fetched = new ArrayList<>();
        CapabilityAPI.EventCapabilitiesUpdatedCallback listener = caps -> fetched.add(caps.getUri().getUsername(false));
        CapabilityAPI.subscribeCapabilitiesUpdatedEvent(listener);
        Robolectric.buildService(NotifierService.class, view).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 10000; fetched.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
        }
        CapabilityAPI.unsubscribeCapabilitiesUpdatedEvent(listener);
        assertEquals(Arrays.asList(NUMBER), fetched);
    }

    @Test
    public void phoneContactEditedInThePhonesEditorIsListedChanged() {
        // More → Contacts → "Edit contacts in this app" off: Edit opens the phone's contacts app
        AppPreferences.setJoynEditScreenEnabled(false);
        Contact gil = add("Gil Green", NUMBER);
        for (boolean save : new boolean[] {false, true}) {
            ContactUtils.startContactEdit(home.get(), IntentCreator.ContactIntents.createEditContactIntent(home.get(), gil));
            Intent edit = TestApp.nextActivity();
            android.content.pm.ResolveInfo editor = home.get().getPackageManager().resolveActivity(edit, 0);
            assertTrue("no editor for " + edit, editor != null);
            Activity shown = Robolectric.buildActivity(ContactsApp.Editor.class, edit).setup().get();
            ViewGroup form = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Gil Green", ((TextView) form.getChildAt(0)).getText().toString());
            assertEquals(NUMBER, ((TextView) form.getChildAt(1)).getText().toString());
            ((TextView) form.getChildAt(0)).setText("Gil Grey");
            if (save) {
                form.getChildAt(form.getChildCount() - 1).performClick();
            } else {
                shown.onBackPressed();
            }
            idle();
            assertTrue(shown.isFinishing());
        }
        // the app reads the phone's contacts again on threads of its own
        List<String> names = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30000; !names.equals(Arrays.asList("Gil Grey")) && System.currentTimeMillis() < end; idle()) {
            names.clear();
            for (Contact c : ContactManager.getInstance().getAllContacts()) {
                names.add(c.getFirstName() + " " + c.getSurname());
            }
        }
        assertEquals(Arrays.asList("Gil Grey"), names);
    }

    /** Adds a contact to the phone's address book, which tells the app: it reads it again on threads of its own. */
    private static Contact add(String name, String number) {
        Contact added = new Contact(0, null, name);
        added.addPhoneNumber(new PhoneNumber(number));
        ContactManager.getInstance().addContact(added, null);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idle();
            for (Contact c : ContactManager.getInstance().getAllContacts()) {
                if (name.equals(c.getDisplayName())) {
                    return c;
                }
            }
        }
        throw new AssertionError("no contact " + name);
    }

    private void contactsTab() {
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CONTACTS_TAB")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class)
                .putExtra(PKG + ".intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis()));
        idle();
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
