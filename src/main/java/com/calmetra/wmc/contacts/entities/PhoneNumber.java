/*
 * Represents one phone number of a contact, keeping the value as entered with a URI, a normalized
 * form, an international form, a numeric type and an optional label. The derived forms are
 * computed once in the constructors through PhoneNumberUtils or ChatUtils, and the Parcel
 * constructor restores them exactly as written. Equality and hashing use only the international
 * form, which lets Contact drop the same number written in different formats. matchesValue accepts
 * any of the three string forms.
 */
package com.calmetra.wmc.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.utils.AppPreferences;

public class PhoneNumber implements IContactPoint {

    private URI uri;
    private String originalValue;
    private String normalizedValue;
    private String internationalValue;
    private int androidType;
    private String label;

    public static final Parcelable.Creator<PhoneNumber> CREATOR = new PhoneNumberCreator();

    public PhoneNumber(String value) {
        // Uses the type defaultType picks for the current contacts source, and no label.
        this(value, defaultType(), null);
    }

    /**
     * The URI and both derived forms all come from the same raw value.
     */
    public PhoneNumber(String value, int androidType, String label) {
        this.uri = new URI(value);
        this.originalValue = value;
        this.normalizedValue = PhoneNumberUtils.normalizeNumber(value);
        this.internationalValue = PhoneNumberUtils.toInternationalFormat(value);
        this.androidType = androidType;
        this.label = label;
    }

    /**
     * A URI whose original string is a valid number is kept as is. Otherwise a new URI is built
     * from the username, and the username becomes the stored value. The normalized form always
     * comes from the username, the international form from ChatUtils, and the type is the source
     * default with no label.
     */
    public PhoneNumber(URI uri) {
        // Keep the original value when it is a valid number, otherwise use the username
        String original = uri.getOriginalString();
        if (PhoneNumberUtils.isValidNumber(original)) {
            this.uri = uri;
            this.originalValue = uri.getOriginalString();
        } else {
            this.uri = new URI(uri.getUsername());
            this.originalValue = uri.getUsername();
        }
        this.normalizedValue = PhoneNumberUtils.normalizeNumber(uri.getUsername());
        this.internationalValue = ChatUtils.getInternationalNumber(uri);
        this.androidType = defaultType();
        this.label = null;
    }

    /**
     * Reads in the order writeToParcel writes; the URI travels as a Serializable.
     */
    public PhoneNumber(Parcel in) {
        this.uri = (URI) in.readSerializable();
        this.originalValue = in.readString();
        this.normalizedValue = in.readString();
        this.internationalValue = in.readString();
        this.androidType = in.readInt();
        this.label = in.readString();
    }

    public PhoneNumber(NABContactAddr nabContactAddr) {
        // Takes the Android type from the address, whereas Email uses the type ordinal.
        this(nabContactAddr.getValue(), nabContactAddr.getAndroidType(), nabContactAddr.getLabel());
    }

    @Override
    public ContactPointType getType() {
        return ContactPointType.CONTACT_POINT_PHONE;
    }

    @Override
    public String getValue() {
        return originalValue;
    }

    @Override
    public String getNormalizedValue() {
        return normalizedValue;
    }

    public String getInternationalValue() {
        return internationalValue;
    }

    public URI getUri() {
        return uri;
    }

    public int getAndroidType() {
        return androidType;
    }

    public String getTypeLabel() {
        return typeLabelFor(androidType, label);
    }

    public static String typeLabelFor(int androidType, String label) {
        CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(WmcApplication.getContext().getResources(), androidType, label);
        return typeLabel.toString();
    }

    public String getLabel() {
        return label;
    }

    public static int defaultType() {
        int defaultType;
        // ANDROID yields ContactsContract's home phone type, NAB the ordinal of ADDR_TYPE_HOME,
        // and any other source 0.
        switch (AppPreferences.getContactsDataSource()) {
            case ANDROID:
                defaultType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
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

    public boolean matchesValue(String number) {
        // The argument is compared as given, without normalizing it, against the international,
        // normalized and original forms, so it must already be in one of those exact forms to
        // match.
        return (getInternationalValue().equals(number) || getNormalizedValue().equals(number) || getValue().equals(number));
    }

    @Override
    public String toString() {
        return "value: " + getValue() + ", normalizedValue: " + getNormalizedValue() + ", internationalValue: " + getInternationalValue();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the international form so it agrees with equals.
        result = prime * result + ((getInternationalValue() == null) ? 0 : getInternationalValue().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false and the same reference true; otherwise differing classes are
        // unequal, and the rest compares only international forms, so formatting, type and label
        // do not matter.
        if (obj == null) {
            if (this != null) return false;
        } else if (this == obj) {
            return true;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        PhoneNumber other = (PhoneNumber) obj;
        return getInternationalValue().equals(other.getInternationalValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: URI, original, normalized, international, type,
        // label.
        dest.writeSerializable(uri);
        dest.writeString(originalValue);
        dest.writeString(normalizedValue);
        dest.writeString(internationalValue);
        dest.writeInt(getAndroidType());
        dest.writeString(label);
    }

}
