package com.calmetra.wmc.contacts.list.entities;

/**
 * Base class representing a contact list item
 * <p/>
 * <i> The ContactListItem abstracts different kinds of elements (Items) required for the list, such as
 * a separator, contact single number, among others. </i>
 *
 * @see ContactListContact
 * @see ContactListSeparator
 */
public class ContactListItem {

    /**
     * Enumeration of the Item type, categorizing the possible item types
     *
     * @see ContactListContact
     * @see ContactListSeparator
     * @see BlacklistContact
     */
    public enum ItemType {
        /**
         * Used to distinguish the separator
         */
        SEPARATOR,

        /**
         * Used as a reference to the blacklist separator
         */
        SEPARATOR_BLACKLIST,

        /**
         * Used to distinguish the contact instances
         */
        CONTACT,

        /**
         * Used to distinguish the contact with single phone numbers instances
         */
        CONTACT_SINGLE_NUMBER,

        /**
         * Used to distinguish the contact with single email instances
         */
        CONTACT_SINGLE_EMAIL,

        /**
         * Used to distinguish the blacklist contact
         */
        BLACKLIST_CONTACT,

        /**
         * Used to distinguish my own contact instances
         */
        MY_PROFILE,

        /**
         * Used to distinguish single item references
         */
        ITEM_REF,

        /**
         * Used to represent the item set references
         */
        ITEM_SET_REF
    }

    /**
     * Fixed at construction with no setter, so getType() tells item kinds apart for the lifetime
     * of the item.
     */
    private ItemType mType;

    /**
     * Subclasses pass their own ItemType here; this class never picks one itself.
     */
    public ContactListItem(ItemType type) {
        mType = type;
    }

    public ItemType getType() {
        return mType;
    }
}
