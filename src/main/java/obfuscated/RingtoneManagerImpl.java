package obfuscated;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactReference;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default sounds live in system settings; per-contact notification sounds are one JSON string in
 * AppPreferences, rewritten whole on every change.
 */
public class RingtoneManagerImpl implements FinishListener, RingtoneSettings {

	static final String TAG = RingtoneManagerImpl.class.getSimpleName();

	/**
	 * Read once at class load, so the application context must exist before this class is first
	 * used.
	 */
	private static Context context = WmcApplication.getContext();

	private final ThreadPoolExecutor executor;

	public RingtoneManagerImpl() {
		// One worker and an unbounded queue run reconciliation tasks one at a time, in order. The
		// 1 ms keep-alive only applies to threads above the core size, so the single core thread
		// stays.
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		executor.setThreadFactory(new LowPriorityThreadFactory(this));
		// When contacts finish loading, onFinished queues a CustomSoundsLoader.
		ContactManager.getInstance().addChangeListener(this);
	}

	/**
	 * Sets the default notification ringtone to the given path
	 * @param path The path to the new default notification ringtone
	 */
	@Override
	public void setDefaultNotificationUri(Uri path) {
		// Writes the system-wide setting, not an app preference.
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, path);
	}

	/**
	 * Gets the path for the current default notification ringtone
	 * @return The current default notification ringtone path; the system default if not set
	 */
	@Override
	public Uri getDefaultNotificationUri() {
		Uri ringtoneUri = getActualNotificationUri();
		return (ringtoneUri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : ringtoneUri;
	}

	/**
	 * Null when no notification sound is set, unlike getDefaultNotificationUri.
	 */
	public Uri getActualNotificationUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * Sets the default ringtone to the given path
	 * @param path The path to the new default ringtone
	 */
	@Override
	public void setDefaultRingtoneUri(Uri path) {
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, path);
	}

	/**
	 * Gets the path for the current default ringtone
	 * @return The current default ringtone path; the system default if not set
	 */
	@Override
	public Uri getDefaultRingtoneUri() {
		Uri ringtoneUri = getActualRingtoneUri();
		return (ringtoneUri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : ringtoneUri;
	}

	public Uri getActualRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
	}

	/**
	 * Sets the custom notification sound for a contact
	 * @param contact The contact we can assigned the custom notification sound
	 *        to
	 * @param uri The path of the custom notification sound
	 */
	@Override
	public void setContactNotificationSound(Contact contact, Uri uri, SoundChangeCallback callback) {
		// A null contact is ignored and the callback is not called.
		if (contact != null)
			setContactNotificationSound(contact.getContactKey(), uri, callback);
	}

	/**
	 * Sets the custom notification sound for a contact
	 * @param contactRef The contact reference we can assigned the custom
	 *        notification sound to
	 * @param uri The path of the custom notification sound
	 */
	@Override
	public void setContactNotificationSound(ContactReference contactRef, Uri uri, SoundChangeCallback callback) {
		ReportManagerAPI.debug(TAG, "updateContactNotificationSound()");
		// Nothing is stored and the callback is not called.
		if (contactRef == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Contact reference is null, uri:" + uri);
			return;
		}

		HashMap<ContactReference, Uri> currentMap = readFromPreferences();
		// A null uri clears the contact's custom sound; otherwise it replaces any earlier one.
		if (uri == null) {
			currentMap.remove(contactRef);

		} else {
			currentMap.put(contactRef, uri);
		}
		writeToPreferences(currentMap);

		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Contact alert ringtone changed: contactID:" + contactRef.getId() + "uri:" + uri);

		// Runs whether or not the write succeeded.
		if (callback != null) {
			callback.onSoundChanged();
		}
	}

	/**
	 * Get the contact notification sound
	 * @param contact The contact to get the notification sound
	 * @return The contact notification sound or null if none is set
	 */
	@Override
	public Uri getContactNotificationSound(Contact contact) {
		ReportManagerAPI.debug(TAG, "getContactNotificationSound(Contact)");

		if (contact == null) {
			return null;
		}

		return getContactNotificationSound(contact.getContactKey());
	}

	/**
	 * Get the contact notification sound
	 * @param contactRef The contact reference to get the notification sound
	 * @return The contact notification sound or null if none is set
	 */
	@Override
	public Uri getContactNotificationSound(ContactReference contactRef) {
		Uri uri = null;

		if (contactRef != null) {// Load the value from the Hash map
			ReportManagerAPI.debug(TAG,
					"getContactNotificationSound(ContactReference) contactID: " + contactRef.getId() + " | LookupKey: "
							+ contactRef.getLookupKey());
			// Every lookup parses the stored JSON again.
			HashMap<ContactReference, Uri> currentMap = readFromPreferences();
			if (currentMap.containsKey(contactRef)) {
				uri = currentMap.get(contactRef);
			}
		}

		return uri;
	}

	/**
	 * Never returns null: empty when nothing is stored. On a parse error midway, entries read
	 * before the error are kept.
	 */
	final HashMap<ContactReference, Uri> readFromPreferences() {
		ReportManagerAPI.debug(TAG, "readFromPreferences()");

		HashMap<ContactReference, Uri> currentMap = new HashMap<ContactReference, Uri>();
		JSONObject jsonObject;
		try {
			String retrievedString = AppPreferences.getCustomNotifications();
			if (!TextUtils.isEmpty(retrievedString)) {
				jsonObject = new JSONObject(retrievedString);
				fromJson(jsonObject, currentMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentMap;
	}

	/**
	 * toJson empties the passed map as it writes, so callers must not rely on its contents
	 * afterwards. Returns false only when serialization throws.
	 */
	boolean writeToPreferences(HashMap<ContactReference, Uri> map) {
		ReportManagerAPI.debug(TAG, "writeToPreferences()");
		boolean result = true;
		JSONObject jsonObject;
		try {
			jsonObject = toJson(map);
			AppPreferences.setCustomNotifications((jsonObject == null) ? null : jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Saves the contents of the given map to a jsonObject, removing each
	 * entry that was written from the map
	 * @param map The contact references and their notification sounds
	 * @return The jsonObject holding the written entries
	 */
	private JSONObject toJson(HashMap<ContactReference, Uri> map) throws JSONException {
		JSONObject mainObject = new JSONObject();
		JSONArray jRingtones = new JSONArray();
		JSONObject jRingtone;

		Iterator<Map.Entry<ContactReference, Uri>> itr = map.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<ContactReference, Uri> entry = itr.next();
			jRingtone = new JSONObject();
			try {
				jRingtone.put("contact", entry.getKey().toJson());
				jRingtone.put("ringtone_uri", entry.getValue().toString());
				jRingtones.put(jRingtone);
			} catch (JSONException e) {
				continue;
			}
			itr.remove();
		}

		mainObject.put("ringtones", jRingtones);

		return mainObject;
	}

	/**
	 * Updates the contents of the given map with those found in the jsonObject
	 * @param jsonObject The object holding the stored notification sounds
	 * @param map The map to fill
	 */
	private void fromJson(JSONObject jsonObject, HashMap<ContactReference, Uri> map) throws JSONException {
		ContactReference ref;
		map.clear();

		// Expected shape: {"ringtones":[{"contact":{...},"ringtone_uri":"..."}]}. A missing key
		// throws JSONException.
		JSONArray jRingtones = jsonObject.getJSONArray("ringtones");
		for (int i = 0; i < jRingtones.length(); i++) {
			// The parameter is reused to hold each array element.
			jsonObject = jRingtones.getJSONObject(i);
			ref = new ContactReference(jsonObject.getJSONObject("contact"));
			map.put(ref, Uri.parse(jsonObject.getString("ringtone_uri")));
		}
	}

	@Override
	public void onFinished() {
		// Runs on the low-priority worker, not the caller's thread; repeated calls queue and run
		// in order.
		executor.execute(new CustomSoundsLoader(this));
	}

}
