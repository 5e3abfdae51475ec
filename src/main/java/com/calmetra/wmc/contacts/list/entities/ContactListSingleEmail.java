/*
 * A contact row tied to one email, typed CONTACT_SINGLE_EMAIL, so rows for the same contact differ
 * when their emails differ. Equality needs the same class, the same contact ID and equal emails.
 */
package com.calmetra.wmc.contacts.list.entities;

import com.calmetra.wmc.contacts.entities.ContactBase;
import com.calmetra.wmc.contacts.entities.Email;

/**
 * Representation of a contact with unique email
 */
public class ContactListSingleEmail extends ContactListContact {

    private Email email;

    public ContactListSingleEmail(long id, String firstName, String surname, Email email) {
        super(ItemType.CONTACT_SINGLE_EMAIL, id, firstName, surname);

        this.email = email;
    }

    public ContactListSingleEmail(ContactBase contact, Email email) {
        this(contact.getContactId(), contact.getFirstName(), contact.getSurname(), email);
    }

    public Email getEmail() {
        return email;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Adds the email's hash to the parent's ID hash, and a null email contributes 0.
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent settles null, class and ID, leaving only the emails to compare through
        // Email's own equals.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactListSingleEmail other = (ContactListSingleEmail) obj;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        return true;
    }
}
