package com.calmetra.wmc.contacts;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements operations to retrieve and change contact data and structures,
 * providing means to lookup contact data by using specific lookup criteria.
 */
public class AndroidContactsDataSource {

    /** Tag used on debug messages. */
    private static final String TAG = "AndroidContactsDataSource";

    /** List with SIM account types. */
    protected static final List<String> simAccountTypes = Arrays.asList(
            "com.android.contacts.sim",
            "com.anddroid.contacts.sim",
            "vnd.sec.contact.sim");

    /** ContentResolver object. */
    protected ContentResolver contentResolver = WmcApplication.getContext().getContentResolver();

    /**
     * Get all phone numbers from the database.
     *
     * @param everyone If all contacts should be checked. If false,
     *                 only contacts in a visible group will be checked.
     * @return All phone numbers from existing contacts.
     */
    public android.util.LongSparseArray<List<PhoneNumber>> getAllPhoneNumbers(boolean everyone) {

        android.util.LongSparseArray<List<PhoneNumber>> phones = new android.util.LongSparseArray<List<PhoneNumber>>();
        String[] selectionArgs = null;
        String selection = null;
        // When everyone is false, only data rows of contacts in a visible group are read; the "1"
        // is bound as a string argument.
        if (!everyone) {
            selection = ContactsContract.Data.IN_VISIBLE_GROUP + "=?";
            selectionArgs = new String[]{"1"};
        }

        // Fetch the phone numbers
        Cursor contactInfos = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL},
                selection, selectionArgs,
                ContactsContract.CommonDataKinds.Phone._ID);

        if (contactInfos != null) {
            if (contactInfos.moveToFirst()) {
                do {
                    try {
                        // A row that throws IllegalArgumentException is logged and skipped; the
                        // remaining rows are still read.
                        Long contactId = contactInfos.getLong(0);
                        String phone = contactInfos.getString(1);
                        // Invalid numbers are skipped, so a contact whose numbers are all invalid
                        // gets no entry in the map.
                        if (PhoneNumberUtils.isValidNumber(phone)) {
                            PhoneNumber number = new PhoneNumber(phone,
                                    contactInfos.getShort(2),
                                    contactInfos.getString(3));

                            // Get the phone numbers already read for this contact
                            List<PhoneNumber> contactPhones = phones.get(contactId);

                            // Numbers keep the order of the Phone._ID sort. Duplicates stay, since
                            // this is a list.
                            if (contactPhones == null) {
                                contactPhones = new ArrayList<>();
                                contactPhones.add(number);
                                phones.put(contactId, contactPhones);
                            } else { // Append to the existing list
                                contactPhones.add(number);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        ReportManagerAPI.error(TAG, e.getMessage());
                    }
                } while (contactInfos.moveToNext());
            }

            if (!contactInfos.isClosed()) {
                contactInfos.close();
            }
        }

        return phones;
    }

    /**
     * Get all emails from the database.
     *
     * @param everyone If all contacts should be checked. If false,
     *                 only contacts in a visible group will be checked.
     * @return All emails from existing contacts.
     */
    public android.util.LongSparseArray<Set<Email>> getAllEmails(boolean everyone) {

        android.util.LongSparseArray<Set<Email>> emails = new android.util.LongSparseArray<Set<Email>>();
        String[] selectionArgs = null;
        String selection = null;
        if (!everyone) {
            selection = ContactsContract.Data.IN_VISIBLE_GROUP + "=?";
            selectionArgs = new String[]{"1"};
        }

        // Fetch the emails for contacts that have emails
        Cursor contactInfos = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DATA,
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.LABEL},
                selection, selectionArgs,
                null);

        if (contactInfos != null) {
            if (contactInfos.moveToFirst()) {
                do {
                    Long contactId = contactInfos.getLong(0);
                    String addressEmail = contactInfos.getString(1);
                    // Rows with a null or empty address are skipped.
                    if (!TextUtils.isEmpty(addressEmail)) {
                        Email email = new Email(addressEmail,
                                contactInfos.getShort(2),
                                contactInfos.getString(3));

                        // Get the emails already read for this contact
                        Set<Email> contactEmails = emails.get(contactId);

                        // Emails go into a set, so entries that are equal under Email's equals
                        // appear once per contact.
                        if (contactEmails == null) {
                            contactEmails = new HashSet<Email>();
                            contactEmails.add(email);
                            emails.put(contactId, contactEmails);
                        } else { // Append to the existing set
                            contactEmails.add(email);
                        }
                    }
                } while (contactInfos.moveToNext());
            }

            if (!contactInfos.isClosed()) {
                contactInfos.close();
            }
        }

        return emails;
    }

    /**
     * Loads all the contacts that have a phone number.
     *
     * @param everyone If all contacts should be checked. If false,
     *                 only contacts in a visible group will be checked.
     * @return the contacts retrieved, keyed by contact id.
     */
    @SuppressLint("InlinedApi")
    public Map<Long, Contact> getAllContacts(boolean everyone) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG,
                "getAllContacts: Reading contacts from database...");
        // Start time for the duration logged at the end.
        Long timestamp = System.currentTimeMillis();

        final Map<Long, Contact> result = new HashMap<Long, Contact>();

        // Only contacts with at least one phone number are read. When everyone is false, the
        // visible-group condition is ANDed on, with a matching "1" appended to the arguments.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
        final List<String> selectionArgsList = new ArrayList<String>();
        selectionArgsList.add("1");

        if (!everyone) {
            selection += " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + "=?";
            selectionArgsList.add("1");
        }

        String[] projection = new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED};

        final Cursor contactInfos = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection,
                selectionArgsList.toArray(new String[selectionArgsList.size()]),
                null);

        if (contactInfos != null) {
            if (contactInfos.moveToFirst()) {
                do {
                    Contact contact = readContact(contactInfos);
                    result.put(contact.getContactId(), contact);
                } while (contactInfos.moveToNext());
            }

            if (!contactInfos.isClosed()) {
                contactInfos.close();
            }
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "getAllContacts: " + result.size() + " contacts read in "
                + (System.currentTimeMillis() - timestamp) + " ms");

        return result;
    }

    /**
     * Returns a list with contact ids that have a phone number.
     *
     * @return List with contact ids.
     */
    public Set<Long> getContactIdsWithPhoneNumber() {
        Set<Long> ids = new HashSet<Long>();

        final Cursor contactIds = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                new String[]{"1"},
                null);

        if (contactIds != null) {
            if (contactIds.moveToFirst()) {
                do {
                    ids.add(contactIds.getLong(0));
                } while (contactIds.moveToNext());
            }

            if (!contactIds.isClosed()) {
                contactIds.close();
            }
        }

        return ids;
    }

    /**
     * Searches for the contact data for a given contact id and lookup key.
     * The contact id is first resolved with
     * {@link #getLatestContactId(long, String)}.
     *
     * @param contactId  The contact id
     * @param lookupKey  The lookup key
     * @return A {@link Contact} object
     */
    public Contact getContactByLookup(long contactId, String lookupKey) {
        Contact contact = null;
        // Without a lookup key the id cannot be checked, so null is returned without any query.
        if (TextUtils.isEmpty(lookupKey)) {
            return contact;
        }
        // A stored id can change when contacts are joined or split; the lookup key resolves it to
        // the current one, and -1 means it could not be resolved.
        contactId = getLatestContactId(contactId, lookupKey);
        if (contactId != -1) {
            String[] projection = new String[]{
                    ContactsContract.Data.CONTACT_ID,   // 0
                    ContactsContract.Data.LOOKUP_KEY,   // 1
                    ContactsContract.Data.DISPLAY_NAME, // 2
                    ContactsContract.Data.STARRED,      // 3
                    ContactsContract.Data.CUSTOM_RINGTONE, // 4
                    ContactsContract.Data.MIMETYPE,     // 5
                    ContactsContract.CommonDataKinds.Phone.NUMBER,  // 6
                    ContactsContract.CommonDataKinds.Phone.TYPE,    // 7
                    ContactsContract.CommonDataKinds.Phone.LABEL,   // 8
                    ContactsContract.CommonDataKinds.Email.ADDRESS, // 9
                    ContactsContract.CommonDataKinds.Email.TYPE,    // 10
                    ContactsContract.CommonDataKinds.Email.LABEL,   // 11
                    ContactsContract.CommonDataKinds.Organization.COMPANY // 12
            };
            final Cursor contactData = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    projection,
                    ContactsContract.Data.CONTACT_ID + "=?",
                    new String[]{ String.valueOf(contactId) },
                    null);
            if(contactData != null) {
                if(contactData.moveToFirst()) {
                    // Contact-level columns repeat on every Data row of the contact, so the first
                    // row is enough to build it. The do-while then starts from that same row, so
                    // its phone, email or company is read too.
                    contact = readContactWithRingtone(contactData);
                    do {
                        final String mimeType = contactData.getString(5);
                        if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            final String phone = contactData.getString(6);
                            // Numbers that fail validation are dropped, as in getAllPhoneNumbers.
                            if (PhoneNumberUtils.isValidNumber(phone)) {
                                contact.addPhoneNumber(new PhoneNumber(phone,
                                        contactData.getShort(7),
                                        contactData.getString(8)));
                            }
                        } else if(mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            final String email = contactData.getString(9);
                            if (!TextUtils.isEmpty(email)) {
                                contact.addEmail(new Email(email,
                                        contactData.getShort(10),
                                        contactData.getString(11)));
                            }
                        } else if(mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                            final String company = contactData.getString(12);
                            if (!TextUtils.isEmpty(company)) {
                                contact.addOrganization(company);
                            }
                        }
                    } while(contactData.moveToNext());
                }
                if(!contactData.isClosed()) {
                    contactData.close();
                }
            }
        }
        // Null when the key is empty, the id cannot be resolved, the query returns no cursor, or
        // the contact has no Data rows.
        return contact;
    }

    /**
     * Reads a contact from a {@link Cursor}.
     *
     * @param cursor Cursor which points to the current position
     *               where the contact is to be read.
     * @return A {@link Contact} object read from the cursor.
     */
    private Contact readContact(final Cursor cursor) {
        // Starred is stored as an integer; only 1 is read as true.
        return new Contact(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getInt(3) == 1);
    }

    /**
     * Reads a contact, including its custom ringtone, from a {@link Cursor}.
     *
     * @param cursor Cursor which points to the current position
     *               where the contact is to be read.
     * @return A {@link Contact} object read from the cursor.
     */
    private Contact readContactWithRingtone(final Cursor cursor) {
        // A null column gives a null Uri rather than parsing a missing value.
        final String ringtone = cursor.getString(4);
        return new Contact(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getInt(3) == 1,
                ringtone == null ? null : Uri.parse(ringtone));
    }

    /**
     * Check if a contact is synced, i.e. all its raw contacts with phone
     * numbers belong to a SIM account.
     *
     * @param contactId The contact id
     * @return If the contact is synced or not.
     */
    public boolean isContactSynced(long contactId) {
        // Starts true: a negative id, a failed query or a contact with no phone rows counts as
        // synced. The first raw contact that is not synced stops the loop with false.
        boolean result = true;

        if (contactId >= 0) {
            Cursor rawContacts = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)},
                    null);

            if (rawContacts != null) {
                if (rawContacts.moveToFirst()) {
                    loop:
                    do {
                        if (!isRawContactSynced(rawContacts.getLong(0))) {
                            result = false;
                            break loop;
                        }
                    } while (rawContacts.moveToNext());
                }

                if (!rawContacts.isClosed()) {
                    rawContacts.close();
                }
            }
        }

        return result;
    }

    /**
     * Check if a raw contact is synced.
     *
     * @param rawContactId The raw contact id
     * @return If the raw contact is synced or not.
     */
    protected boolean isRawContactSynced(long rawContactId) {
        // Starts false: a negative id, a failed query, or a raw contact that is missing or marked
        // deleted counts as not synced.
        boolean result = false;

        if (rawContactId >= 0) {
            Cursor account = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE},
                    ContactsContract.RawContacts._ID + "=? AND " + ContactsContract.RawContacts.DELETED + "=?",
                    new String[]{String.valueOf(rawContactId), "0"},
                    null);

            if (account != null) {
                if (account.moveToFirst()) {
                    result = isSyncAccountType(account.getString(0));
                }

                if (!account.isClosed()) {
                    account.close();
                }
            }
        }

        return result;
    }

    /**
     * Check if a provided type is a synced account type.
     *
     * @param type The account type
     * @return If the type is synced or not.
     */
    private boolean isSyncAccountType(String type) {
        // Exact string match against simAccountTypes; a null type gives false.
        return simAccountTypes.contains(type);
    }

    /**
     * Find the latest contact id associated with the provided contact id
     * and lookup key.
     *
     * @param contactId The contact id
     * @param lookupKey The lookup key
     * @return The latest contact id, or -1 if the contact URI is invalid
     */
    protected long getLatestContactId(long contactId, String lookupKey) {
        final Uri lookupUri = getContactUri(contactId, lookupKey);

        long lastContactId = -1;

        // Only URIs on the contacts authority are accepted; a null URI or any other authority
        // yields -1.
        if (lookupUri != null &&
                ContactsContract.Contacts.CONTENT_URI.getAuthority().equals(lookupUri.getAuthority())) {
            lastContactId = getContactIdFromUri(lookupUri);
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                    "getLatestContactId: Invalid Lookup URI: " + lookupUri);
        }

        return lastContactId;
    }

    /**
     * Retrieve the URI of a contact, given its contact id and lookup key.
     *
     * @param contactId The contact id
     * @param lookupKey The lookup key
     * @return The contact URI
     */
    public Uri getContactUri(long contactId, String lookupKey) {
        Uri contactUri = null;

        try {
            final Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
            contactUri = ContactsContract.Contacts.lookupContact(contentResolver, lookupUri);

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                    "getContactUri: Lookup URI=" + lookupUri + "; Contact URI=" + contactUri);

            // Use the lookup URI as a fallback
            if (contactUri == null) {
                // lookupContact returns null when it finds no match. The lookup URI, built from
                // the same id and key, is returned instead, so the caller still gets a URI.
                contactUri = lookupUri;
            }
        } catch (Exception e) {
            // Any exception while building or resolving the URI leaves the result null, which
            // callers treat as unresolved.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                    "getContactUri: Failed trying to lookup contact: " + e.getMessage()
                    + "; lookupKey=" + lookupKey);
        }

        return contactUri;
    }

    /**
     * Retrieves the last segment of a contact URI, which might be a
     * contact id or a raw contact id, depending on its type.
     *
     * @param contactUri The contact URI
     * @return The contact id
     */
    public long getContactIdFromUri(Uri contactUri) {
        long lastContactId = -1;

        if (contactUri != null && ContactsContract.AUTHORITY.equals(contactUri.getAuthority())) {
            // The provider's type decides whether the last segment is an id at all. Only a single
            // contact or a single raw contact qualifies, so a raw contact id can also be returned.
            final String type = contentResolver.getType(contactUri);

            if (ContactsContract.Contacts.CONTENT_ITEM_TYPE.equals(type)
                    || ContactsContract.RawContacts.CONTENT_ITEM_TYPE.equals(type)) {
                try {
                    // A non-numeric last segment is logged and leaves -1.
                    lastContactId = Long.valueOf(contactUri.getLastPathSegment());
                } catch (NumberFormatException e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                            "getLastContactId: Invalid URI: " + contactUri);
                }
            }
        }

        return lastContactId;
    }

    /**
     * Gets the data1 column value from the provided {@link Uri}.
     *
     * @param dataUri The Data {@link Uri}
     * @return The data1 value
     */
    public String getData1FromUri(Uri dataUri) {
        String data1 = null;

        if (dataUri != null) {
            Cursor data = contentResolver.query(dataUri,
                    new String[]{ContactsContract.Data.DATA1},
                    null, null, null);

            if (data != null) {
                if (data.moveToFirst()) {
                    // Only the first row is read. The result is null when the URI is null, the
                    // query fails or no row matches.
                    data1 = data.getString(0);
                }

                if (!data.isClosed()) {
                    data.close();
                }
            }
        }

        return data1;
    }

    /**
     * Gets the mimetype column value from the provided {@link Uri}.
     *
     * @param dataUri The Data {@link Uri}
     * @return The mimetype value
     */
    public String getMimeTypeFromUri(Uri dataUri) {
        String mimeType = null;

        if (dataUri != null) {
            Cursor data = contentResolver.query(dataUri,
                    new String[]{ContactsContract.Data.MIMETYPE},
                    null, null, null);

            if (data != null) {
                if (data.moveToFirst()) {
                    mimeType = data.getString(0);
                }

                if (!data.isClosed()) {
                    data.close();
                }
            }
        }

        return mimeType;
    }

    /**
     * Gets the contact_id column value from the provided {@link Uri}.
     *
     * @param dataUri The Data {@link Uri}
     * @return The contact id, or -1 if not found
     */
    public long getContactIdFromDataUri(Uri dataUri) {
        if(dataUri != null) {
            final Cursor data = contentResolver.query(dataUri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                    null, null, null);
            if(data != null) {
                // -1 when the URI matches no row; a null URI or a null cursor also gives -1.
                final long value = data.moveToFirst() ? data.getLong(0) : -1;
                if(!data.isClosed()) {
                    data.close();
                }
                return value;
            }
        }
        return -1;
    }

    /**
     * Gets the contact picture, scaled down to the avatar size.
     *
     * @param contactId The contact id
     * @return The contact picture bitmap
     */
    public Bitmap getContactPhoto(long contactId) {
        Bitmap photo = null;

        // Negative ids return null without touching the provider.
        if (contactId >= 0) {
            final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream inputStream = null;
            try {
                // A contact without a photo gives a null stream. The exceptions below are logged
                // and also leave it null, so null is returned.
                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
            } catch(IllegalStateException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                        "getContactPhoto: Failed to get contact photo: " + e.getMessage());
            } catch(IllegalArgumentException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                        "getContactPhoto: Failed to get contact photo. The contact may not exist: " + e.getMessage());
            }

            if (inputStream != null) {
                // Marks the start so the stream can be rewound after the bounds-only pass; the
                // limit lets reset work however many bytes that pass reads.
                inputStream.mark(Integer.MAX_VALUE);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass only fills outWidth and outHeight and allocates no pixels, so the
                // scale can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);

                try {
                    // Rewinds to the mark so the second decode reads the image from its first
                    // byte. If reset throws, the error is logged and the decode below still runs
                    // from the stream's current position.
                    inputStream.reset();
                } catch (IOException e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                            "getContactPhoto: Failed to get contact photo: " + e.getMessage());
                }

                // calculate scale and use it to decode the bitmap efficiently
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight,
                        ContactUtils.avatarWidth, ContactUtils.avatarHeight);
                // The sample size above comes from the full image size and the avatar size, so a
                // large photo is decoded already shrunk. RGB_565 stores two bytes per pixel
                // instead of four and has no alpha channel, halving the memory of the avatar.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Must be cleared again, or the second decode would also return only bounds and
                // photo would stay null.
                options.inJustDecodeBounds = false;
                photo = BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                            "getContactPhoto: Failed to close contact photo stream: " + e.getMessage());
                }
            }
        }

        return photo;
    }

    /**
     * Gets the photo data versions of the contacts with a phone number.
     *
     * @return The photo data versions, keyed by contact id
     */
    public Map<Long, Long> getPhotoVersions() {
        Map<Long, Long> result = new HashMap<Long, Long>();

        Cursor cursor = null;

        // When HAS_PHONE_NUMBER can be filtered on the Data table, one query gets all photo rows.
        // Otherwise the ids with a phone number are fetched first and passed in an IN list.
        if (ContactsCompat.isHasPhoneNumberQueryable()) {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID,
                            ContactsContract.Data.DATA_VERSION},
                    ContactsContract.Data.MIMETYPE + "=? AND " +
                            ContactsContract.Data.HAS_PHONE_NUMBER + "=?",
                    new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, "1"},
                    ContactsContract.Data._ID);
        } else {
            Set<Long> ids = getContactIdsWithPhoneNumber();
            // With no ids no query is made and the result map stays empty.
            if (ids != null && !ids.isEmpty()) {
                String[] projection = new String[] {
                        ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.DATA_VERSION
                };

                // Maximum number of ids per query
                final int limit = 900;

                // Below the limit a single IN list is enough; otherwise the ids are split so no
                // query binds more than the mimetype plus 900 ids.
                if (ids.size() < limit) {
                    // Insertion order matters: the mimetype must stay first to match the first
                    // placeholder, then the ids in the same order as their "?" marks. Ids come
                    // from a set, and the mimetype string never equals a numeric id, so no
                    // argument is dropped as a duplicate.
                    Set<String> args = new LinkedHashSet<String>();
                    args.add(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

                    StringBuilder selectionString = new StringBuilder() ;
                    selectionString.append(ContactsContract.Data.MIMETYPE + "=? AND " +
                                    ContactsContract.Data.CONTACT_ID + " IN (");

                    for (long id : ids) {
                        selectionString.append("?, ");
                        args.add(String.valueOf(id));
                    }

                    // Removes the trailing ", " after the last placeholder. The id set is not
                    // empty here, so at least one "?, " was appended.
                    selectionString.delete(selectionString.length() - 2, selectionString.length());
                    selectionString.append(")");

                    cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                            projection,
                            selectionString.toString(),
                            args.toArray(new String[args.size()]),
                            ContactsContract.Data._ID);
                } else {
                    // Number of chunks, rounded up. For example 2000 ids with a limit of 900 gives
                    // ceil(2.22) = 3 queries, covering ids 0-899, 900-1799 and 1800-1999.
                    final int queries = (int) Math.ceil(((float) ids.size()) / ((float) limit));
                    final Cursor[] cursors = new Cursor[queries];

                    String[] idsArray = new String[ids.size()];
                    int index = 0;
                    for (long id : ids) {
                        idsArray[index++] = String.valueOf(id);
                    }

                    for (int i = 0; i < queries; i++) {
                        Set<String> args = new LinkedHashSet<String>();
                        args.add(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

                        int start = (i * limit);
                        // The last chunk stops at the end of the array instead of running to start
                        // + limit.
                        int end = start + limit > idsArray.length ? idsArray.length : (start + limit);

                        StringBuilder selectionString = new StringBuilder() ;
                        selectionString.append(ContactsContract.Data.MIMETYPE + "=? AND " +
                                ContactsContract.Data.CONTACT_ID + " IN (");

                        for (int j = start; j < end; j++) {
                            selectionString.append("?, ");
                            args.add(idsArray[j]);
                        }

                        // Each chunk holds at least one id because start is always below the array
                        // length, so there is always a trailing ", " to remove.
                        selectionString.delete(selectionString.length() - 2, selectionString.length());
                        selectionString.append(")");

                        cursors[i] = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                projection,
                                selectionString.toString(),
                                args.toArray(new String[args.size()]),
                                ContactsContract.Data._ID);
                    }

                    // Concatenates the chunk cursors in order, so the loop below reads them as one
                    // cursor; closing it closes all of them.
                    cursor = new MergeCursor(cursors);
                }
            }
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Keyed by contact id, so if a contact has several photo rows, the row read
                    // last (highest _ID within its query) wins.
                    result.put(cursor.getLong(0), cursor.getLong(1));
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Sets a contact's starred mode.
     *
     * @param newValue  True if the contact is now starred, false otherwise
     * @param contactId The contact id
     * @param lookupKey The lookup key
     * @return True if the new starred mode has been
     * committed as an update to the {@link ContentResolver},
     * false otherwise
     */
    public boolean setContactStarred(boolean newValue, long contactId, String lookupKey) {
        boolean saved = false;

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "setContactStarred: Set starred value to " + newValue
                + "; Lookup key=" + lookupKey + "; Contact ID=" + contactId);

        // Nothing is written when the lookup key is empty or the id cannot be resolved; false is
        // returned then.
        if (!TextUtils.isEmpty(lookupKey)) {
            contactId = getLatestContactId(contactId, lookupKey);
            if (contactId != -1) {
                // Update store
                String[] selectionArgs = {String.valueOf(contactId)};
                ContentValues updateValues = new ContentValues();
                updateValues.put(ContactsContract.Contacts.STARRED, newValue ? 1 : 0);

                int result = contentResolver.update(ContactsContract.Contacts.CONTENT_URI,
                        updateValues,
                        ContactsContract.Contacts._ID + "=?",
                        selectionArgs);

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                        "setContactStarred: Number of rows updated " + result);

                // True only when at least one row was changed.
                saved = result > 0;
            }
        }

        return saved;
    }

    /**
     * Set the contacts in a favorite list, removing any other starred contact from it.
     *
     * @param contactsIds list of contact IDs
     * @return If the batch was executed or not.
     */
    public boolean setContactsStarred(List<Long> contactsIds) {
        boolean saved = false;

        ReportManagerAPI.debug(TAG, "setContactsStarred. contactIds=" + contactsIds);

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        List<String> whereParams = new LinkedList<>();

        // Set not favorite
        where.append(ContactsContract.Contacts.STARRED + "=?");
        // The clear step touches only contacts that are starred now.
        whereParams.add("1");

        // Skip these contacts
        if (!contactsIds.isEmpty()) {
            where.append(" AND " + ContactsContract.Contacts._ID + " NOT IN (");
            // Ids to keep are excluded from the clear step, so they are not unstarred and then
            // starred again. For ids [5, 9] the selection is "starred=? AND _id NOT IN (?, ?)"
            // with arguments "1", "5", "9".
            for (int i = 0; i < contactsIds.size(); i++) {
                where.append("?");
                // The separator goes between placeholders only, never after the last one.
                if (i < contactsIds.size() - 1)
                    where.append(", ");

                whereParams.add(String.valueOf(contactsIds.get(i)));
            }
            where.append(")");
        }

        String[] array = new String[whereParams.size()];
        whereParams.toArray(array);

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(ContactsContract.Contacts.CONTENT_URI);
        builder.withSelection(where.toString(), array);
        builder.withValue(ContactsContract.Contacts.STARRED, 0);
        ops.add(builder.build());

        // With an empty list only the clear step is queued, which unstars every contact.
        if (!contactsIds.isEmpty()) {
            // Set favorite for the remaining contacts
            where = new StringBuilder();
            whereParams = new LinkedList<>();

            where.append(ContactsContract.Contacts._ID + " IN (");
            for (int i = 0; i < contactsIds.size(); i++) {
                where.append("?");
                if (i < contactsIds.size() - 1)
                    where.append(", ");

                whereParams.add(String.valueOf(contactsIds.get(i)));
            }
            where.append(")");

            array = new String[whereParams.size()];
            whereParams.toArray(array);

            builder = ContentProviderOperation
                    .newUpdate(ContactsContract.Contacts.CONTENT_URI);
            builder.withSelection(where.toString(), array);
            builder.withValue(ContactsContract.Contacts.STARRED, 1);
            ops.add(builder.build());
        }

        try {
            // The operations run in list order, so clearing happens before starring. Any non-empty
            // result array counts as saved; the affected row counts are not checked.
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);

            if (results != null && results.length > 0) {
                ReportManagerAPI.debug(TAG, "setContactsStarred. Execution completed. results=" + results);
                saved = true;
            } else {
                ReportManagerAPI.error(TAG, "setContactsStarred. Failed to execute");
            }
        } catch (RemoteException e) {
            // Remote or operation failures are logged and false is returned.
            ReportManagerAPI.error(TAG, "setContactsStarred. Failed to execute: " + e.getLocalizedMessage());
        } catch (OperationApplicationException e) {
            ReportManagerAPI.error(TAG, "setContactsStarred. Failed to execute: " + e.getLocalizedMessage());
        }

        return saved;
    }

    /**
     * Sets a contact's ringtone.
     *
     * @param ringtoneUri The new ringtone Uri
     * @param contactId  The contact id
     * @param lookupKey  The lookup key
     * @return True if the new ringtone has been
     * committed as an update to the {@link ContentResolver},
     * false otherwise
     */
    public boolean setContactRingtone(Uri ringtoneUri, long contactId, String lookupKey) {
        boolean saved = false;

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "setContactRingtone: Set contact ringtone to " + ringtoneUri
                + "; Lookup key=" + lookupKey + "; Contact ID=" + contactId);

        if (!TextUtils.isEmpty(lookupKey)) {
            contactId = getLatestContactId(contactId, lookupKey);
            if (contactId != -1) {
                // Update store
                String[] selectionArgs = {String.valueOf(contactId)};
                // A null Uri stores null, which clears the custom ringtone.
                String newValue = ringtoneUri != null ? ringtoneUri.toString() : null;
                ContentValues updateValues = new ContentValues();
                updateValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newValue);

                int result = contentResolver.update(ContactsContract.Contacts.CONTENT_URI,
                        updateValues,
                        ContactsContract.Contacts._ID + "=?",
                        selectionArgs);

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                        "setContactRingtone: Number of rows updated " + result);

                saved = result > 0;
            }
        }

        return saved;
    }

    /**
     * Deletes a contact via a Uri.
     *
     * @param contactId The contact ID
     * @param lookupKey The lookup key
     * @return The number of contacts deleted.
     */
    public int deleteContact(long contactId, String lookupKey) {
        // A null URI from getContactUri means nothing is deleted and 0 is returned.
        Uri contactUri = getContactUri(contactId, lookupKey);
        // The number of rows deleted
        return contactUri != null ? contentResolver.delete(contactUri, null, null) : 0;
    }

    /**
     * Save an existing contact.
     *
     * @param contact Contact to be saved
     * @param avatar  Bitmap with avatar to be saved.
     * @return True if contact has been saved.
     */
    public boolean saveContact(Contact contact, Bitmap avatar) {

        ContactEditorHelper editor = new ContactEditorHelper(contentResolver, contact, avatar);

        // The steps run in this order on one helper, and only the result of commit is returned.
        return editor
                .insertAggregationExceptions()
                .applyPhoneNumbers()
                .applyEmails()
                .applyDisplayName()
                .applyAvatar()
                .insertOrUpdateContact()
                .commit();
    }

    /**
     * Insert a new contact.
     *
     * @param contact Contact to be inserted
     * @param avatar  Bitmap with avatar to be inserted.
     * @return True if contact has been inserted.
     */
    public boolean saveNewContact(Contact contact, Bitmap avatar) {

        ContactEditorHelper batch = new ContactEditorHelper(contentResolver, contact, avatar);

        return batch.addRawContact()
                .addName()
                .addPhones()
                .addEmails()
                .addPhoto()
                .commit();
    }

}
