/*
 * Represents one email address of a contact with a numeric type and an optional custom label, as a
 * contact point that can be parcelled. Two emails are equal when their addresses match ignoring
 * case, and hashCode lowercases the same way so the two agree. Type labels are resolved through
 * the Android contacts provider, and the default type depends on which contacts source the app
 * preferences select.
 */
package com.calmetra.wmc.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.dortatra.wcl.NABContactAddr;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;

public class Email implements IContactPoint {

    private String address;
    private int type;
    private String label;

    public static final Parcelable.Creator<Email> CREATOR = new EmailCreator();

    public Email(String address, int type, String label) {
        this.address = address;
        this.type = type;
        this.label = label;
    }

    public Email(Parcel in) {
        this.address = in.readString();
        this.type = (short) in.readInt();
        this.label = in.readString();
    }

    public Email(NABContactAddr nabContactAddr) {
        // Takes the address's type ordinal as the type, whereas PhoneNumber takes the Android
        // type.
        this(nabContactAddr.getValue(), nabContactAddr.getTypeOrdinal(), nabContactAddr.getLabel());
    }

    @Override
    public ContactPointType getType() {
        return ContactPointType.CONTACT_POINT_EMAIL;
    }

    @Override
    public String getValue() {
        return address;
    }

    @Override
    public String getNormalizedValue() {
        // Returns the address unchanged; only equals and hashCode ignore case.
        return address;
    }

    public int getAndroidType() {
        return type;
    }

    public String getTypeLabel() {
        return typeLabelFor(type, label);
    }

    public static String typeLabelFor(int type, String label) {
        // ContactsContract turns the type into display text with the application's resources,
        // using label for a custom type.
        CharSequence typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(WmcApplication.getContext().getResources(), type, label);
        return typeLabel.toString();
    }

    public String getLabel() {
        return label;
    }

    public static int defaultType() {
        int defaultType;
        // ANDROID yields ContactsContract's home email type, NAB the ordinal of ADDR_TYPE_HOME,
        // and any other source 0.
        switch (AppPreferences.getContactsDataSource()) {
            case ANDROID:
                defaultType = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
                break;
            case NAB:
                defaultType = NABContactAddr.AddrType.ADDR_TYPE_HOME.ordinal();
                break;
            default:
                defaultType = 0;
                break;
        }
        return defaultType;
    }

    @Override
    public String toString() {
        return "value: " + getValue();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.toLowerCase().hashCode());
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

        Email emailToCompare = (Email) obj;
        if (address == null) {
            if (emailToCompare.address != null)
                return false;
        } else if (emailToCompare.address == null || !address.toLowerCase().equals(emailToCompare.address.toLowerCase()))
            return false;

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads: address, type, label.
        dest.writeString(getValue());
        dest.writeInt(getAndroidType());
        dest.writeString(label);
    }

}
