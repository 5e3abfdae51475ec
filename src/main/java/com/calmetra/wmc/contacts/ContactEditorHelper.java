package com.calmetra.wmc.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues the provider operations for one new contact and applies them as a single batch in
 * commit(). Each add method returns this for chaining. addRawContact() must be called first,
 * because every data row refers back to the raw contact insert by its position in the batch.
 * An existing contact is saved with the apply methods instead, after
 * insertAggregationExceptions() has read its raw contacts.
 */
public class ContactEditorHelper {

	/**
	 * Contact to save
	 */
	protected Contact contact;
	/**
	 * Resolver to use when saving
	 */
	protected ContentResolver resolver;
	/**
	 * Collection of pending operations (before save)
	 */
	protected ArrayList<ContentProviderOperation> operations;
	/**
	 * Photo of the contact
	 */
	protected Bitmap photo;
	/**
	 * Position in operations of the raw contact insert whose new id fills RAW_CONTACT_ID in the
	 * data rows. It is always 0, so the raw contact insert must be the first queued operation.
	 */
	private int rawContactIndex;

	public ContactEditorHelper(ContentResolver resolver, Contact contact, Bitmap photo) {
		this.operations = new ArrayList<ContentProviderOperation>();
		this.rawContactIndex = 0;
		this.resolver = resolver;
		this.contact = contact;
		this.photo = photo;
	}

	/**
	 * Applies the pending operations to the contacts provider
	 *
	 * @return True if the contact was saved successfully
	 */
	public boolean commit() {
		ContentProviderResult[] result;
		try {
			// applyBatch returns one result per operation, so an empty batch gives an empty array
			// and is reported as false. Back references are resolved against earlier results in
			// the same batch.
			result = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			if (result != null && result.length > 0)
				return true;
		} catch (RemoteException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AndroidContactsEditorHelper", "commit: Failed to commit changes: " + e.getLocalizedMessage());
		} catch (OperationApplicationException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AndroidContactsEditorHelper", "commit: Failed to commit changes: " + e.getLocalizedMessage());
		} catch (NullPointerException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AndroidContactsEditorHelper", "commit: Unknown error commiting changes: " + e.getLocalizedMessage());
		}
		// Every failure is logged and reported as false, never thrown to the caller.
		return false;
	}

	/**
	 * Null account type and name give a raw contact with no account. Suspended aggregation keeps
	 * the provider from merging it into other contacts, while it still gets a contact of its own
	 * (a disabled one would get none and never be listed). Resetting the index assumes this insert is
	 * at position 0. Calling it after other operations, or twice, leaves the data rows pointing at
	 * operation 0.
	 */
	public ContactEditorHelper addRawContact() {
		operations.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.withValue(RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED).build());
		rawContactIndex = 0;
		return this;
	}

	protected ContentValues nameValues() {
		ContentValues values = new ContentValues();
		values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, contact.getDisplayName());
		values.put(StructuredName.GIVEN_NAME, contact.getFirstName());
		values.put(StructuredName.FAMILY_NAME, contact.getSurname());
		return values;
	}

	/**
	 * The back reference sets RAW_CONTACT_ID to the id returned by the operation at
	 * rawContactIndex.
	 */
	public ContactEditorHelper addName() {
		operations.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex)
				.withValues(nameValues()).build());
		return this;
	}

	protected ContentValues organizationValues(String organizationName) {
		ContentValues values = new ContentValues();
		values.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.DATA, organizationName);
		return values;
	}

	/**
	 * Adds one data row per organization; an empty collection adds nothing. Organization.DATA is
	 * the DATA1 column that holds the company name.
	 */
	public ContactEditorHelper addOrganizations() {
		for (String organization : contact.getOrganizations()) {
			operations.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex)
					.withValues(organizationValues(organization)).build());
		}
		return this;
	}

	/**
	 * The provider shows LABEL only when TYPE is the custom type.
	 */
	protected ContentValues phoneValues(PhoneNumber phoneNumber) {
		ContentValues values = new ContentValues();
		values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phoneNumber.getValue());
		values.put(Phone.TYPE, phoneNumber.getAndroidType());
		values.put(Phone.LABEL, phoneNumber.getLabel());
		return values;
	}

	public ContactEditorHelper addPhones() {
		for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
			operations.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex)
					.withValues(phoneValues(phoneNumber)).build());
		}
		return this;
	}

	/**
	 * The MIMETYPE, TYPE and LABEL names from Phone are the same column names Email uses. The
	 * email type and label therefore land in the email columns.
	 */
	protected ContentValues emailValues(Email email) {
		ContentValues values = new ContentValues();
		values.put(Phone.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue());
		values.put(Phone.TYPE, email.getAndroidType());
		values.put(Phone.LABEL, email.getLabel());
		return values;
	}

	public ContactEditorHelper addEmails() {
		for (Email email : contact.getEmails()) {
			operations.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex)
					.withValues(emailValues(email)).build());
		}
		return this;
	}

	/**
	 * Callers must check for a null photo first, as addPhoto() does. The bitmap is stored at full
	 * size, and PNG ignores the quality value of 100 because it is lossless.
	 */
	protected ContentValues photoValues() {
		if (photo == null)
			throw new IllegalArgumentException("Contact photo cannot be null");

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, stream);

		ContentValues values = new ContentValues();
		// The photo is not marked as the primary or super-primary row.
		values.put(ContactsContract.Data.IS_PRIMARY, 0);
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 0);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray());

		return values;
	}

	/**
	 * With no photo nothing is queued, so the contact is saved without one.
	 */
	public ContactEditorHelper addPhoto() {
		if (photo != null)
			operations.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex)
					.withValues(photoValues()).build());
		return this;
	}

	/* ==========================================================
	 * Editing an existing contact: the edited rows replace the old ones of every raw contact of
	 * the contact and are written to its first raw contact.
	 * ========================================================== */

	/**
	 * Raw contacts of the edited contact; the first one receives the edited rows.
	 */
	private final List<Long> rawContactIds = new ArrayList<Long>();

	/**
	 * Reads the raw contacts of the contact and keeps them joined, so that the provider does not
	 * split the contact while its names and numbers change.
	 */
	public ContactEditorHelper insertAggregationExceptions() {
		rawContactIds.clear();
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
				RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
				new String[]{String.valueOf(contact.getContactId())}, RawContacts._ID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				rawContactIds.add(cursor.getLong(0));
			}
			cursor.close();
		}
		for (int i = 1; i < rawContactIds.size(); i++) {
			operations.add(ContentProviderOperation
					.newUpdate(AggregationExceptions.CONTENT_URI)
					.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
					.withValue(AggregationExceptions.RAW_CONTACT_ID1, rawContactIds.get(0))
					.withValue(AggregationExceptions.RAW_CONTACT_ID2, rawContactIds.get(i)).build());
		}
		return this;
	}

	/**
	 * Queues the removal of the rows of one kind from every raw contact of the contact.
	 */
	private void deleteRows(String mimeType) {
		for (long rawContactId : rawContactIds) {
			operations.add(ContentProviderOperation
					.newDelete(Data.CONTENT_URI)
					.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
							new String[]{String.valueOf(rawContactId), mimeType}).build());
		}
	}

	/**
	 * Queues the insertion of a row into the first raw contact of the contact.
	 */
	private void insertRow(ContentValues values) {
		if (!rawContactIds.isEmpty()) {
			operations.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValue(Data.RAW_CONTACT_ID, rawContactIds.get(0))
					.withValues(values).build());
		}
	}

	public ContactEditorHelper applyPhoneNumbers() {
		deleteRows(Phone.CONTENT_ITEM_TYPE);
		for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
			insertRow(phoneValues(phoneNumber));
		}
		return this;
	}

	public ContactEditorHelper applyEmails() {
		deleteRows(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		for (Email email : contact.getEmails()) {
			insertRow(emailValues(email));
		}
		return this;
	}

	public ContactEditorHelper applyDisplayName() {
		deleteRows(StructuredName.CONTENT_ITEM_TYPE);
		insertRow(nameValues());
		return this;
	}

	/**
	 * Replaces the photo; without a photo the contact is left without one.
	 */
	public ContactEditorHelper applyAvatar() {
		deleteRows(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		if (photo != null) {
			insertRow(photoValues());
		}
		return this;
	}

	/**
	 * Writes the rest of the contact: its organizations and its starred state.
	 */
	public ContactEditorHelper insertOrUpdateContact() {
		deleteRows(Organization.CONTENT_ITEM_TYPE);
		for (String organization : contact.getOrganizations()) {
			insertRow(organizationValues(organization));
		}
		operations.add(ContentProviderOperation
				.newUpdate(ContactsContract.Contacts.CONTENT_URI)
				.withSelection(ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contact.getContactId())})
				.withValue(ContactsContract.Contacts.STARRED, contact.isStarred() ? 1 : 0).build());
		return this;
	}
}
