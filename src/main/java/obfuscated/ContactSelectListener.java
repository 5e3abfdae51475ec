/*
 * Callback that receives the chosen contact's photo together with a numberId.
 */
package obfuscated;

import com.calmetra.wmc.contacts.entities.ContactPhoto;

public interface ContactSelectListener {

	public void onContactSelected(ContactPhoto photo, long numberId);
}
