package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.ContactsContract.RawContacts;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's contacts app, as far as other apps see it: when the user views a
 * contact, each of its raw contacts whose account's sync adapter names a viewContactNotifyService
 * (meta-data android.provider.CONTACTS_STRUCTURE) gets that service started with ACTION_VIEW and the
 * raw contact's URI. Its editor ({@link Editor}) answers INSERT and INSERT_OR_EDIT of a contact, and EDIT of one.
 */
public final class ContactsApp {

    private ContactsApp() {
    }

    /** Installs the contacts app's editor on the phone ({@link Phone#setUp()}). */
    static void install(PackageManager packages) {
        ComponentName editor = new ComponentName("com.android.contacts", Editor.class.getName());
        shadowOf(packages).addActivityIfNotPresent(editor);
        try {
            shadowOf(packages).addIntentFilterForActivity(editor, new IntentFilter(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_TYPE));
            shadowOf(packages).addIntentFilterForActivity(editor, new IntentFilter(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_ITEM_TYPE));
            // EDIT of a contact's URI: the phone matches it by the type its provider gives, Robolectric by the URI
            IntentFilter edit = new IntentFilter(Intent.ACTION_EDIT);
            edit.addDataScheme("content");
            edit.addDataAuthority(ContactsContract.AUTHORITY, null);
            edit.addDataPath("/contacts/", android.os.PatternMatcher.PATTERN_PREFIX);
            shadowOf(packages).addIntentFilterForActivity(editor, edit);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The contacts app's editor of a new contact: its fields (name, up to three numbers and e-mails; an empty one
     * shows "Name", "Phone" or "Email") hold what the intent carries ({@link Insert}); "Save" keeps the contact, with
     * the intent's other data rows, in the phone's contacts (a raw contact of no account) and ends with its URI; back ends without it.
     * EDIT of a contact's URI shows the name, numbers and e-mails of its raw contact of no account (the phone's own), and
     * "Save" puts the fields in their place.
     */
    public static class Editor extends Activity {

        private static final String[][] KEYS = {{Insert.PHONE, Insert.PHONE_TYPE}, {Insert.SECONDARY_PHONE, Insert.SECONDARY_PHONE_TYPE},
                {Insert.TERTIARY_PHONE, Insert.TERTIARY_PHONE_TYPE}, {Insert.EMAIL, Insert.EMAIL_TYPE},
                {Insert.SECONDARY_EMAIL, Insert.SECONDARY_EMAIL_TYPE}, {Insert.TERTIARY_EMAIL, Insert.TERTIARY_EMAIL_TYPE}};

        private final List<EditText> fields = new ArrayList<EditText>();
        /** The edited raw contact, or -1 for a new one. */
        private long raw = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
                edit();
            }
            LinearLayout form = new LinearLayout(this);
            form.setOrientation(LinearLayout.VERTICAL);
            for (String key : new String[] {Insert.NAME, KEYS[0][0], KEYS[1][0], KEYS[2][0], KEYS[3][0], KEYS[4][0], KEYS[5][0]}) {
                EditText field = new EditText(this);
                field.setText(getIntent().getStringExtra(key));
                // an empty field shows what it takes
                field.setHint(fields.isEmpty() ? "Name" : fields.size() < 4 ? "Phone" : "Email");
                fields.add(field);
                form.addView(field);
            }
            Button save = new Button(this);
            save.setText("Save");
            save.setOnClickListener(view -> save());
            form.addView(save);
            setContentView(form);
            fields.get(0).requestFocus();
        }

        /** Gives the fields the edited contact's rows, as an insert's extras (a type 0 by its label). */
        private void edit() {
            long contact;
            try (Cursor id = getContentResolver().query(getIntent().getData(), new String[] {ContactsContract.Contacts._ID}, null, null, null)) {
                contact = id.moveToFirst() ? id.getLong(0) : -1;
            }
            int phones = 0;
            int emails = 3;
            try (Cursor rows = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3},
                    ContactsContract.Data.CONTACT_ID + "=? AND " + RawContacts.ACCOUNT_TYPE + " IS NULL", new String[] {String.valueOf(contact)},
                    ContactsContract.Data._ID)) {
                while (rows.moveToNext()) {
                    raw = rows.getLong(0);
                    boolean phone = Phone.CONTENT_ITEM_TYPE.equals(rows.getString(1));
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(rows.getString(1))) {
                        getIntent().putExtra(Insert.NAME, rows.getString(2));
                    } else if (phone && phones < 3 || Email.CONTENT_ITEM_TYPE.equals(rows.getString(1)) && emails < KEYS.length) {
                        int key = phone ? phones++ : emails++;
                        getIntent().putExtra(KEYS[key][0], rows.getString(2));
                        if (rows.getInt(3) != 0) {
                            getIntent().putExtra(KEYS[key][1], rows.getInt(3));
                        } else {
                            getIntent().putExtra(KEYS[key][1], rows.getString(4));
                        }
                    }
                }
            }
        }

        private void save() {
            android.content.ContentResolver resolver = getContentResolver();
            if (raw != -1) {
                // the edited rows give way to the fields
                resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE
                        + " IN (?, ?, ?)", new String[] {String.valueOf(raw), StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE});
            } else {
                raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
            }
            List<ContentValues> rows = new ArrayList<ContentValues>();
            ContentValues name = new ContentValues();
            name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            name.put(StructuredName.DISPLAY_NAME, fields.get(0).getText().toString());
            rows.add(name);
            for (int i = 0; i < KEYS.length; i++) {
                Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get(KEYS[i][1]);
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, i < 3 ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.Data.DATA1, fields.get(i + 1).getText().toString());
                // a type given as a word is a label of the custom type
                row.put(ContactsContract.Data.DATA2, type instanceof Integer ? (Integer) type : type != null ? 0 : i < 3 ? Phone.TYPE_MOBILE : Email.TYPE_HOME);
                row.put(ContactsContract.Data.DATA3, type instanceof Integer ? null : (String) type);
                rows.add(row);
            }
            List<ContentValues> data = getIntent().getParcelableArrayListExtra(Insert.DATA);
            rows.addAll(data == null ? new ArrayList<ContentValues>() : data);
            for (ContentValues row : rows) {
                if (row.getAsString(ContactsContract.Data.DATA1) == null || !row.getAsString(ContactsContract.Data.DATA1).isEmpty()) {
                    row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
                    resolver.insert(ContactsContract.Data.CONTENT_URI, row);
                }
            }
            try (Cursor contact = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw),
                    new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
                contact.moveToFirst();
                setResult(RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getLong(0))));
            }
            finish();
        }
    }

    /** The user opens the contact shown as {@code name}; returns the raw contact URIs the apps were told of. */
    public static List<String> view(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> told = new ArrayList<String>();
        List<String> contacts = new ArrayList<String>();
        try (Cursor shown = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            while (shown.moveToNext()) {
                contacts.add(shown.getString(0));
            }
        }
        for (String contact : contacts) {
            try (Cursor raws = app.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.ACCOUNT_TYPE},
                    RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0", new String[]{contact}, null)) {
                while (raws.moveToNext()) {
                    String service = notifyService(app, raws.getString(1));
                    if (service != null) {
                        Intent view = new Intent(Intent.ACTION_VIEW).setClassName(service.substring(0, service.indexOf('/')),
                                service.substring(service.indexOf('/') + 1));
                        view.setDataAndType(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raws.getLong(0)),
                                RawContacts.CONTENT_ITEM_TYPE);
                        app.startService(view);
                        told.add(view.getData().toString());
                    }
                }
            }
        }
        return told;
    }

    /** "package/service" that the contacts sync adapter of {@code accountType} names, or null. */
    private static String notifyService(Application app, String accountType) throws Exception {
        if (accountType == null) {
            return null;
        }
        PackageManager pm = app.getPackageManager();
        for (ResolveInfo adapter : pm.queryIntentServices(new Intent("android.content.SyncAdapter"), PackageManager.GET_META_DATA)) {
            XmlResourceParser sync = adapter.serviceInfo.loadXmlMetaData(pm, "android.content.SyncAdapter");
            XmlResourceParser structure = adapter.serviceInfo.loadXmlMetaData(pm, "android.provider.CONTACTS_STRUCTURE");
            String android = "http://schemas.android.com/apk/res/android";
            if (sync != null && structure != null && accountType.equals(root(sync).getAttributeValue(android, "accountType"))
                    && ContactsContract.AUTHORITY.equals(sync.getAttributeValue(android, "contentAuthority"))) {
                String service = root(structure).getAttributeValue(null, "viewContactNotifyService");
                return service == null ? null : adapter.serviceInfo.packageName + "/" + service;
            }
        }
        return null;
    }

    private static XmlResourceParser root(XmlResourceParser xml) throws Exception {
        while (xml.getEventType() != XmlPullParser.START_TAG) {
            xml.next();
        }
        return xml;
    }
}
