/*
 * Orders a contact list that mixes letter headers, blacklist headers (each with an isBlocked flag)
 * and contacts of several item types. compare delegates to compareItems, which branches on the
 * types of both items; contact pairs fall back to compareContacts, which orders by first name,
 * surname, then id using the shared ContactUtils collator. The constructor fixes the page mode:
 * only the ANDROID_BLOCKED page loads blocked ids from BlackListManager, so on other pages only
 * volatile BlacklistContacts count as blocked. Type pairs that match no branch return 0.
 */
package obfuscated;

import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.list.entities.BlacklistContact;
import com.calmetra.wmc.contacts.list.entities.BlacklistSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListItem.ItemType;
import com.calmetra.wmc.contacts.list.entities.ContactListSeparator;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Comparator based on contact's first name.
 *
 */
public class ContactListComparator implements Comparator<ContactListItem> {

    /**
     * Stays an empty set unless the page is ANDROID_BLOCKED, so every blockedIds check below is
     * false on other pages.
     */
    private Set<Long> blockedIds = new HashSet<Long>();
    
    /**
     * True only for ANDROID_BLOCKED; it makes blocked ordinary contacts sort ahead of unblocked
     * ones.
     */
    private boolean blacklistFirst;

    public ContactListComparator(ContactsListPage page) {
        blacklistFirst = page == ContactsListPage.ANDROID_BLOCKED;
        
        if (blacklistFirst) {
            blockedIds = BlackListManager.getInstance().getBlockedContactIds();
        }
    }
    
    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(ContactListItem arg0, ContactListItem arg1) {
        return compareItems(arg0, arg1);
    }
    
    /**
     * A contact that meets a letter header must have a non-empty first name, since substring(0, 1)
     * throws on an empty string. A header and a contact never compare as 0.
     */
    public int compareItems(ContactListItem arg0, ContactListItem arg1) {
        int comparisonValue = 0;
        
        if (arg0.getType() == ItemType.SEPARATOR_BLACKLIST) {
            
            BlacklistSeparator blockedSep = (BlacklistSeparator) arg0;
            
            if (arg1.getType() == ItemType.SEPARATOR_BLACKLIST) {
                // Between two blacklist headers, arg0 goes first exactly when its isBlocked is
                // true.
                if (blockedSep.isBlocked()) {
                    comparisonValue = -1;
                }  else {
                    comparisonValue = 1;
                }
            } else if (arg1.getType() == ItemType.SEPARATOR) {
                // Blacklist headers come before every letter header.
                comparisonValue = -1;
            } else if (arg1.getType() == ItemType.CONTACT || arg1.getType() == ItemType.CONTACT_SINGLE_NUMBER || arg1.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
                ContactListContact other = (ContactListContact) arg1;
                
                // A contact sorts before the header only if the header is the unblocked one and
                // the contact id is blocked; otherwise the header goes first. Blocked contacts
                // therefore fall between the blocked and unblocked headers.
                if (!blockedSep.isBlocked() && blockedIds.contains(other.getContactId())) {
                    comparisonValue = 1;
                } else {
                    comparisonValue = -1;
                }
            } else if (arg1.getType() == ItemType.BLACKLIST_CONTACT) {
                BlacklistContact other = (BlacklistContact) arg1;
                // For a BlacklistContact, being volatile counts as blocked even when blockedIds is
                // empty.
                if (!blockedSep.isBlocked() && (other.isVolatileContact() || blockedIds.contains(other.getContactId()))) {
                    comparisonValue = 1;
                } else {
                    comparisonValue = -1;
                }
            }
            
        } else if (arg0.getType() == ItemType.SEPARATOR) {
            ContactListSeparator sep1 = (ContactListSeparator) arg0;
            String aText1 = sep1.getText();
            // Mirrors the rule above, so letter headers come after blacklist headers.
            if (arg1.getType() == ItemType.SEPARATOR_BLACKLIST) {
                comparisonValue = 1;
            } else if (aText1.equals("#")) {
                comparisonValue = -1;
            } else {
                if (arg1.getType() == ItemType.SEPARATOR) {
                    ContactListSeparator sec2 = (ContactListSeparator) arg1;
                    String aText2 = sec2.getText();
                    comparisonValue = ContactUtils.collator.compare(aText1, aText2);
                } else if (arg1.getType() == ItemType.CONTACT || arg1.getType() == ItemType.CONTACT_SINGLE_NUMBER || arg1.getType() == ItemType.BLACKLIST_CONTACT || arg1.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
                    ContactListContact cl2 = (ContactListContact) arg1;
                    String aText2 = cl2.getFirstName();
                    // Only the contact's first character is compared. For example, header "B"
                    // against first name "Bob" gives 0, which becomes -1 so the header leads its
                    // group.
                    comparisonValue = ContactUtils.collator.compare(aText1, aText2.substring(0, 1));
                    if (comparisonValue == 0) {
                        comparisonValue = -1;
                    }
                }
            }
        } else if (arg0.getType() == ItemType.CONTACT || arg0.getType() == ItemType.CONTACT_SINGLE_NUMBER || arg0.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
            ContactListContact cl1 = (ContactListContact) arg0;
            String aText1 = cl1.getFirstName();
            if (arg1.getType() == ItemType.SEPARATOR_BLACKLIST) {
                // Same rule as the blacklist-header branch, with the signs reversed so that both
                // argument orders agree.
                if (!((BlacklistSeparator) arg1).isBlocked() && blockedIds.contains(cl1.getContactId())) {
                    comparisonValue = -1;
                } else {
                    comparisonValue = 1;
                }
            } else if (arg1.getType() == ItemType.SEPARATOR) {
                ContactListSeparator sec2 = (ContactListSeparator) arg1;
                String aText2 = sec2.getText();
                // Contacts always come after the '#' header.
                if (aText2.equals("#")) {
                    comparisonValue = 1;
                } else {
                    comparisonValue = ContactUtils.collator.compare(aText1.substring(0, 1), aText2);
                    // A tie on the first letter puts the contact after its header, which matches
                    // the -1 returned by the header branch.
                    if (comparisonValue == 0) {
                        comparisonValue = 1;
                    }
                }
            } else if (arg1.getType() == ItemType.CONTACT || arg1.getType() == ItemType.CONTACT_SINGLE_NUMBER || arg1.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
                ContactListContact cl2 = (ContactListContact) arg1;
                
                // Ordinary contacts are grouped blocked-first only on the blocked page; elsewhere
                // they sort by name alone.
                if (blacklistFirst) {
                    boolean isBlocked1 = blockedIds.contains(cl1.getContactId());
                    boolean isBlocked2 = blockedIds.contains(cl2.getContactId());
                    if (isBlocked1 != isBlocked2) {
                        if (isBlocked1 && !isBlocked2) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
                
                comparisonValue = compareContacts(cl1, cl2);
            } else if (arg1.getType() == ItemType.BLACKLIST_CONTACT) {
                BlacklistContact cl2 = (BlacklistContact) arg1;
                
                // Against a BlacklistContact the blocked check runs on every page. A volatile
                // entry counts as blocked, so it sorts ahead of an unblocked ordinary contact.
                boolean isBlocked1 = blockedIds.contains(cl1.getContactId());
                boolean isBlocked2 = cl2.isVolatileContact() || blockedIds.contains(cl2.getContactId());
                
                if (isBlocked1 != isBlocked2) {
                    if (isBlocked1 && !isBlocked2) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    comparisonValue = compareContacts(cl1, cl2);
                }
            }
            
        } else if (arg0.getType() == ItemType.BLACKLIST_CONTACT) {
            BlacklistContact c1 = (BlacklistContact) arg0;
            if (arg1.getType() == ItemType.SEPARATOR_BLACKLIST) {
                
                // Same rule as the header-side branch, seen from the contact: a blocked or
                // volatile entry comes before the unblocked header.
                boolean isBlocked1 = c1.isVolatileContact() || blockedIds.contains(c1.getContactId());
                boolean isBlocked2 = ((BlacklistSeparator) arg1).isBlocked();
                
                if (!isBlocked2 && isBlocked1) {
                    comparisonValue = -1;
                } else {
                    comparisonValue = 1;
                }
            } else if (arg1.getType() == ItemType.SEPARATOR) {
                String other = ((ContactListSeparator) arg1).getText();
                if (other.equals("#")) {
                    comparisonValue = 1;
                } else {
                    comparisonValue = ContactUtils.collator.compare(c1.getFirstName().substring(0, 1), other);
                    if (comparisonValue == 0) {
                        comparisonValue = 1;
                    }
                }
            } else if (arg1.getType() == ItemType.CONTACT || arg1.getType() == ItemType.CONTACT_SINGLE_NUMBER || arg1.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
                ContactListContact cl2 = (ContactListContact) arg1;
                
                // Off the blocked page blockedIds is empty, so a non-volatile entry can only tie
                // here. Falling through to names then matches the reverse branch at the
                // ordinary-contact side.
                if (blacklistFirst || c1.isVolatileContact()) {
                    boolean isBlocked1 = c1.isVolatileContact() || blockedIds.contains(c1.getContactId());
                    boolean isBlocked2 = blockedIds.contains(cl2.getContactId());
                    
                    if (isBlocked1 != isBlocked2) {
                        if (isBlocked1 && !isBlocked2) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
                
                comparisonValue = compareContacts(c1, cl2);
            } else if (arg1.getType() == ItemType.BLACKLIST_CONTACT) {
                BlacklistContact other = (BlacklistContact) arg1;
                
                // For two BlacklistContacts, blocked or volatile ones come first, then the rest
                // are ordered by name.
                boolean isBlocked1 = c1.isVolatileContact() || blockedIds.contains(c1.getContactId());
                boolean isBlocked2 = other.isVolatileContact() || blockedIds.contains(other.getContactId());
                
                if (isBlocked1 != isBlocked2) {
                    if (isBlocked1 && !isBlocked2) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                
                comparisonValue = compareContacts(c1, other);
            }
            
        }
        
        // Stays 0 when arg0 or arg1 has a type that no branch handles.
        return comparisonValue;
    }
    
    /**
     * Breaks ties in a fixed chain: first name, then surname, then contact id.
     */
    private int compareContacts(ContactListContact c1, ContactListContact c2) {
        
        int compareValue = ContactUtils.collator.compare(c1.getFirstName(), c2.getFirstName());
        if (compareValue == 0) {
            compareValue = ContactUtils.collator.compare(c1.getSurname(), c2.getSurname());
            if (compareValue == 0) {
                // Ids 10 and 7 give 3, which puts the lower id first. The long difference is
                // narrowed to int, so its sign holds only while the difference fits in an int.
                compareValue = (int) (c1.getContactId() - c2.getContactId());
            }
        }
        
        return compareValue;
    }

}
