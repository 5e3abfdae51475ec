/*
 * A blacklist row built from a contact. It keeps the contact's ID and names and, for volatile
 * contacts only, their first phone number. Rows are identified by that ID together with that
 * number.
 */
package com.calmetra.wmc.contacts.list.entities;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.VolatileContact;

public class BlacklistContact extends ContactListContact {

    private String phoneNumber;
    private boolean volatileContact = false;

    public BlacklistContact(Contact contact) {
        super(ItemType.BLACKLIST_CONTACT, contact.getContactId(), contact.getFirstName(), contact.getSurname());
        // The flag follows the runtime type, so any subclass of VolatileContact also counts as
        // volatile.
        volatileContact = contact instanceof VolatileContact;
        // Non-volatile contacts, and volatile contacts without numbers, leave phoneNumber null.
        if (volatileContact && contact.getPhoneNumberCount() > 0) {
            phoneNumber = contact.getPhoneNumbers().get(0).getValue();
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isVolatileContact() {
        return volatileContact;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent already returns false for null and for a different class, so the cast below
        // cannot fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        BlacklistContact other = (BlacklistContact) obj;
        if (phoneNumber == null) {
            if (other.phoneNumber != null)
                return false;
        } else if (!phoneNumber.equals(other.phoneNumber))
            return false;
        return true;
    }
}
