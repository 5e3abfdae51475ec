package com.calmetra.wmc.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for MyContact. createFromParcel and newArray forward to the named helpers,
 * and the slots of a new array start out null.
 */
final class MyContactCreator implements Parcelable.Creator<MyContact> {

    /**
     * Creates a MyContact object
     *
     * @param in Parcelable with the data needed to create the MyContact
     * @return myContact object
     */
    public MyContact createMyContact(Parcel in) {
        return new MyContact(in);
    }

    /**
     * Creates an array of MyContact object with a given size
     *
     * @param size array size
     * @return array of MyContacts
     */
    public MyContact[] createMyContactArray(int size) {
        return new MyContact[size];
    }

    @Override
    public MyContact createFromParcel(Parcel parcel) {
        return createMyContact(parcel);
    }

    @Override
    public MyContact[] newArray(int size) {
        return createMyContactArray(size);
    }
}
