package standin;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's contacts app, as far as other apps see it: when the user views a
 * contact, each of its raw contacts whose account's sync adapter names a viewContactNotifyService
 * (meta-data android.provider.CONTACTS_STRUCTURE) gets that service started with ACTION_VIEW and the
 * raw contact's URI.
 */
public final class ContactsApp {

    private ContactsApp() {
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
