package com.calmetra.wmc.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.contacts.editor.ui.ContactEditorActivity;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.ui.ContactPickerActivity;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileActivity;
import com.calmetra.wmc.contacts.sync.NotifierService;
import com.calmetra.wmc.presence.ui.ProfileEditorActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Core;
import standin.Peer;
import standin.ShadowCapabilityAPI;

/**
 * The contacts jobs a user does from the contacts' screens, with the network address book (the
 * core's) as the contacts source: profile actions, picking, editing, deleting and inviting, and
 * the user's own profile, and what other users publish of theirs (presence).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String ADA = "+15550123456";
    private static final String BOB = "+15550199999";
    /** A number no other test uses: the app keeps the capabilities it learnt for the whole process. */
    private static final String CAROL = "+15550155555";

    private ActivityController<TabNavActivity> home;

    @Before
    public void start() throws Exception {
        TestApp.catchCrashes();
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.NAB);
        ContactManager.invalidateInstance();
        home = TestApp.launch();
    }

    @After
    public void tearDown() {
        assertNull(TestApp.crash());
        Core.reset();
    }

    @Test
    public void profileStartsChatAndMobileCallAndStarsTheContact() {
        Activity profile = profile(add("Ada Lovelace", ADA));
        AdapterView<?> actions = profile.findViewById(R.id.hlv_contact_actions);
        tap(actions, "Chat");
        Intent chat = TestApp.nextActivity();
        assertEquals(PKG + ".intent.action.START_CHAT", chat.getAction());
        assertEquals(ADA, ((URI) chat.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER")).getUsername(false));
        tap(actions, "Mobile call");
        Intent call = TestApp.nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(ADA, call.getData().getSchemeSpecificPart());

        View star = profile.findViewById(R.id.iv_contact_profile_favorite_star);
        star.performClick();
        waitFor(() -> find("Ada Lovelace").isStarred());
        assertTrue(star.isSelected());
    }

    @Test
    public void contactSharedAsVCardToNumberPickedFromContacts() {
        // Bob was viewed before, so his capabilities are known and he is listed among the RCS contacts
        profile(add("Bob Byron", BOB)).finish();
        Activity profile = profile(add("Ada Lovelace", ADA));
        menu(profile, "Send");

        Intent pick = TestApp.nextActivity();
        assertEquals(ContactPickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick).setup().get();
        TestApp.idle();
        ListView list = picker.findViewById(R.id.lv_contacts_list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestApp.shown(list.getAdapter().getView(i, null, list), R.id.tv_contact_first_name).contains("Bob")) {
                row = i;
            }
        }
        assertTrue("Bob not offered", row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        TestApp.idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestApp.idle();
        // Ada's card goes to Bob's chat as a vCard
        Intent share = TestApp.nextActivity();
        assertEquals(PKG + ".intent.action.VCARD_SHARE", share.getAction());
        assertEquals(BOB, ((URI) share.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER")).getUsername(false));
        assertEquals("Ada Lovelace", ((Contact) share.getParcelableExtra(PKG + ".intent.extra.CONTACT")).getDisplayName());
    }

    @Test
    public void contactWithoutTheServiceInvitedBySms() {
        ShadowCapabilityAPI.setFeatures(new URI("tel:" + CAROL));
        Activity profile = profile(add("Carol Ritter", CAROL));
        View invite = profile.findViewById(R.id.bt_invite);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        TestApp.idle();
        // the SMS cost warning, then, the phone's SIM being ready, the chat with the number holding the invitation as SMS
        dialog(profile).getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        TestApp.idle();
        Intent sms = TestApp.nextActivity();
        assertEquals(PKG + ".intent.action.START_CHAT", sms.getAction());
        assertEquals(CAROL, digits(((URI) sms.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER")).getUsername(false)));
        assertEquals(profile.getString(R.string.social_invite_contact_sms), sms.getStringExtra(PKG + ".intent.extra.CHAT_MESSAGE"));
    }

    @Test
    public void ownAliasEditedAndSavedToTheCoreOnLeaving() {
        // More → Account → My profile shows the editor in the tab
        ContactDiscoveryTest.more(home, "Account", "My profile");
        assertTrue(home.get().findViewById(R.id.tv_profile_alias).isShown());

        Activity editor = show(IntentCreator.ContactIntents.createProfileEditorIntent(RuntimeEnvironment.getApplication()),
                ProfileEditorActivity.class);
        ((EditText) editor.findViewById(R.id.tv_profile_alias)).setText("  Ada ");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertTrue(editor.isFinishing());
        assertEquals("Ada", PresenceAPI.getOwnPresenceData().getAlias());
        editor = show(IntentCreator.ContactIntents.createProfileEditorIntent(RuntimeEnvironment.getApplication()),
                ProfileEditorActivity.class);
        assertEquals("Ada", TestApp.text(editor, R.id.tv_profile_alias));
    }

    @Test
    public void aliasAndPhotoPublishedByAPeerShowForItsNumber() throws Exception {
        String dora = "tel:+15550177777";
        // the presence manager of this start (an earlier test's one lost its subscription with its core)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.calmetra.wmc.presence.PresenceManager.class, "sInstance", null);
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dora.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Peer.incomingMessage(dora, "Hi, it's Dora");
        TestApp.idle();
        ListView chats = home.get().findViewById(R.id.lv_chats);
        assertEquals(java.util.Arrays.asList("+15550177777"), TestApp.shown(chats, R.id.tv_contact_name));

        Peer.presence(dora, "Dora", photo.getPath());
        TestApp.idle();
        // the list shows it when the user comes back to it
        home.pause().resume();
        TestApp.idle();
        assertEquals(java.util.Arrays.asList("Dora"), TestApp.shown(chats, R.id.tv_contact_name));
        assertNotNull(com.calmetra.wmc.presence.PresenceManager.getInstance().getAvatar(new URI(dora)));
    }

    @Test
    public void profileShowsAContactWhoJustWroteActiveNowUnlessLastActiveIsHidden() {
        String eve = "+15550144444";
        // the app subscribed to the core's capability events once, with the first test's core
        CapabilityAPI.subscribeCapabilitiesUpdatedEvent((CapabilityAPI.EventCapabilitiesUpdatedCallback) CapabilitiesManager.getInstance());
        Peer.incomingMessage("tel:" + eve, "Hi");
        Contact contact = add("Eve Noether", eve);
        assertEquals(Arrays.asList("Active now"), TestApp.shown(profile(contact).getWindow().getDecorView(), R.id.tv_contact_profile_last_active_status));
        AppPreferences.setLastActiveShown(false);
        assertEquals(Arrays.asList("Ready to chat"), TestApp.shown(profile(contact).getWindow().getDecorView(), R.id.tv_contact_profile_last_active_status));
    }

    @Test
    public void profileOpenedBeforeTheLastActiveTimeIsKnownShowsItWhenTheCapabilitiesCome() {
        String fay = "+15550166666";
        CapabilityAPI.subscribeCapabilitiesUpdatedEvent((CapabilityAPI.EventCapabilitiesUpdatedCallback) CapabilitiesManager.getInstance());
        Contact contact = add("Fay Kovalevskaya", fay);
        Peer.lastActive("tel:" + fay, 0);
        assertEquals(Arrays.asList("Active now"), TestApp.shown(profile(contact).getWindow().getDecorView(), R.id.tv_contact_profile_last_active_status));
    }

    @Test
    public void contactCreatedInEditorThenEditedFromProfile() {
        Activity editor = show(IntentCreator.ContactIntents.createNewContactIntent(RuntimeEnvironment.getApplication()),
                ContactEditorActivity.class);
        ((EditText) editor.findViewById(R.id.et_firstname)).setText("Grace");
        ((EditText) editor.findViewById(R.id.et_surname)).setText("Hopper");
        ((EditText) editor.findViewById(R.id.et_value)).setText(ADA);
        done(editor);
        Contact grace = find("Grace Hopper");
        assertEquals(ADA, grace.getPhoneNumbers().get(0).getValue());

        Activity profile = profile(grace);
        menu(profile, "Edit");
        editor = show(TestApp.nextActivity(), ContactEditorActivity.class);
        assertEquals("Hopper", ((EditText) editor.findViewById(R.id.et_surname)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_surname)).setText("Murray");
        done(editor);
        assertEquals(grace.getContactId(), find("Grace Murray").getContactId());
    }

    @Test
    public void organizationAddedFromProfileIsShownOnIt() {
        Contact ada = new Contact(0, null, "Ada Lovelace");
        ada.addPhoneNumber(new PhoneNumber(ADA));
        ContactManager.getInstance().addContact(ada, null);
        waitFor(() -> ContactManager.getInstance().getAllContacts().stream().anyMatch(c -> "Ada Lovelace".equals(c.getDisplayName())));
        Activity profile = profile(find("Ada Lovelace"));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_contact_profile_organization).getVisibility());
        menu(profile, "Edit");
        Activity editor = show(TestApp.nextActivity(), ContactEditorActivity.class);
        ((EditText) editor.findViewById(R.id.et_organization)).setText("Analytical Engines");
        done(editor);
        waitFor(() -> TestApp.shown(profile.getWindow().getDecorView(), R.id.tv_contact_profile_organization)
                .contains("Analytical Engines"));
    }

    @Test
    public void contactChangedElsewhereWhileInTheEditorShowsOnlyItsNewNumber() {
        Activity profile = profile(add("Ada Lovelace", ADA));
        menu(profile, "Edit");
        ActivityController<ContactEditorActivity> editor =
                Robolectric.buildActivity(ContactEditorActivity.class, TestApp.nextActivity()).setup();
        ViewGroup form = editor.get().findViewById(R.id.ll_container);
        waitFor(() -> TestApp.shown(form, R.id.et_value).stream().anyMatch(n -> ADA.equals(digits(n))));
        int sections = form.getChildCount();
        // the user leaves the editor for a moment (e.g. to pick a photo) and comes back
        editor.pause().resume();
        TestApp.idle();

        // the number is changed elsewhere while the editor is open: the editor shows the contact anew
        Contact changed = find("Ada Lovelace").copy();
        changed.setPhoneNumbers(Arrays.asList(new PhoneNumber(BOB)));
        ContactManager.getInstance().updateContact(changed, null);
        waitFor(() -> TestApp.shown(form, R.id.et_value).stream().anyMatch(n -> BOB.equals(digits(n))));

        assertEquals(sections, form.getChildCount());
        for (String shown : TestApp.shown(form, R.id.et_value)) {
            assertNotEquals(ADA, digits(shown));
        }
    }

    @Test
    public void editorRecreatedAfterRotationStillShowsTheForm() {
        ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class,
                IntentCreator.ContactIntents.createNewContactIntent(RuntimeEnvironment.getApplication())).setup();
        TestApp.idle();
        editor.recreate();
        TestApp.idle();
        assertNotNull(editor.get().findViewById(R.id.et_firstname));
    }

    @Test
    public void contactDeletedFromProfileAfterConfirming() {
        Activity profile = profile(add("Ada Lovelace", ADA));
        menu(profile, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        // deleted on a thread of the app's own
        waitFor(() -> ContactManager.getInstance().getAllContacts().isEmpty());
        assertTrue(profile.isFinishing());
    }

    /** Dials Bob's number on the Calls tab's dialer and taps its add-contact button. */
    private void addDialedNumber() {
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CALLS_TAB_DIALER")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class)
                .putExtra(PKG + ".intent.extra.INTENT_TIMESTAMP", System.currentTimeMillis()));
        TestApp.idle();
        ((EditText) home.get().findViewById(R.id.iv_phone_number)).setText(BOB);
        home.get().findViewById(R.id.iv_dialer_button_add_contact).performClick();
        TestApp.idle();
    }

    @Test
    public void dialedNumberAddedToContacts() {
        addDialedNumber();
        Activity editor = show(TestApp.nextActivity(), ContactEditorActivity.class);
        assertEquals(BOB, digits(((EditText) editor.findViewById(R.id.et_value)).getText().toString()));
        ((EditText) editor.findViewById(R.id.et_firstname)).setText("Bob");
        done(editor);
        assertEquals(BOB, digits(find("Bob").getPhoneNumbers().get(0).getValue()));
    }

    @Test
    public void dialedNumberAddedInThePhonesContactsEditorWithTheShippedSource() throws Exception {
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.ANDROID);
        ContactManager.invalidateInstance();
        addDialedNumber();
        // the phone's contacts app edits the new contact: the user names it and saves
        Intent insert = TestApp.nextActivity();
        Activity editor = Robolectric.buildActivity(Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(insert, 0).activityInfo.name).asSubclass(Activity.class), insert).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Bob Byron");
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertTrue(editor.isFinishing());
        waitFor(() -> ContactManager.getInstance().getAllContacts().size() == 1);
        assertEquals(BOB, digits(find("Bob Byron").getPhoneNumbers().get(0).getValue()));
    }

    @Test
    public void contactsSyncedFromMore() {
        add("Ada Lovelace", ADA);
        List<Long> synced = new ArrayList<>();
        ContactManager.getInstance().addSyncListener(status -> synced.add(status.getTotal()));
        // More → Contacts → Sync contacts: the core syncs the address book, telling its count while it runs
        ContactDiscoveryTest.more(home, "Contacts", "Sync contacts");
        assertEquals(Arrays.asList(1L, 0L), synced);
    }

    @Test
    public void contactsTabShownListsPhoneContactsImportedIntoTheNetworkAddressBook() {
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.ANDROID);
        ContactManager.invalidateInstance();
        for (String[] made : new String[][] {{"Ada", ADA}, {"Bob", BOB}}) {
            Contact contact = new Contact(0, null, made[0]);
            contact.addPhoneNumber(new PhoneNumber(made[1]));
            ContactManager.getInstance().addContact(contact, null);
        }
        // they are in the phone's contacts provider now; this source's cache reloads only for its listeners
        // More → Contacts → Contacts source: Network address book, then the Contacts tab, empty
        ContactDiscoveryTest.more(home, "Contacts", "Contacts source");
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("Contacts");
        TestApp.idle();
        assertTrue(home.get().findViewById(R.id.tv_no_contacts_message).isShown());
        // More → Contacts → Import contacts → OK, back on the Contacts tab
        ContactDiscoveryTest.more(home, "Contacts", "Import contacts");
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("Contacts");
        waitFor(() -> Arrays.asList("Ada", "Bob").equals(TestApp.shown(home.get().findViewById(R.id.lv_contacts_list), R.id.tv_contact_first_name)));
        // Add contact → Cyd → Done: listed beside the imported Ada and Bob
        Activity editor = show(IntentCreator.ContactIntents.createNewContactIntent(home.get()), ContactEditorActivity.class);
        ((EditText) editor.findViewById(R.id.et_firstname)).setText("Cyd");
        ((EditText) editor.findViewById(R.id.et_value)).setText("+15550177001");
        done(editor);
        waitFor(() -> Arrays.asList("Ada", "Bob", "Cyd").equals(TestApp.shown(home.get().findViewById(R.id.lv_contacts_list), R.id.tv_contact_first_name)));
    }

    /** The system binds the account and sync services by their meta-data; the contacts app starts the service contacts.xml names. */
    @Test
    public void systemFindsTheAccountTheSyncAdapterAndTheContactViewHook() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ServiceInfo sync = service(pm, "android.content.SyncAdapter");
        assertEquals(PKG, attribute(sync.loadXmlMetaData(pm, "android.content.SyncAdapter"), ANDROID, "accountType"));
        assertEquals(ContactsContract.AUTHORITY,
                attribute(sync.loadXmlMetaData(pm, "android.content.SyncAdapter"), ANDROID, "contentAuthority"));
        ServiceInfo account = service(pm, "android.accounts.AccountAuthenticator");
        assertEquals(PKG, attribute(account.loadXmlMetaData(pm, "android.accounts.AccountAuthenticator"), ANDROID, "accountType"));
        String notify = attribute(sync.loadXmlMetaData(pm, "android.provider.CONTACTS_STRUCTURE"), null, "viewContactNotifyService");
        assertEquals(NotifierService.class.getName(), notify);
        assertTrue(pm.getServiceInfo(new ComponentName(PKG, notify), 0).exported);
    }

    private static ServiceInfo service(PackageManager pm, String action) {
        ResolveInfo found = pm.resolveService(new Intent(action).setPackage(PKG), PackageManager.GET_META_DATA);
        assertNotNull("no service for " + action, found);
        return found.serviceInfo;
    }

    /** The attribute of the meta-data's root element. */
    private static String attribute(XmlResourceParser xml, String namespace, String name) throws Exception {
        assertNotNull("no meta-data", xml);
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        return xml.getAttributeValue(namespace, name);
    }

    private static DialogFragment dialog(Activity screen) {
        DialogFragment shown = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                shown = (DialogFragment) f;
            }
        }
        assertNotNull("no dialog", shown);
        return shown;
    }

    /** Runs the app until {@code done} holds, for at most 30 s: the app does these jobs on threads of its own. */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestApp.idle();
        }
    }

    private static String digits(String number) {
        return number.replaceAll("[^+0-9]", "");
    }

    private static Contact add(String name, String number) {
        Contact added = new Contact(0, null, name);
        added.addPhoneNumber(new PhoneNumber(number));
        ContactManager.getInstance().addContact(added, null);
        TestApp.idle();
        return find(name);
    }

    private static Contact find(String name) {
        for (Contact c : ContactManager.getInstance().getAllContacts()) {
            if (name.equals(c.getDisplayName())) {
                return c;
            }
        }
        throw new AssertionError("no contact " + name + " in " + ContactManager.getInstance().getAllContacts());
    }

    private static Activity profile(Contact contact) {
        return show(IntentCreator.ContactIntents.createContactProfileIntent(RuntimeEnvironment.getApplication(), contact),
                ContactProfileActivity.class);
    }

    private static <T extends Activity> T show(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Taps the profile action with this label. */
    private static void tap(AdapterView<?> actions, String label) {
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (actions.getAdapter().getItem(i).toString().contains("Description: " + label + ";")) {
                actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /** Opens the screen's menu with the menu key and picks {@code option}. */
    private static void menu(Activity screen, String option) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        int item = TestApp.shown(options, R.id.tv_dialog_main_text).indexOf(option);
        options.performItemClick(options.getChildAt(item), item, item);
        TestApp.idle();
    }

    private static void done(Activity editor) {
        ((ActionBar) editor.findViewById(R.id.ab_actionbar)).findActionView("Done").performClick();
        TestApp.idle();
    }
}
