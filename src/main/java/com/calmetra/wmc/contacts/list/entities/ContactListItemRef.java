/*
 * A list item pointing at a single index. It equals another only when the class and the index both
 * match.
 */
package com.calmetra.wmc.contacts.list.entities;

/**
 * Represents a contact index in the contact list
 */
public class ContactListItemRef extends ContactListItem {

    private int mIndex;

    /**
     * No range check is made, so any int, including a negative one, is stored.
     */
    public ContactListItemRef(int index) {
        super(ItemType.ITEM_REF);
        mIndex = index;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Since result starts at 1, index 5 hashes to 31 + 5 = 36.
        result = prime * result + mIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactListItemRef other = (ContactListItemRef) obj;
        if (mIndex != other.mIndex)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ContactListItemRef [mIndex=" + mIndex + "]";
    }
}
