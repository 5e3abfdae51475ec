/*
 * A section header row that carries only display text. The text is given directly, as a single
 * character, or from a string resource for subclasses. Equality and hashing use the text and the
 * exact class.
 */
package com.calmetra.wmc.contacts.list.entities;

import android.content.Context;

/**
 * Represents a contact list separator
 */
public class ContactListSeparator extends ContactListItem {

    private String mText;

    /**
     * The resource is resolved once here, so the Context is not kept after construction.
     */
    protected ContactListSeparator(ItemType type, Context ctx, int resId) {
        super(type);
        mText = ctx.getString(resId);
    }

    public ContactListSeparator(String text) {
        super(ItemType.SEPARATOR);
        mText = text;
    }

    /**
     * For example, 'A' becomes the one-character text "A".
     */
    public ContactListSeparator(char character) {
        super(ItemType.SEPARATOR);
        mText = String.valueOf(character);
    }

    public String getText() {
        return mText;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mText == null) ? 0 : mText.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A BlacklistSeparator never equals a plain separator with the same text, because their
        // classes differ.
        if (getClass() != obj.getClass())
            return false;
        ContactListSeparator other = (ContactListSeparator) obj;
        if (mText == null) {
            if (other.mText != null)
                return false;
        } else if (!mText.equals(other.mText))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ContactListSeparator [mText=" + mText + "]";
    }
}
