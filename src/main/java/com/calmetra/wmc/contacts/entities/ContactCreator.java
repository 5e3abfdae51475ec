/*
 * Parcelable.Creator behind Contact.CREATOR: createFromParcel rebuilds a contact through the
 * Parcel constructor, and newArray allocates a Contact array of the requested size.
 */
package com.calmetra.wmc.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator {
    @Override
    public Contact createFromParcel(Parcel in) {
        return createContact(in);
    }

    @Override
    public Contact[] newArray(int size) {
        return newContactArray(size);
    }

    public Contact createContact(Parcel in) {
        return new Contact(in);
    }

    public Contact[] newContactArray(int size) {
        return new Contact[size];
    }
}
