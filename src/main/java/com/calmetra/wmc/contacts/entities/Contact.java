/*
 * Models an address-book contact: an id and lookup key, a display name split into first name and
 * surname, a starred flag, a profile flag, lists of phone numbers, emails and organization names,
 * and a photo URI. Instances are built from a Parcel, from explicit values, from an NABContact or
 * from a VCard. They can be turned back into a VCard, or written to a Parcel in the same field
 * order the Parcel constructor reads. Name handling is split with ContactBase: setName goes
 * through applyName, which splits a full name into parts, and the part setters go through
 * updateDisplayName, which rebuilds it. Both fall back to the first phone number when no name is
 * available, and equality and hashing ignore list order.
 */
package com.calmetra.wmc.contacts.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.vcard.VCard;
import com.dortatra.wcl.vcard.VCardParam;
import com.dortatra.wcl.vcard.VCardProperty;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.VCardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Contact extends ContactBase implements Parcelable, Comparable {
    /**
     * Placeholder used by every constructor that is not given a lookup key; it takes part in
     * equals, hashCode and getContactKey.
     */
    private String lookupKey = "default_lookup_key";
    private boolean starred = false;
    protected boolean isMyProfile = false;
    /**
     * These initializers matter: the VCard constructor appends to these lists in place, and the
     * Parcel constructor's applyName still sees this empty phone list.
     */
    private List<PhoneNumber> phoneNumbers = new ArrayList<>();
    private List<Email> emails = new ArrayList<>();
    private List<String> organizations = new ArrayList<>();
    // Photo URI
    private Uri photoUri;

    /**
     * Android looks this field up to rebuild a Contact from a Parcel; it ends in the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new ContactCreator();

    @Override
    public int compareTo(Object other) {
        // The cast means comparing with anything that is not a Contact throws ClassCastException;
        // ordering is by display name only.
        return compareByDisplayName((Contact) other);
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other misreads every later field. The name is applied before the lists are read, so an
     * empty name gives an empty displayName here instead of falling back to a phone number.
     */
    public Contact(Parcel in) {
        contactId = in.readLong();
        isMyProfile = (in.readByte() == 1) ? true : false;
        lookupKey = in.readString();
        starred = (in.readByte() == 1) ? true : false;
        applyName(in.readString());

        Parcelable[] phoneNumbersTmp = in.readParcelableArray(PhoneNumber.class.getClassLoader());
        phoneNumbers = new ArrayList<>();
        for (int i = 0; i < phoneNumbersTmp.length; i++) {
            phoneNumbers.add((PhoneNumber) phoneNumbersTmp[i]);
        }

        Parcelable[] emailsTmp = in.readParcelableArray(Email.class.getClassLoader());
        emails = new ArrayList<>();
        for (Parcelable email : emailsTmp) {
            emails.add((Email) email);
        }

        organizations = new ArrayList<>();
        in.readStringList(organizations);

        photoUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Stores the given lists and Uri by reference. applyName runs last so a null or empty
     * displayName can fall back to the first supplied number, e.g. a null name with one number
     * "+4912345" gives displayName and firstName "+4912345" and an empty surname.
     */
    public Contact(long contactId, String lookupKey, String displayName, boolean starred, Uri photo, List<PhoneNumber> phoneNumbers, List<Email> emails, List<String> organizations) {
        super(contactId);
        this.lookupKey = lookupKey;
        this.starred = starred;
        this.photoUri = photo;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.organizations = organizations;
        applyName(displayName);
    }

    /**
     * Chains to the full constructor with id -1, the placeholder lookup key, a null name and empty
     * lists, so displayName, firstName and surname all start as empty strings.
     */
    public Contact() {
        this(-1);
    }

    public Contact(long contactId) {
        this(contactId, "default_lookup_key", null);
    }

    public Contact(long contactId, String lookupKey, String displayName) {
        this(contactId, lookupKey, displayName, false, null, new ArrayList<PhoneNumber>(), new ArrayList<Email>(), new ArrayList<String>());
    }

    public Contact(long contactId, String lookupKey, String displayName, boolean starred) {
        this(contactId, lookupKey, displayName, starred, null, new ArrayList<PhoneNumber>(), new ArrayList<Email>(), new ArrayList<String>());
    }

    public Contact(long contactId, String lookupKey, String displayName, boolean starred, Uri photo) {
        this(contactId, lookupKey, displayName, starred, photo, new ArrayList<PhoneNumber>(), new ArrayList<Email>(), new ArrayList<String>());
    }

    /**
     * Builds the name without applyName: displayName is copied as is, firstName falls back to the
     * first kept phone number and then to an empty string, and surname falls back to an empty
     * string. Only numbers that PhoneNumberUtils.isValidNumber accepts are kept, while emails and
     * organizations are copied unfiltered; null lists become empty ones and lookupKey keeps its
     * placeholder.
     */
    public Contact(NABContact nabContact) {
        super(nabContact.getId());

        List<PhoneNumber> phoneNumbersTmp = new ArrayList<>();
        if (nabContact.getNumbers() != null) {
            for (NABContactAddr nabContactAddr : nabContact.getNumbers()) {
                if (PhoneNumberUtils.isValidNumber(nabContactAddr.getValue())) {
                    phoneNumbersTmp.add(new PhoneNumber(nabContactAddr));
                }
            }
        }

        List<Email> emailsTmp = new ArrayList<>();
        if (nabContact.getEmails() != null) {
            for (NABContactAddr nabContactAddr : nabContact.getEmails()) {
                emailsTmp.add(new Email(nabContactAddr));
            }
        }

        List<String> organizationsTmp = new ArrayList<>();
        if (nabContact.getOrganizations() != null) {
            for (String organization : nabContact.getOrganizations()) {
                organizationsTmp.add(organization);
            }
        }

        starred = nabContact.getStarred();
        phoneNumbers = phoneNumbersTmp;
        emails = emailsTmp;
        organizations = organizationsTmp;
        isMyProfile = nabContact.getIsMyProfile();

        displayName = nabContact.getDisplayName();

        if (!TextUtils.isEmpty(nabContact.getFirstName())) {
            firstName = nabContact.getFirstName();
        } else if (!phoneNumbers.isEmpty()) {
            firstName = phoneNumbers.get(0).getValue();
        } else {
            firstName = "";
        }

        if (!TextUtils.isEmpty(nabContact.getSurname())) {
            surname = nabContact.getSurname();
        } else {
            surname = "";
        }
    }

    /**
     * Uses the no-argument ContactBase constructor, so contactId stays -1 and the initialized
     * lists are filled in place. Each telephone or email property is parsed on its own; one that
     * throws is logged and skipped while the rest are still added.
     */
    public Contact(VCard vCard) {
        // Phone numbers
        List<VCardProperty> vCardElements = vCard.getProperties(VCardProperty.VCARD_TELEPHONE);
        for (VCardProperty vCardProperty : vCardElements) {
            try {
                String phoneNumber = vCardProperty.getValue();
                // The first parameter's value is taken as the numeric type; a property without
                // parameters throws here and is skipped by the catch.
                String type = vCardProperty.getParams().get(0).getValue().trim();
                // Only a value starting with a digit is parsed: "2" gives 2, and "HOME" or an
                // empty value gives -1. A value like "2x" passes the digit check but makes
                // parseInt throw, so that entry is dropped.
                int androidType = (type.isEmpty() || !Character.isDigit(type.charAt(0))) ?
                        -1 : Integer.parseInt(type);
                phoneNumbers.add(new PhoneNumber(phoneNumber, androidType, null));
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Contact", "Error parsing value | Reason: " + e.getMessage());
            }
        }

        // Email addresses
        vCardElements = vCard.getProperties(VCardProperty.VCARD_EMAIL);
        for (VCardProperty vCardProperty : vCardElements) {
            try {
                String emailAddr = vCardProperty.getValue();
                String type = vCardProperty.getParams().get(0).getValue().trim();
                int androidType = (type.isEmpty() || !Character.isDigit(type.charAt(0))) ?
                        -1 : Integer.parseInt(type);
                emails.add(new Email(emailAddr, androidType, null));
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "Contact", "Error parsing value | Reason: " + e.getMessage());
            }
        }

        // Organization
        vCardElements = vCard.getProperties(VCardProperty.VCARD_ORGANIZATION);
        // Only the first organization property is used, and only when its value is non-empty.
        if (!vCardElements.isEmpty() && !vCardElements.get(0).getValue().isEmpty()) {
            String organization = vCardElements.get(0).getValue();
            organizations.add(organization);
        }

        // Runs after the numbers are parsed so that an empty name from VCardUtils can fall back to
        // the first phone number.
        setName(VCardUtils.getDisplayName(vCard).toString());
    }

    /**
     * Generate a vcard from the contact object
     *
     * @return The generated vcard
     */
    public VCard toVCard() {
        // Phone numbers and emails are written by their original value only, with no type or label
        // parameters, so those are lost on a round trip through VCard.
        VCard vCard = new VCard();

        // Set fullname
        String fullName = ((firstName != null ? firstName : "") + " "
                + ((surname != null ? surname : ""))).trim();
        // Null parts count as empty, and the trim drops the joining space, e.g. firstName "Ana"
        // with surname null gives "Ana"; createName below still gets the raw, possibly null,
        // parts.
        vCard.setName(fullName);

        // Set first name and surname
        vCard.addProperty(VCardProperty.createName(firstName, surname, null, null, null, null));

        // Add phone numbers
        for (PhoneNumber phoneNumber : phoneNumbers) {
            vCard.addProperty(new VCardProperty(VCardProperty.VCARD_TELEPHONE, phoneNumber.getValue()));
        }

        // Add email addresses
        for (Email email : emails) {
            vCard.addProperty(new VCardProperty(VCardProperty.VCARD_EMAIL, email.getValue()));
        }

        // Add organization
        if (organizations.size() > 0) {
            // Only the first organization is written; later entries do not reach the vCard.
            vCard.addProperty(VCardProperty.createOrganization(organizations.get(0),
                    new ArrayList<String>(), new ArrayList<VCardParam>()));
        }

        return vCard;
    }

    public ContactReference getContactKey() {
        return new ContactReference(contactId, lookupKey);
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isMyProfile() {
        return isMyProfile;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Replaces the list with a new CopyOnWriteArrayList, skipping entries with an empty value and
     * duplicates by PhoneNumber.equals, which compares international forms. So two spellings of
     * one number keep only the first when they share an international value. A null argument
     * throws NullPointerException.
     */
    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = new CopyOnWriteArrayList<>();

        for (PhoneNumber number : phoneNumbers) {
            if (!TextUtils.isEmpty(number.getValue()) && !this.phoneNumbers.contains(number)) {
                this.phoneNumbers.add(number);
            }
        }
    }

    /**
     * Same empty-value and duplicate checks as setPhoneNumbers, applied to whatever list is
     * currently held.
     */
    public void addPhoneNumber(PhoneNumber number) {
        if (!TextUtils.isEmpty(number.getValue()) && !this.phoneNumbers.contains(number)) {
            this.phoneNumbers.add(number);
        }
    }

    public int getPhoneNumberCount() {
        return (phoneNumbers == null) ? 0 : phoneNumbers.size();
    }

    public boolean hasPhoneNumber(PhoneNumber phoneNumber) {
        return phoneNumbers.contains(phoneNumber);
    }

    public List<Email> getEmails() {
        return emails;
    }

    /**
     * Builds a new list of raw addresses in list order; it is empty when emails is null.
     */
    public List<String> getEmailAddresses() {
        List<String> emailAddresses = new ArrayList<>();
        if (emails != null) {
            for (Email email : emails) {
                emailAddresses.add(email.getValue());
            }
        }

        return emailAddresses;
    }

    public void setEmails(List<Email> emails) {
        this.emails = new ArrayList<>();

        for (Email email : emails) {
            if (!TextUtils.isEmpty(email.getValue()) && !this.emails.contains(email)) {
                this.emails.add(email);
            }
        }
    }

    public void addEmail(Email email) {
        if (!TextUtils.isEmpty(email.getValue()) && !this.emails.contains(email)) {
            this.emails.add(email);
        }
    }

    public int getEmailCount() {
        return (emails == null) ? 0 : emails.size();
    }

    public List<String> getOrganizations() {
        return organizations;
    }

    /**
     * Stores the given list itself, with no filtering of empty or duplicate names, unlike
     * setPhoneNumbers and setEmails.
     */
    public void setOrganizations(List<String> organizations) {
        this.organizations = organizations;
    }

    /**
     * Appends without empty or duplicate checks.
     */
    public void addOrganization(String organization) {
        this.organizations.add(organization);
    }

    public int getOrganizationCount() {
        return (organizations == null) ? 0 : organizations.size();
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * A non-empty name is kept as displayName unchanged. If PhoneNumberUtils accepts it as a
     * number it becomes firstName whole; otherwise whitespace runs collapse, the first word
     * becomes firstName and the rest surname. Example: "Ana  Maria Lopez" gives firstName "Ana"
     * and surname "Maria Lopez", while displayName keeps the double space. An empty or null name
     * retries with the first phone number's value; with no numbers all three fields become empty.
     */
    @Override
    protected void applyName(CharSequence name) {
        // Construct the displayName based on the given name
        if (!TextUtils.isEmpty(name)) {
            displayName = name.toString();
            // Update first name and surname
            if (PhoneNumberUtils.isValidNumber(displayName)) {
                // If display name is a number, surname should remain empty
                firstName = displayName;
                surname = "";
            } else {
                // If not a number, try to get first name and surname
                String cleanDisplayName = name.toString().replaceAll("\\s+", " ").trim();
                String[] names = cleanDisplayName.split(" ");
                firstName = names.length > 0 ? names[0] : "";
                // Taking everything after the first space rather than names[1] keeps multi-word
                // surnames whole.
                surname = names.length > 1 ? cleanDisplayName.substring(cleanDisplayName.indexOf(' ') + 1, cleanDisplayName.length()) : "";
            }
            // Otherwise, set with phone number
        } else if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            applyName(phoneNumbers.get(0).getValue());
        } else {
            displayName = "";
            firstName = "";
            surname = "";
        }
    }

    /**
     * Joins the parts with a space and trims, e.g. "Ana" and "" give "Ana". When both are empty it
     * uses the first phone number's value, and finally collapses inner whitespace runs. Unlike
     * applyName it leaves firstName and surname untouched.
     */
    @Override
    protected void updateDisplayName() {
        // Construct the displayName based on the first and surname
        displayName = firstName + " " + surname;
        displayName = displayName.trim();

        // If no suitable name could be constructed, get the first phone number as display name
        if (TextUtils.isEmpty(displayName) && phoneNumbers != null && !phoneNumbers.isEmpty()) {
            displayName = phoneNumbers.get(0).getValue();
        }

        // Clean to the display name
        displayName = displayName
                .replaceAll("\\s+", " ")
                .trim();
    }

    @Override
    public String toString() {
        return "id: " + contactId +
                ", lookupKey: " + lookupKey +
                ", displayName: " + displayName +
                ", numbers: " + phoneNumbers +
                ", emails: " + emails +
                ", organizations: " + organizations;
    }

    /**
     * Passes the same list and Uri references, so the copy shares its phone, email and
     * organization lists with this contact. The name parts are re-derived from displayName through
     * applyName rather than copied.
     */
    public Contact copy() {
        return new Contact(contactId, lookupKey, displayName, starred, photoUri, phoneNumbers, emails, organizations);
    }

    /**
     * getClass must match exactly, so a MyContact never equals a plain Contact with the same data.
     * After id, lookup key and display name match, each list must have equal size and every
     * element here must occur in the other, so order is ignored: [A, B] equals [B, A]. starred,
     * isMyProfile, photoUri and the name parts are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        Contact contactToCompare = (Contact) obj;
        if (contactToCompare.getContactId() != contactId) {
            return false;
        } else if ((contactToCompare.getLookupKey() == null && lookupKey != null) ||
                (lookupKey == null && contactToCompare.getLookupKey() != null) ||
                (contactToCompare.getLookupKey() != null && !contactToCompare.getLookupKey().equals(lookupKey))) {
            return false;
        } else if ((contactToCompare.getDisplayName() == null && displayName != null) ||
                (displayName == null && contactToCompare.getDisplayName() != null) ||
                (contactToCompare.getDisplayName() != null && !contactToCompare.getDisplayName().equals(displayName))) {
            return false;
        }

        if (contactToCompare.getPhoneNumbers().size() == phoneNumbers.size()) {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                boolean found = false;
                for (PhoneNumber otherPhoneNumber : contactToCompare.getPhoneNumbers()) {

                    if (phoneNumber.equals(otherPhoneNumber)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return false;
                }
            }
        } else {
            return false;
        }

        if (contactToCompare.getEmails().size() == emails.size()) {
            for (Email email : emails) {
                boolean found = false;
                for (Email otherEmail : contactToCompare.getEmails()) {
                    if (email.equals(otherEmail)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return false;
                }
            }
        } else {
            return false;
        }

        if (contactToCompare.getOrganizations().size() == organizations.size()) {
            for (String organization : organizations) {
                boolean found = false;
                for (String otherOrganization : contactToCompare.getOrganizations()) {
                    if (organization.equals(otherOrganization)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Id, display name and lookup key are mixed with the multiplier, but list elements are
        // just added, so the result does not depend on list order, matching equals; overflow wraps
        // silently.
        int result = 1;
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves.
        result = prime * result + (int) (contactId ^ (contactId >>> 32));
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((lookupKey != null) ? lookupKey.hashCode() : 0);

        for (PhoneNumber number : phoneNumbers) {
            result += number.hashCode();
        }

        for (Email email : emails) {
            result += email.hashCode();
        }

        for (String organization : organizations) {
            result += organization.hashCode();
        }

        return result;
    }

    public int compareByDisplayName(Contact contact) {
        // Delegates to the shared ContactUtils.collator instead of String.compareTo.
        return ContactUtils.collator.compare(this.getDisplayName(), contact.getDisplayName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor and with MyContact, which
     * appends its photo afterwards. firstName and surname are not written; the reader re-derives
     * them from displayName, so parts set through setFirstNameOnly or setSurnameOnly do not
     * survive a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeByte((byte) (isMyProfile ? 1 : 0));
        dest.writeString(lookupKey);
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeString(displayName);

        Parcelable[] phoneNumbersTmp = new Parcelable[phoneNumbers.size()];
        dest.writeParcelableArray(phoneNumbers.toArray(phoneNumbersTmp), 1);

        Parcelable[] emailsTmp = new Parcelable[emails.size()];
        dest.writeParcelableArray(emails.toArray(emailsTmp), 1);

        dest.writeStringList(organizations);

        dest.writeParcelable(photoUri, flags);
    }
}
