/*
 * View contract for a contact list. It toggles the selection of contacts, phone numbers or emails,
 * refreshes a changed contact, reacts to a deletion, sets photos by contact id and exposes its
 * FragmentActivity.
 */
package obfuscated;

import android.support.v4.app.FragmentActivity;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

public interface ContactListView {

	public void setContactPhotos(long contactId);

	public void toggleSelected(PhoneNumber phoneNumber);

	public void toggleSelected(Email email);

	public FragmentActivity getActivity();

	public void refreshContact(Contact contact);

	public void onContactDeleted();

	public void toggleSelected(Contact contact);
}
