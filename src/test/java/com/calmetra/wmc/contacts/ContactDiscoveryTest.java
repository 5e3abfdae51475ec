package com.calmetra.wmc.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Address-book scans run the core's discovery poll, and contacts found to have the service since
 * the last poll are shown in the new RCS contacts dialog. In a class of its own: the app starts its
 * discovery on a start-up task, which runs once per test process.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDiscoveryTest {

    @Test
    public void contactsFoundRcsByAnAddressBookScanAreShown() throws Exception {
        TestApp.catchCrashes();
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.NAB);
        ContactManager.invalidateInstance();
        ActivityController<TabNavActivity> home = TestApp.launch();
        Contact bob = new Contact(0, null, "Bob Byron");
        bob.addPhoneNumber(new PhoneNumber("+15550199999"));
        ContactManager.getInstance().addContact(bob, null);
        // the app starts its discovery of new RCS contacts on a start-up task of its own
        waitFor(() -> ReflectionHelpers.getStaticField(FastContactsDiscoveryManager.class, "sInstance") != null);

        // More → Contacts → Scan address book runs the core's discovery poll: the first scan marks
        // the time, the next one finds the contacts that have the service since
        more(home, "Contacts", "Scan address book");
        TestApp.idle();
        setting(home, "Scan address book").performClick();

        // the app asks the core for the new RCS contacts on a thread of its own
        String tag = "DIALOG_FRAGMENT_FAST_CONTACTS_DISCOVERY";
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment found = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag(tag);
        AdapterView<?> contacts = found.getDialog().findViewById(R.id.hlv_contacts);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals(Arrays.asList("Bob Byron"),
                TestApp.shown(contacts.getAdapter().getView(0, null, contacts), R.id.tv_contact_name));
        assertNull(TestApp.crash());
    }

    /** Opens the More tab and taps each setting of {@code path} in turn. */
    public static void more(ActivityController<TabNavActivity> home, String... path) {
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("More");
        TestApp.idle();
        for (String title : path) {
            setting(home, title).performClick();
            TestApp.idle();
        }
    }

    public static View setting(ActivityController<TabNavActivity> home, String title) {
        ListView list = home.get().findViewById(R.id.lv_settings);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestApp.shown(list.getChildAt(i), R.id.tv_title).contains(title)) {
                    return list.getChildAt(i);
                }
            }
            // the row lies below the screen
            list.setSelection(list.getCount() - 1);
            TestApp.idle();
        }
        throw new AssertionError("no setting " + title);
    }

    /** Runs the app until {@code done} holds, for at most 30 s. */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestApp.idle();
        }
    }
}
