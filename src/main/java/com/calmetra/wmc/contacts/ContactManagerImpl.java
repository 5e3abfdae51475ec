/*
 * Serves the contacts API by passing each call to one of five helpers: the store for provider
 * reads and writes, the cache for lookups and load state, the updater for subscriber notices, and
 * the photo and sync managers. Star, favorites and ringtone changes each run on a new thread,
 * through task objects that use the package-private store, cache and updater fields. Around a
 * write the code stops a running cache load; deletes, star and favorites changes then refresh
 * subscribers. Sync listeners share one cache listener, which stays registered while the list is
 * non-empty.
 */
package com.calmetra.wmc.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.photos.ContactPhotoManager;
import com.calmetra.wmc.contacts.sync.ContactSyncManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ProgressStatus;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.BaseCallback;
import obfuscated.FinishListener;
import obfuscated.ContactSelectListener;
import obfuscated.ContactChangeListener;
import obfuscated.IdListener;
import obfuscated.ConfirmListener;
import obfuscated.SoundChangeCallback;
import obfuscated.StateListener;
import obfuscated.ItemChangeListener;
import obfuscated.SyncResultListener;

public class ContactManagerImpl implements ContactsApi {
	/**
	 * Android contacts access
	 */
	AndroidContactsDataSource contactStore;
	/**
	 * Manager for sync operations
	 */
	private ContactSyncManager syncManager;
	/**
	 * Manager for managing/loading contact photos
	 */
	private ContactPhotoManager photoManager;
	/**
	 * Class responsible for caching/loading contacts from the source
	 */
	AddressBookCallbacks contactCache;
	
	/**
	 * Class used for notifying listeners the contact updates
	 */
	AddressBookListener contactUpdater;

	/**
	 * Listeners of the sync status. The address book is read in place, so the status changes
	 * whenever the contacts cache finishes a load.
	 */
	private final List<SyncResultListener> syncListeners = new CopyOnWriteArrayList<>();

	/**
	 * A single shared instance, so the same object is added to and removed from the cache. Each
	 * finished load computes the status once and passes it to every listener; the copy-on-write
	 * list lets listeners be removed while this loop runs.
	 */
	private final FinishListener syncNotifier = new FinishListener() {
		@Override
		public void onFinished() {
			ProgressStatus status = getSyncStatus();
			for (SyncResultListener listener : syncListeners) {
				listener.onResult(status);
			}
		}
	};

	/**
	 * The photo manager must exist before the cache and the updater, which both receive it. The
	 * updater also receives the cache, so these three lines must keep this order.
	 */
	protected ContactManagerImpl() {
		contactStore = new AndroidContactsDataSource();
		syncManager = new ContactSyncManager();
		photoManager = new ContactPhotoManager();
		contactCache = new AddressBookCallbacks(photoManager);
		contactUpdater = new AddressBookListener(photoManager, contactCache);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshContacts() {
		// The preference picks the job: with raw contacts enabled a full sync is scheduled,
		// otherwise the delete-all job is scheduled.
		boolean isRawContactsIntegrationEnabled = AppPreferences.isRawContactsEnabled();
		ReportManagerAPI.info("AndroidContactManagerImpl", "syncContacts. isRawContactsIntegrationEnabled=" + isRawContactsIntegrationEnabled);
		if (isRawContactsIntegrationEnabled) {
			syncManager.scheduleFullSync();
		} else {
			syncManager.scheduleDeleteAll();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateCapabilities(final Collection<Capabilities> contactsCapabilities) {
		syncManager.scheduleCapabilitiesUpdate(contactsCapabilities);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Uri getContactUri(long id, final String account) {
		return contactStore.getContactUri(id, account);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getContactIdByNumber(long id, final String account) {
		return contactStore.getLatestContactId(id, account);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void registerContactUpdate(long id, final String account, final ContactChangeListener listener) {
		// Each request starts its own thread, and the listener is called on that thread, not on
		// the caller's.
		new Thread(new ContactLoadTask(this, id, account, listener)).start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isContactSaved(Contact c) {
		return contactStore.isContactSynced(c.getContactId());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAddressFromUri(Uri uri) {
		return contactStore.getData1FromUri(uri);
	}

	@Override
	public String getNumberFromUri(Uri uri) {
		return contactStore.getMimeTypeFromUri(uri);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Contact getContactFromUri(Uri uri) {
		long contactId = contactStore.getContactIdFromDataUri(uri);
		// The store returns -1 when the URI maps to no contact. Any other id is resolved through
		// the cache, not the provider.
		if (contactId == -1)
			return null;
		return getContact(contactId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addChangeListener(FinishListener failedCallback) {
		contactCache.addListener(failedCallback);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeChangeListener(FinishListener failedCallback) {
		contactCache.removeListener(failedCallback);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<Contact> getAllContacts() {
		return contactCache.search(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<Contact> getContactsByNumber(String number) {
		return contactCache.getContactsByNumber(number);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Contact getContact(long id) {
		return contactCache.getContact(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Contact getContactById(long contactId) {
		return contactCache.getContact(contactId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<PhoneNumber> getAllPhoneNumbers() {
		// Copies the cache's numbers into a new set, so changes to the result do not touch the
		// cache. Entries equal to each other collapse into one.
		return new HashSet<>(contactCache.getPhoneNumbers());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearCache() {
		contactCache.reloadData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ContactPhoto loadPhoto(long contactId, boolean cache, IdListener listener) {
		return photoManager.getPhoto(contactId, cache, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestContactPhoto(long contactId, boolean cache, ContactSelectListener callback) {
		photoManager.loadPhotoAsync(contactId, cache, callback);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateStarred(boolean enabled, long contactId, final String account, StateListener callback) {
		// Each call starts a new thread, so two quick calls for one contact can finish in either
		// order.
		new Thread(new ContactUpdateTask(this, enabled, contactId, account, callback)).start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addToFavorites(final List<Long> contacts) {
		new Thread(new AddToFavoritesTask(this, contacts)).start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRingtone(Uri uri, long contactId, String accountName, SoundChangeCallback callback) {
		new Thread(new ContactUriUpdateTask(this, uri, contactId, accountName, callback)).start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateContact(Contact contact, Bitmap photo) {
		// A cache load that is still running is stopped first. The save then runs on the calling
		// thread, and no refresh of subscribers follows here.
		if (contactCache.isLoading()) {
			contactCache.cancelLoading();
		}
		contactStore.saveContact(contact, photo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addContact(Contact contact, Bitmap photo) {
		if (contactCache.isLoading()) {
			contactCache.cancelLoading();
		}
		contactStore.saveNewContact(contact, photo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean deleteContact(Contact c) {
		boolean result = false;
		// The store returns a count of deleted rows. Only a positive count stops a running load,
		// refreshes subscribers and yields true; zero rows gives false with no notice.
		if (contactStore.deleteContact(c.getContactId(), c.getLookupKey()) > 0) {
			if (contactCache.isLoading()) {
				contactCache.cancelLoading();
			}
			contactUpdater.refresh();
			result = true;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkNumberUpdates() {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProgressStatus getSyncStatus() {
		// Nothing is copied from a server: every cached contact counts as synced, none remains.
		return new ProgressStatus(getAllContacts().size(), 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean subscribeGeneralListener(ConfirmListener callback) {
		return contactUpdater.subscribeGeneralListener(callback);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeGeneralListener(BaseCallback callback) {
		contactUpdater.unsubscribeListener(callback);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void subscribeContact(ItemChangeListener callback, Contact contact) {
		contactUpdater.subscribeContactListener(callback, contact.getContactKey());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addSyncListener(SyncResultListener listener) {
		// Null and duplicate listeners are ignored. The cache is watched while any listener is set.
		if (listener != null && !syncListeners.contains(listener)) {
			// The notifier is handed to the cache again for each newly added listener, not only
			// the first.
			syncListeners.add(listener);
			contactCache.addListener(syncNotifier);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeSyncListener(SyncResultListener listener) {
		syncListeners.remove(listener);
		// This check runs after every removal, even of an unknown listener, so the cache stops
		// notifying once no sync listener remains.
		if (syncListeners.isEmpty()) {
			contactCache.removeListener(syncNotifier);
		}
	}

	@Override
	public boolean isContactsLoaded() {
		// Loaded means only that no cache load is running at this moment.
		return !contactCache.isLoading();
	}

}
