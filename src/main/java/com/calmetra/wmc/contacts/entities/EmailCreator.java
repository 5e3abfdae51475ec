package com.calmetra.wmc.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Email. Both overrides forward to the named helpers, and the slots of a
 * new array start out null.
 */
final class EmailCreator implements Parcelable.Creator<Email> {

    /**
     * Creates an email object
     *
     * @param parcel Parcelable with the data needed to create the email
     * @return email object
     */
    public Email createEmail(Parcel parcel) {
        return new Email(parcel);
    }

    /**
     * Creates an array of email object with a given size
     *
     * @param size array size
     * @return array of emails
     */
    public Email[] createEmailArray(int size) {
        return new Email[size];
    }

    @Override
    public Email createFromParcel(Parcel parcel) {
        return createEmail(parcel);
    }

    @Override
    public Email[] newArray(int size) {
        return createEmailArray(size);
    }
}
