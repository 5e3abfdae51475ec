/*
 * Orders contact list items for display: blacklist separators first, then letter separators, each
 * followed by the contacts whose surname (or first name, if the surname is empty) starts with that
 * letter. compare delegates to compareEntries, which branches on the type of the left item and
 * then the right item. Group placement is forced with fixed -1 or 1 results, and names only decide
 * within a group. On the blocked page, the constructor loads the blocked contact ids, and blocked
 * contacts are grouped ahead of unblocked ones. compareContacts is the shared name comparison,
 * with the contact id as the last tie-breaker.
 */
package obfuscated;

import android.text.TextUtils;

import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.list.entities.BlacklistContact;
import com.calmetra.wmc.contacts.list.entities.BlacklistSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListSeparator;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Sorts contact list items: separators, contacts and blacklist entries
 */
public class ContactListSurnameComparator implements Comparator<ContactListItem> {

    /**
     * Stays empty unless the page is ANDROID_BLOCKED, so on other pages every contains check is
     * false and only volatile blacklist entries count as blocked.
     */
    private Set<Long> blacklistedIds = new HashSet<>();
    private boolean blockedMode;


    /**
     * blockedMode depends only on the page passed in; the id set is fetched once, here.
     */
    public ContactListSurnameComparator(ContactsListPage page) {
        blockedMode = page == ContactsListPage.ANDROID_BLOCKED;
        if (blockedMode) {
            blacklistedIds = BlackListManager.getInstance().getBlockedContactIds();
        }
    }

    @Override
    public int compare(ContactListItem lhs, ContactListItem rhs) {
        return compareEntries(lhs, rhs);
    }

    /**
     * Results of -1 or 1 that do not come from the collator place items into groups. Only pairs in
     * the same group fall through to a name comparison.
     */
    public int compareEntries(ContactListItem lhs, ContactListItem rhs) {
        if (lhs.getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
            BlacklistSeparator blacklistSeparator = (BlacklistSeparator) lhs;
            if (rhs.getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
                // Always keep blocked separator first
                return blacklistSeparator.isBlocked() ? -1 : 1;
            } else if (rhs.getType() == ContactListItem.ItemType.SEPARATOR) {
                // Always keep blacklist separator before other separators
                return -1;
            } else if (rhs.getType() == ContactListItem.ItemType.CONTACT
                    || rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER
                    || rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL) {
                // Separator goes first if it is the blocked one or the contact is not blacklisted
                ContactListContact contact2 = (ContactListContact) rhs;
                // Example: with the unblocked blacklist separator on the left and a contact whose
                // id is in blacklistedIds, this returns 1, so the blocked contact sorts ahead of
                // that separator.
                boolean shouldKeepFirst = blacklistSeparator.isBlocked() || !blacklistedIds.contains(contact2.getContactId());
                return shouldKeepFirst ? -1 : 1;
            } else if (rhs.getType() == ContactListItem.ItemType.BLACKLIST_CONTACT) {
                // Separator goes first if it is the blocked one or the entry is neither volatile nor blacklisted
                BlacklistContact contact2 = (BlacklistContact) rhs;
                boolean shouldKeepFirst = blacklistSeparator.isBlocked() || (!contact2.isVolatileContact() && !blacklistedIds.contains(contact2.getContactId()));
                return shouldKeepFirst ? -1 : 1;
            }
        } else if (lhs.getType() == ContactListItem.ItemType.SEPARATOR) {
            // Letter separator text is compared by the collator against the one-character prefix
            // of a contact's sort name.
            String text1 = ((ContactListSeparator) lhs).getText();
            if (rhs.getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
                // Always keep separators after the blacklist separator
                return 1;
            } else if (text1.equals("#")) {
                // A "#" separator on the left goes before every item except the blacklist
                // separator, including other letter separators.
                return -1;
            } else if (rhs.getType() == ContactListItem.ItemType.SEPARATOR) {
                ContactListSeparator separator2 = (ContactListSeparator) rhs;
                return ContactUtils.collator.compare(text1, separator2.getText());
            } else if (rhs.getType() == ContactListItem.ItemType.CONTACT || rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER ||
                    rhs.getType() == ContactListItem.ItemType.BLACKLIST_CONTACT || rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL) {
                // A BLACKLIST_CONTACT is handled through ContactListContact here, as
                // compareContacts also does, so its name getters are used the same way as a
                // regular contact's.
                ContactListContact contact2 = (ContactListContact) rhs;
                // substring(0, 1) needs the chosen name, surname or else first name, to have at
                // least one character.
                int cmp = ContactUtils.collator.compare(text1,
                        (TextUtils.isEmpty(contact2.getSurname()) ? contact2.getFirstName() : contact2.getSurname()).substring(0, 1));
                // When the letters match, -1 puts the separator ahead of its own contacts. For
                // example, separator "B" against surname "Brown" compares "B" with "B", gets 0 and
                // returns -1.
                return cmp != 0 ? cmp : -1;
            }
        } else if ((lhs.getType() == ContactListItem.ItemType.CONTACT || lhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER ||
                lhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL)) {
            ContactListContact contact1 = (ContactListContact) lhs;
            if (rhs.getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
                // Blacklisted contacts go before the unblocked blacklist separator
                BlacklistSeparator blacklistSeparator = (BlacklistSeparator) rhs;
                boolean shouldKeepFirst = !blacklistSeparator.isBlocked() && blacklistedIds.contains(contact1.getContactId());
                return shouldKeepFirst ? -1 : 1;
            } else if (rhs.getType() == ContactListItem.ItemType.SEPARATOR) {
                ContactListSeparator separator2 = (ContactListSeparator) rhs;
                if (separator2.getText().equals("#")) {
                    // This mirrors the "#" rule above, with the contact on the left, so the
                    // contact sorts after the "#" separator.
                    return 1;
                } else {
                    // Compare contact against separator
                    String name = TextUtils.isEmpty(contact1.getSurname()) ? contact1.getFirstName() : contact1.getSurname();
                    int cmp = ContactUtils.collator.compare(name.substring(0, 1), separator2.getText());
                    // A tie returns 1 here, the mirror of the -1 for a separator on the left, so
                    // the contact stays after its letter separator.
                    return cmp != 0 ? cmp : 1;
                }
            } else if (rhs.getType() == ContactListItem.ItemType.CONTACT ||
                    rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER ||
                    rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL) {
                ContactListContact contact2 = (ContactListContact) rhs;
                // Only on the blocked page are blocked contacts grouped before unblocked ones.
                // Otherwise two regular contacts are ordered by name alone.
                if (blockedMode) {
                    boolean isFirstBlocked = blacklistedIds.contains(contact1.getContactId());
                    boolean isSecondBlocked = blacklistedIds.contains(contact2.getContactId());
                    if (isFirstBlocked != isSecondBlocked) {
                        // Reached only when the two flags differ, so the result is -1 exactly when
                        // the left contact is the blocked one.
                        return isFirstBlocked && !isSecondBlocked ? -1 : 1;
                    }
                }
                return compareContacts(contact1, contact2);
            } else if (rhs.getType() == ContactListItem.ItemType.BLACKLIST_CONTACT) {
                BlacklistContact contact2 = (BlacklistContact) rhs;
                boolean isFirstBlocked = blacklistedIds.contains(contact1.getContactId());
                // A volatile blacklist entry counts as blocked whatever its id. This grouping
                // against regular contacts applies on every page, not only in blocked mode.
                boolean isSecondBlocked = contact2.isVolatileContact() || blacklistedIds.contains(contact2.getContactId());
                if (isFirstBlocked != isSecondBlocked) {
                    return isFirstBlocked && !isSecondBlocked ? -1 : 1;
                }
                // Compare contact against blacklisted item
                return compareContacts(contact1, contact2);
            }

        } else if (lhs.getType() == ContactListItem.ItemType.BLACKLIST_CONTACT) {
            // Blocked entries are sorted before unblocked ones
            BlacklistContact contact1 = (BlacklistContact) lhs;
            if (rhs.getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
                BlacklistSeparator blacklistSeparator = (BlacklistSeparator) rhs;
                // A blacklist entry goes before the unblocked blacklist separator when it is
                // volatile or its id is blocked. Otherwise it goes after the separator.
                boolean shouldKeepFirst = !blacklistSeparator.isBlocked() && (contact1.isVolatileContact() || blacklistedIds.contains(contact1.getContactId()));
                return shouldKeepFirst ? -1 : 1;
            } else if (rhs.getType() == ContactListItem.ItemType.SEPARATOR) {
                ContactListSeparator separator2 = (ContactListSeparator) rhs;
                if (separator2.getText().equals("#")) {
                    return 1;
                } else {
                    // Compare blacklist contact against separator
                    String name = TextUtils.isEmpty(contact1.getSurname()) ? contact1.getFirstName() : contact1.getSurname();
                    int cmp = ContactUtils.collator.compare(name.substring(0, 1), separator2.getText());
                    return cmp != 0 ? cmp : 1;
                }
            } else if (rhs.getType() == ContactListItem.ItemType.CONTACT ||
                    rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER ||
                    rhs.getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL) {

                ContactListContact contact2 = (ContactListContact) rhs;
                // The blocked grouping applies in blocked mode or for volatile entries; otherwise
                // ordering is by name alone.
                if (blockedMode || contact1.isVolatileContact()) {
                    boolean isFirstBlocked = contact1.isVolatileContact() || blacklistedIds.contains(contact1.getContactId());
                    boolean isSecondBlocked = blacklistedIds.contains(contact2.getContactId());
                    if (isFirstBlocked != isSecondBlocked) {
                        return isFirstBlocked && !isSecondBlocked ? -1 : 1;
                    }
                }
                // Compare blacklist contact against regular contact
                return compareContacts(contact1, contact2);

            } else if (rhs.getType() == ContactListItem.ItemType.BLACKLIST_CONTACT) {
                BlacklistContact contact2 = (BlacklistContact) rhs;
                // Both entries are blacklist entries, so each counts as blocked when it is
                // volatile or its id is blocked. For example, a volatile entry sorts before a
                // non-volatile entry whose id is not blocked.
                boolean isFirstBlocked = contact1.isVolatileContact() || blacklistedIds.contains(contact1.getContactId());
                boolean isSecondBlocked = contact2.isVolatileContact() || blacklistedIds.contains(contact2.getContactId());
                if (isFirstBlocked != isSecondBlocked) {
                    return isFirstBlocked && !isSecondBlocked ? -1 : 1;
                }
                // Compare blacklist contact against other blacklist contact
                return compareContacts(contact1, contact2);
            }
        }

        // Any pairing not matched above compares as equal, including item types outside the ones
        // checked.
        return 0;
    }

    /**
     * The sort key is the surname, or the first name when the surname is empty. Ties fall back to
     * the first name and then to the contact id.
     */
    private int compareContacts(ContactListContact contact1, ContactListContact contact2) {
        String surname1 = TextUtils.isEmpty(contact1.getSurname()) ? contact1.getFirstName() : contact1.getSurname();
        String surname2 = TextUtils.isEmpty(contact2.getSurname()) ? contact2.getFirstName() : contact2.getSurname();
        int cmp = ContactUtils.collator.compare(surname1, surname2);
        if (cmp == 0) {
            cmp = ContactUtils.collator.compare(contact1.getFirstName(), contact2.getFirstName());
            if (cmp == 0) {
                // Example: identical names with ids 7 and 4 give 3, so the entry with the lower id
                // sorts first.
                cmp = (int) (contact1.getContactId() - contact2.getContactId());
            }
        }
        return cmp;
    }

}
