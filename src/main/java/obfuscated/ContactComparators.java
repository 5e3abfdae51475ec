/*
 * Picks a ContactListItem comparator from a sort field and a list page: first-name order or
 * surname order.
 */
package obfuscated;

import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.ContactListConstants.NameField;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Comparator;

/**
 * Provides the most suitable comparator contacts, based on whatever parameters you provide.
 *
 */
public class ContactComparators {

	/**
	 * Reads the sort field from AppPreferences on each call and uses the ANDROID_ALL page, so
	 * blocked-first grouping is off.
	 */
	public static Comparator<ContactListItem> getDefaultComparator() {
		return getComparator(AppPreferences.getContactsSortMode(), ContactsListPage.ANDROID_ALL);
	}

	public static Comparator<ContactListItem> getComparator(NameField fieldToSort, ContactsListPage page) {
		Comparator<ContactListItem> comparator = null;
		switch (fieldToSort) {
		case FIRST_NAME:
			comparator = new ContactListComparator(page);
			break;
		case SURNAME:
			comparator = new ContactListSurnameComparator(page);
			break;
		}

		// Stays null for a field other than FIRST_NAME or SURNAME; a null fieldToSort throws
		// NullPointerException at the switch.
		return comparator;
	}

}
