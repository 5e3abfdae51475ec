/*
 * A contact row tied to one phone number, typed CONTACT_SINGLE_NUMBER, so rows for the same
 * contact differ when their numbers differ. Equality needs the same class, the same ID and equal
 * numbers, and the text form is the number's own.
 */
package com.calmetra.wmc.contacts.list.entities;

import com.calmetra.wmc.contacts.entities.ContactBase;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

/**
 * Representation of a contact with unique phone number
 */
public class ContactListSingleNumber extends ContactListContact {

    private PhoneNumber phoneNumber;

    public ContactListSingleNumber(long id, String firstName, String surname, PhoneNumber phoneNumber) {
        super(ItemType.CONTACT_SINGLE_NUMBER, id, firstName, surname);

        this.phoneNumber = phoneNumber;
    }

    public ContactListSingleNumber(ContactBase contact, PhoneNumber phoneNumber) {
        this(contact.getContactId(), contact.getFirstName(), contact.getSurname(), phoneNumber);
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        // Unlike hashCode and equals, this needs a non-null phone number.
        return phoneNumber.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null number contributes 0, so such a row hashes as 31 times the parent's ID hash.
        result = prime * result
                + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent settles null, class and ID before the numbers are compared with PhoneNumber's
        // equals.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactListSingleNumber other = (ContactListSingleNumber) obj;
        if (phoneNumber == null) {
            if (other.phoneNumber != null)
                return false;
        } else if (!phoneNumber.equals(other.phoneNumber))
            return false;
        return true;
    }
}
