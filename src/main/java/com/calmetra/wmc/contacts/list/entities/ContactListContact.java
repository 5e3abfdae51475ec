/*
 * A list row for one contact, holding its ID and names under an item type. Subclasses supply their
 * own type through the protected constructor. Equality and hashing use only the ID and the exact
 * class.
 */
package com.calmetra.wmc.contacts.list.entities;

import com.calmetra.wmc.contacts.entities.ContactBase;

/**
 * Represents a contact list item
 *
 * @see ContactListItem
 * @see ContactListSeparator
 * @see ContactListSingleNumber
 * @see MyProfileItem
 * @see BlacklistContact
 */
public class ContactListContact extends ContactListItem {

    private long mContactId;
    private String mFirstName;
    private String mSurname;

    protected ContactListContact(ItemType type, long id, String firstName, String surname) {
        super(type);
        mContactId = id;
        mFirstName = firstName;
        mSurname = surname;
    }

    public ContactListContact(long id, String firstName, String surname) {
        super(ItemType.CONTACT);
        mContactId = id;
        mFirstName = firstName;
        mSurname = surname;
    }

    public ContactListContact(ContactBase contact) {
        this(contact.getContactId(), contact.getFirstName(), contact.getSurname());
    }

    public long getContactId() {
        return mContactId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getSurname() {
        return mSurname;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit ID into an int. For ID 4294967297, ID ^ (ID >>> 32) is 4294967296,
        // which casts to 0, so the hash is 31.
        result = prime * result + (int) (mContactId ^ (mContactId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the classes must match exactly, a plain contact row never equals a subclass row
        // with the same ID.
        if (getClass() != obj.getClass())
            return false;
        ContactListContact other = (ContactListContact) obj;
        // Names are ignored, so two rows with the same ID but different names are equal.
        if (mContactId != other.mContactId)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ContactListContact [mContactId=" + mContactId + ", mFirstName=" + mFirstName
                + ", mSurname=" + mSurname + "]";
    }
}
