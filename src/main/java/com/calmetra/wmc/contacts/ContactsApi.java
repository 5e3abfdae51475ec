/*
 * Declares the contacts operations shared across the app: listener and sync registration, lookups
 * by id, number or URI, photo loading, edits such as adding, updating, deleting, starring and
 * ringtone changes, and cache control. Several edits report back through a callback parameter
 * instead of a return value.
 */
package com.calmetra.wmc.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.ProgressStatus;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import obfuscated.BaseCallback;
import obfuscated.ConfirmListener;
import obfuscated.ContactChangeListener;
import obfuscated.ContactSelectListener;
import obfuscated.FinishListener;
import obfuscated.IdListener;
import obfuscated.ItemChangeListener;
import obfuscated.SyncResultListener;
import obfuscated.SoundChangeCallback;
import obfuscated.StateListener;

public interface ContactsApi {

	/**
	 * FinishListener is the callback that the discovery dialog and manager register through
	 * ContactManager, so that onFinished tells them the contacts are loaded.
	 */
	void addChangeListener(FinishListener generalListener);

	void removeChangeListener(FinishListener generalListener);

	void subscribeContact(ItemChangeListener contactListener, Contact contact);

	Uri getContactUri(long contactId, String searchString);

	Contact getContact(long contactId);

	/**
	 * The cached contact with the id, or null.
	 */
	Contact getContactById(long contactId);

	/**
	 * Returns a ContactPhoto and also takes an IdListener, the same callback type that
	 * ContactPhotoCallback implements to relay a finished photo load.
	 */
	ContactPhoto loadPhoto(long contactUID, boolean isHighRes,
			IdListener contactPhotoUpdateCallback);

	boolean deleteContact(Contact contact);

	String getAddressFromUri(Uri uri);

	Set<Contact> getContactsByNumber(String number);

	String getNumberFromUri(Uri uri);

	void refreshContacts();

	void registerContactUpdate(long contactID, String number,
			ContactChangeListener changeListener);

	void requestContactPhoto(long contactID, boolean loadHiresPhoto,
			ContactSelectListener contactSelectListener);

	void addSyncListener(SyncResultListener syncListener);

	void removeSyncListener(SyncResultListener syncListener);

	ProgressStatus getSyncStatus();

	void clearCache();

	void checkNumberUpdates();

	void updateStarred(boolean starred, long contactId, String lookupKey, StateListener changeCallback);

	Contact getContactFromUri(Uri contactUri);

	boolean isContactsLoaded();

	void addContact(Contact contact, Bitmap bitmap);

	void updateContact(Contact contact, Bitmap photo);

	void updateCapabilities(Collection<Capabilities> capabilitiesList);

	void setRingtone(Uri ringtoneUri, long contactID, String lookupKey, SoundChangeCallback soundChangeCallback);

	long getContactIdByNumber(long contactId, String number);

	/**
	 * Matches NABAddressBookListener.subscribeGeneralListener, whose result is true only when
	 * changes were recorded after that listener's class last unsubscribed.
	 */
	boolean subscribeGeneralListener(ConfirmListener generalListener);

	/**
	 * Takes BaseCallback, which is wider than the ConfirmListener used to subscribe. This matches
	 * NABAddressBookListener's unsubscribe, which also removes per-contact listeners.
	 */
	void removeGeneralListener(BaseCallback generalListener);

	Set<Contact> getAllContacts();

	void addToFavorites(List<Long> favoriteIds);

	Set<PhoneNumber> getAllPhoneNumbers();

    boolean isContactSaved(Contact contact);
}
