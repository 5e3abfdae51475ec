package com.calmetra.wmc.contacts.list.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for ContactListData. createFromParcel builds through the Parcel constructor,
 * so it inherits that constructor's field order, and new array slots start out null.
 */
final class ContactListDataCreator implements Parcelable.Creator<ContactListData> {

    /**
     * Creates an contact list data object
     *
     * @param parcel Parcelable with the data needed to create the contact list data object
     * @return contact list data object
     */
    public ContactListData createContactListData(Parcel parcel) {
        return new ContactListData(parcel);
    }

    /**
     * Creates an array of contact list data object with a given size
     *
     * @param size array size
     * @return array of contact list data objects
     */
    public ContactListData[] createContactListDataArray(int size) {
        return new ContactListData[size];
    }

    @Override
    public ContactListData createFromParcel(Parcel parcel) {
        return createContactListData(parcel);
    }

    @Override
    public ContactListData[] newArray(int size) {
        return createContactListDataArray(size);
    }
}
