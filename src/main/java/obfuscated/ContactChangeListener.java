/*
 * Callback that receives the Contact that has changed.
 */
package obfuscated;

import com.calmetra.wmc.contacts.entities.Contact;

public interface ContactChangeListener {

	public void onContactChanged(Contact contact);
}
