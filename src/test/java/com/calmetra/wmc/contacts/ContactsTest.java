package com.calmetra.wmc.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileActivity;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppPreferences;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The address book as the contacts tab shows it: a contact listed, its profile, blocking its number. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String NUMBER = "+15550123456";

    private final Map<String, Service> services = new HashMap<>();
    private volatile Throwable crash;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a crash on any thread fails the test (the app's own handler would end the process)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(System.out); crash = e; });
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the address book is the network one (Settings → Contacts source), which the core keeps
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.NAB);
        ContactManager.invalidateInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PKG);
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        idle();
        home = Robolectric.buildActivity(TabNavActivity.class, nextActivity()).setup();
        idle();
        // the first-run welcome wizard that the home screen opens is not part of these jobs
        while (nextActivity() != null) {
        }
    }

    @Test
    public void addressBookContactIsListedOpensItsProfileAndIsBlocked() {
        Contact added = new Contact(0, null, "Ada Lovelace");
        added.addPhoneNumber(new PhoneNumber(NUMBER));
        ContactManager.getInstance().addContact(added, null);
        idle();
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CONTACTS_TAB")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class)
                .putExtra(PKG + ".intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis()));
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
        assertNull(crash);
    }

    /** Builds the screen the app started last, which must be of {@code screen}'s class. */
    private Activity show(Class<? extends Activity> screen) {
        Intent intent = nextActivity();
        assertNotNull("no " + screen.getSimpleName() + " started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, and the services the app started, as the system would. */
    private void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                Service service = services.get(name);
                try {
                    if (service == null) {
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                        services.put(name, service);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                service.onStartCommand(intent, 0, services.size());
            }
        }
    }
}
