/*
 * Common interface for the parcelable ways to reach a contact, phone numbers and email addresses,
 * each giving its kind, raw value and normalized value.
 */
package com.calmetra.wmc.contacts.entities;

import android.os.Parcelable;

public interface IContactPoint extends Parcelable {

    public enum ContactPointType {
        CONTACT_POINT_PHONE,
        CONTACT_POINT_EMAIL
    }

    public ContactPointType getType();

    public String getValue();

    public String getNormalizedValue();

}
