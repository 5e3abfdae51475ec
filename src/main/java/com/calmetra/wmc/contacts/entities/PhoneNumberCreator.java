package com.calmetra.wmc.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for PhoneNumber. createFromParcel and newArray forward to the named helpers,
 * and the slots of a new array start out null.
 */
final class PhoneNumberCreator implements Parcelable.Creator<PhoneNumber> {

    /**
     * Creates a phone number object
     *
     * @param in Parcelable with the data needed to create the phone number
     * @return phone number object
     */
    public PhoneNumber createPhoneNumber(Parcel in) {
        return new PhoneNumber(in);
    }

    /**
     * Creates an array of phone number object with a given size
     *
     * @param size array size
     * @return array of phone numbers
     */
    public PhoneNumber[] createPhoneNumberArray(int size) {
        return new PhoneNumber[size];
    }

    @Override
    public PhoneNumber createFromParcel(Parcel parcel) {
        return createPhoneNumber(parcel);
    }

    @Override
    public PhoneNumber[] newArray(int size) {
        return createPhoneNumberArray(size);
    }
}
