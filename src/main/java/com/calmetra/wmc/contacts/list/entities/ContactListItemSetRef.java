/*
 * A list item covering a range from a start index to an end index. Both bounds take part in
 * equality and hashing. The constructor stores them unchecked, so start need not be below end.
 */
package com.calmetra.wmc.contacts.list.entities;

/**
 * Represents a range of contact indexes in the contact list
 */
public class ContactListItemSetRef extends ContactListItem {

    private int mStartIndex;
    private int mEndIndex;

    public ContactListItemSetRef(int startIndex, int endIndex) {
        super(ItemType.ITEM_SET_REF);
        mStartIndex = startIndex;
        mEndIndex = endIndex;
    }

    /**
     * @return range start index
     */
    public int getStartIndex() {
        return mStartIndex;
    }

    /**
     * @return range end index
     */
    public int getEndIndex() {
        return mEndIndex;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mEndIndex;
        // The end index is folded in first. Start 2 with end 5 gives 31 * (31 + 5) + 2 = 1118,
        // while start 5 with end 2 gives 31 * 33 + 5 = 1028, so swapped bounds hash differently.
        result = prime * result + mStartIndex;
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
        ContactListItemSetRef other = (ContactListItemSetRef) obj;
        if (mEndIndex != other.mEndIndex)
            return false;
        if (mStartIndex != other.mStartIndex)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ContactListItemSetRef [mStartIndex=" + mStartIndex + ", mEndIndex=" + mEndIndex
                + "]";
    }
}
