/*
 * Checks the stored per-contact notification sounds against current contacts on the manager's
 * executor. Any reference whose contact is gone or whose lookup key changed is removed,
 * re-resolved, and re-added under the contact's current key. The stored map is written back only
 * when something changed.
 */
package obfuscated;

import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CustomSoundsLoader implements Runnable {

	final RingtoneManagerImpl manager;

	CustomSoundsLoader(RingtoneManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ReportManagerAPI.debug(RingtoneManagerImpl.TAG, "onCacheLoaded() - Checking Custom Notification sounds...");
		HashMap<ContactReference, Uri> currentMap = manager.readFromPreferences();
		if (currentMap == null || currentMap.size() == 0)
			return;

		HashMap<ContactReference, Uri> updatedMap = new HashMap<ContactReference, Uri>();
		boolean hasUpdates = false;
		Iterator<Map.Entry<ContactReference, Uri>> itr = currentMap.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<ContactReference, Uri> entry = itr.next();
			ContactReference ref = entry.getKey();
			Contact contact = ContactManager.getInstance().getContact(ref.getId());
			// An entry is kept as is only when its contact still exists with the same lookup key.
			if (contact != null && contact.getLookupKey().equals(ref.getLookupKey())) {
				continue;
			}

			hasUpdates = true;
			ReportManagerAPI.debug(RingtoneManagerImpl.TAG, "onCacheLoaded() Removing contactID: " + ref.getId() + " | LookupKey: "
					+ ref.getLookupKey());
			Uri ringtone = entry.getValue();
			itr.remove();

			// When the stored id no longer resolves, the id and lookup key are used to find the
			// contact's new id. If that also fails, the sound is dropped.
			if (contact == null) {
				long mcontactID = ContactManager.getInstance().getContactIdByNumber(ref.getId(), ref.getLookupKey());
				contact = ContactManager.getInstance().getContact(mcontactID);
			}

			if (contact != null) {
				ReportManagerAPI.debug(RingtoneManagerImpl.TAG, "onCacheLoaded() Adding contactID: " + contact.getContactId() + " | LookupKey: "
						+ contact.getLookupKey());
				ContactReference newRef = contact.getContactKey();

				if (updatedMap.containsKey(newRef)) {
					// When two stale references map to the same new key, a later one replaces the
					// earlier only if the new lookup key starts with its old key.
					if (newRef.getLookupKey().startsWith(ref.getLookupKey())) {// Replacing with the newer
						updatedMap.put(newRef, ringtone);
					}
				} else {
					updatedMap.put(newRef, ringtone);
				}
			}
		}

		if (hasUpdates) {
			ReportManagerAPI.debug(RingtoneManagerImpl.TAG, "onCacheLoaded() hasUpdates - Writing new values");
			// currentMap now holds only the untouched entries, so adding the re-keyed ones gives
			// the full updated set.
			currentMap.putAll(updatedMap);
			manager.writeToPreferences(currentMap);
		}
	}

}
