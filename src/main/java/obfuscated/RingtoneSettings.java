/*
 * Declares access to the system default notification sound and ringtone, and to per-contact
 * notification sounds keyed by contact or contact reference. A null Uri clears a contact's sound
 * in the shown implementation.
 */
package obfuscated;

import android.net.Uri;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactReference;

public interface RingtoneSettings {

	void setDefaultNotificationUri(Uri path);

	Uri getDefaultNotificationUri();

	void setDefaultRingtoneUri(Uri path);

	Uri getDefaultRingtoneUri();

	void setContactNotificationSound(Contact contact, Uri uri, SoundChangeCallback callback);

	void setContactNotificationSound(ContactReference contactRef, Uri uri, SoundChangeCallback callback);

	Uri getContactNotificationSound(Contact contact);

	Uri getContactNotificationSound(ContactReference contactRef);

}
