package standin;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.NABDefinitions;
import com.dortatra.wcl.NABFilter;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native core's address book behind NABAPI: the contacts the app hands in, kept as
 * copies of their records, handed back on request and told through the address book registries.
 */
@Implements(NABAPI.class)
public class ShadowNABAPI {

	private static final Map<Integer, Store.Rec> sContacts = new LinkedHashMap<Integer, Store.Rec>();

	static void reset() {
		synchronized (sContacts) {
			sContacts.clear();
		}
	}

	/** A copy of a contact record, with copies of its address records. */
	private static Store.Rec copy(NABContact contact) {
		Store.Rec r = Store.rec(contact).copy();
		for (String key : new String[] {"emails", "numbers"}) {
			List<NABContactAddr> copies = new ArrayList<NABContactAddr>();
			for (NABContactAddr addr : r.get(key, new ArrayList<NABContactAddr>())) {
				copies.add(Store.object(NABContactAddr.class, Store.rec(addr).copy()));
			}
			r.put(key, copies);
		}
		if (r.get("timestamp") == null) {
			r.put("timestamp", new Date());
		}
		return r;
	}

	static List<Store.Rec> contacts() {
		synchronized (sContacts) {
			return new ArrayList<Store.Rec>(sContacts.values());
		}
	}

	private static NABContact out(Store.Rec r) {
		return Store.object(NABContact.class, r.copy());
	}

	private static List<NABContact> out(List<Store.Rec> recs) {
		List<NABContact> list = new ArrayList<NABContact>();
		for (Store.Rec r : recs) {
			list.add(out(r));
		}
		return list;
	}

	/** Stores a contact (a new id when it has none) and returns true when it was new. */
	private static boolean put(Store.Rec r) {
		synchronized (sContacts) {
			if (r.num("id") <= 0) {
				do {
					r.put("id", Store.nextId());
				} while (sContacts.containsKey(r.num("id")));
			}
			return sContacts.put(r.num("id"), r) == null;
		}
	}

	private static void listChanged() {
		final List<NABContact> all = out(contacts());
		Core.<NABAPI.EventContactListChangedCallback>fire(NABAPI.class, "subscriptionsEventContactListChanged",
				cb -> cb.onEventContactListChanged(all));
	}

	@Implementation
	protected static boolean getNABAvailable() {
		return true;
	}

	@Implementation
	protected static void addContact(NABContact contact) {
		store(contact);
		listChanged();
	}

	/** Stores a contact and tells it added, or updated when its id was held. */
	private static void store(NABContact contact) {
		final Store.Rec r = copy(contact);
		final boolean added = put(r);
		final NABContact c = out(r);
		if (added) {
			Core.<NABAPI.EventContactAddedCallback>fire(NABAPI.class, "subscriptionsEventContactAdded", cb -> cb.onEventContactAdded(c));
		} else {
			Core.<NABAPI.EventContactUpdatedCallback>fire(NABAPI.class, "subscriptionsEventContactUpdated",
					cb -> cb.onEventContactUpdated(c));
		}
	}

	@Implementation
	protected static void addContacts(List<NABContact> contacts) {
		for (NABContact contact : contacts) {
			store(contact);
		}
		listChanged();
	}

	@Implementation
	protected static void updateContact(NABContact contact) {
		Store.Rec r = copy(contact);
		Store.Rec old;
		synchronized (sContacts) {
			old = sContacts.get(r.num("id"));
		}
		put(r);
		final NABContact c = out(r);
		Core.<NABAPI.EventContactUpdatedCallback>fire(NABAPI.class, "subscriptionsEventContactUpdated", cb -> cb.onEventContactUpdated(c));
		if (old != null && old.get("picturePath") != r.get("picturePath")) {
			final int id = r.num("id");
			final FileStorePath picture = (FileStorePath) r.get("picturePath");
			Core.<NABAPI.EventContactPictureChangedCallback>fire(NABAPI.class, "subscriptionsEventContactPictureChanged",
					cb -> cb.onEventContactPictureChanged(id, picture));
		}
		listChanged();
	}

	@Implementation
	protected static void removeContact(final int contact_id) {
		Store.Rec removed;
		synchronized (sContacts) {
			removed = sContacts.remove(contact_id);
		}
		if (removed != null) {
			Core.<NABAPI.EventContactRemovedCallback>fire(NABAPI.class, "subscriptionsEventContactRemoved",
					cb -> cb.onEventContactRemoved(contact_id));
			listChanged();
		}
	}

	@Implementation
	protected static void replaceContactList(List<NABContact> contacts) {
		synchronized (sContacts) {
			sContacts.clear();
		}
		addContacts(contacts);
	}

	@Implementation
	protected static void retrieveContact(NABAPI.GetContactCallback callback, int contact_id) {
		Store.Rec r;
		synchronized (sContacts) {
			r = sContacts.get(contact_id);
		}
		final NABContact c = r == null ? null : out(r);
		final NABDefinitions.NABError error = r == null ? NABDefinitions.NABError.ERROR_NO_CONTACTS : NABDefinitions.NABError.ERROR_NONE;
		Core.reply(callback, cb -> cb.onGetContact(error, c));
	}

	@Implementation
	protected static void retrieveContactList(NABAPI.GetContactsCallback callback) {
		final List<NABContact> all = out(contacts());
		Core.reply(callback, cb -> cb.onGetContacts(NABDefinitions.NABError.ERROR_NONE, all));
	}

	/** The contacts sorted and paged as the filter asks. */
	@Implementation
	protected static void retrieveContactListFiltered(NABAPI.GetContactsCallback callback, NABFilter filter) {
		List<Store.Rec> recs = contacts();
		final String key = filter.getSortFilterType() == NABFilter.SortFilterType.SORT_TYPE_GIVENNAME ? "firstName"
				: filter.getSortFilterType() == NABFilter.SortFilterType.SORT_TYPE_SURNAME ? "surname" : "displayName";
		final int sign = filter.getSortFilterOrder() == NABFilter.SortFilterOrder.SORT_ORDER_DESC ? -1 : 1;
		Collections.sort(recs, new Comparator<Store.Rec>() {
			@Override
			public int compare(Store.Rec a, Store.Rec b) {
				return sign * a.get(key, "").compareToIgnoreCase(b.get(key, ""));
			}
		});
		int from = (int) Math.min(recs.size(), Math.max(0, filter.getOffset()));
		int to = filter.getCount() <= 0 ? recs.size() : (int) Math.min(recs.size(), from + filter.getCount());
		final List<NABContact> page = out(recs.subList(from, to));
		Core.reply(callback, cb -> cb.onGetContacts(NABDefinitions.NABError.ERROR_NONE, page));
	}

	private static void syncDone(NABAPI.LoadSyncStatusCallback callback) {
		Core.reply(callback, cb -> cb.onLoadSyncStatus(NABDefinitions.NABTech.TECH_OMACAB, 0, NABDefinitions.NABSyncState.STATE_DONE,
				NABDefinitions.NABSyncStateReason.REASON_NONE));
	}

	/**
	 * There is no server address book here, the server's copy is what the app handed in: a sync runs
	 * over those contacts (its count told while it runs), then ends and tells the list.
	 */
	@Implementation
	protected static void syncContactList(boolean wipeContacts) {
		syncStatus(NABDefinitions.NABSyncState.STATE_ONGOING, contacts().size());
		syncStatus(NABDefinitions.NABSyncState.STATE_DONE, 0);
		Core.post(ShadowNABAPI::listChanged);
	}

	/** A sync status update, as a step of its own. */
	private static void syncStatus(final NABDefinitions.NABSyncState state, final int count) {
		Core.post(() -> Core.<NABAPI.EventSyncStatusUpdateCallback>fireFiltered(NABAPI.class, "subscriptionsEventSyncStatusUpdate",
				NABDefinitions.NABTech.TECH_OMACAB, null, cb -> cb.onEventSyncStatusUpdate(NABDefinitions.NABTech.TECH_OMACAB, count,
						state, NABDefinitions.NABSyncStateReason.REASON_NONE)));
	}

	@Implementation
	protected static void loadSyncStatus(NABAPI.LoadSyncStatusCallback callback, NABDefinitions.NABTech nabTech) {
		syncDone(callback);
	}

	@Implementation
	protected static void fetchContactPicture(NABAPI.FetchContactPictureCallback callback, final int contact_id) {
		Store.Rec r;
		synchronized (sContacts) {
			r = sContacts.get(contact_id);
		}
		final FileStorePath picture = r == null ? null : (FileStorePath) r.get("picturePath");
		final NABDefinitions.NABError error = picture == null ? NABDefinitions.NABError.ERROR_NO_CONTACTS : NABDefinitions.NABError.ERROR_NONE;
		Core.reply(callback, cb -> cb.onFetchContactPicture(error, contact_id, picture));
	}
}
