package com.calmetra.wmc.contacts.list.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Container class that handles the input data used by the contact list: the picker mode, the title and subtitle,
 * the capability, the positions, the selection flags and the lists of contacts and phone numbers
 *
 * @see ContactListItem
 */
public class ContactListData implements Parcelable {

    /**
     * Default starting position
     *
     * @see #defaultPosition
     */
    public static int defaultStart = 0;

    /**
     * Default item position
     *
     * @see #defaultStart
     */
    public static int defaultPosition = -1;

    /**
     * Section position in the contact list
     */
    private int sectionPosition;

    /**
     * Entry point of the contact list access.
     */
    private ContactListConstants.PickerMode source;

    /**
     * Represents the current feature being performed.
     */
    private ServiceFeature capability;

    /**
     * Title to be used in the contact list header part
     */
    private String title;

    /**
     * Subtitle of the contact list
     */
    private String subtitle;

    /**
     * Item position in the contact list
     */
    private int itemPosition;

    /**
     * Indicates if the contact items of the contact list can be selectable
     */
    private boolean selectable;

    /**
     * Indicates if the contact items may present a check box to be marked
     */
    private boolean checkable;

    /**
     * List of contacts to be rendered in the contact list's adapter
     */
    private List<Contact> contacts;

    /**
     * List of contacts that are selected by default
     */
    private List<Contact> selectedContacts;

    /**
     * List containing phone numbers passed to the contact list
     */
    private List<PhoneNumber> phoneNumbers;

    /**
     * List containing phone numbers that were chosen previously
     */
    private List<PhoneNumber> selectedPhoneNumbers;

    /**
     * List containing phone numbers from the blocked contacts
     */
    private List<PhoneNumber> blockedPhoneNumbers;

    /**
     * @see com.calmetra.wmc.contacts.list.entities.ContactListData.Builder
     */
    public ContactListData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later field.
     */
    public ContactListData(Parcel in) {
        // An ordinal outside the enum's range, such as the -1 written for a null value, leaves the
        // field null.
        int pickerMode = in.readInt();
        if (pickerMode >= 0 && pickerMode < ContactListConstants.PickerMode.values().length)
            this.source = ContactListConstants.PickerMode.values()[pickerMode];

        int feature = in.readInt();
        if (feature >= 0 && feature < ServiceFeature.values().length)
            this.capability = ServiceFeature.values()[feature];

        // Either string may come back null, because writeString accepts null.
        this.title = in.readString();
        this.subtitle = in.readString();
        this.sectionPosition = in.readInt();
        this.itemPosition = in.readInt();
        // Booleans travel as a byte where only 1 means true.
        this.selectable = in.readByte() == 1;
        this.checkable = in.readByte() == 1;

        // Each element is cast to Contact, so an array holding another Parcelable type throws
        // ClassCastException.
        Parcelable[] arrayContact = in.readParcelableArray(Contact.class.getClassLoader());
        // Contacts come back as a LinkedList while every other list is an ArrayList, so indexed
        // access on this one is linear.
        this.contacts = new LinkedList<>();
        for (Parcelable aux : arrayContact) {
            Contact contact = (Contact) aux;
            this.contacts.add(contact);
        }

        Parcelable[] arraySelectedContacts = in.readParcelableArray(Contact.class.getClassLoader());
        this.selectedContacts = new ArrayList<>();
        for (Parcelable aux : arraySelectedContacts) {
            Contact contact = (Contact) aux;
            this.selectedContacts.add(contact);
        }

        Parcelable[] arrayPhoneNumber = in.readParcelableArray(PhoneNumber.class.getClassLoader());
        this.phoneNumbers = new ArrayList<>();
        for (Parcelable aux : arrayPhoneNumber) {
            PhoneNumber phoneNumber = (PhoneNumber) aux;
            this.phoneNumbers.add(phoneNumber);
        }

        Parcelable[] arraySelectedPhoneNumbers = in.readParcelableArray(PhoneNumber.class.getClassLoader());
        this.selectedPhoneNumbers = new ArrayList<>();
        for (Parcelable aux : arraySelectedPhoneNumbers) {
            PhoneNumber phoneNumber = (PhoneNumber) aux;
            this.selectedPhoneNumbers.add(phoneNumber);
        }

        // After unparceling, every list is non-null, since writeToParcel sends an empty array in
        // place of null.
        Parcelable[] arrayBlockedPhoneNumber = in.readParcelableArray(PhoneNumber.class.getClassLoader());
        this.blockedPhoneNumbers = new ArrayList<>();
        for (Parcelable aux : arrayBlockedPhoneNumber) {
            PhoneNumber blockedPhoneNumber = (PhoneNumber) aux;
            this.blockedPhoneNumbers.add(blockedPhoneNumber);
        }
    }

    /**
     * Entry point of the contact list access.
     */
    public ContactListConstants.PickerMode getSource() {
        return source;
    }

    /**
     * Represents the current feature being performed.
     */
    public ServiceFeature getCapability() {
        return capability;
    }

    /**
     * Title to be used in the contact list header part
     */
    public String getTitle() {
        return title;
    }

    /**
     * Subtitle of the contact list
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Section position in the contact list
     */
    public int getSectionPosition() {
        return sectionPosition;
    }

    /**
     * Item position in the contact list
     */
    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * Indicates if the contact items of the contact list can be selectable
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Indicates if the contact items of the contact list can be checked
     */
    public boolean isCheckable() {
        return checkable;
    }

    /**
     * List of contacts to be rendered in the contact list's adapter
     */
    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * List of contacts that are selected by default
     */
    public List<Contact> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * List containing phone numbers passed to the contact list
     */
    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * List containing phone numbers that were chosen previously
     */
    public List<PhoneNumber> getSelectedPhoneNumbers() {
        return selectedPhoneNumbers;
    }

    /**
     * List of phone numbers that are blocked
     */
    public List<PhoneNumber> getBlockedPhoneNumbers() {
        return blockedPhoneNumbers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Requires a non-null source. build() always sets one, but the no-argument constructor
        // leaves it null.
        dest.writeInt(this.source.ordinal());
        // A null capability is written as -1, which the reader's range check turns back into null.
        dest.writeInt(this.capability != null ? this.capability.ordinal() : -1);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.sectionPosition);
        dest.writeInt(this.itemPosition);
        dest.writeByte((byte) (this.selectable ? 1 : 0));
        dest.writeByte((byte) (this.checkable ? 1 : 0));
        // A null list is written as an empty array, so a round trip turns null into an empty list.
        // The flag 1 is passed on to each element's writeToParcel.
        dest.writeParcelableArray(this.contacts != null ? this.contacts.toArray(new Parcelable[this.contacts.size()]) : new Parcelable[0], 1);
        dest.writeParcelableArray(this.selectedContacts != null ? this.selectedContacts.toArray(new Parcelable[this.selectedContacts.size()]) : new Parcelable[0], 1);
        dest.writeParcelableArray(this.phoneNumbers != null ? this.phoneNumbers.toArray(new Parcelable[this.phoneNumbers.size()]) : new Parcelable[0], 1);
        dest.writeParcelableArray(this.selectedPhoneNumbers != null ? this.selectedPhoneNumbers.toArray(new Parcelable[this.selectedPhoneNumbers.size()]) : new Parcelable[0], 1);
        dest.writeParcelableArray(this.blockedPhoneNumbers != null ? this.blockedPhoneNumbers.toArray(new Parcelable[this.blockedPhoneNumbers.size()]) : new Parcelable[0], 1);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds the factory through this exact field name, so it must stay public static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<ContactListData> CREATOR = new ContactListDataCreator();

    /**
     * Default builder to be instantiated for creating the {@link ContactListData}
     *
     * @see com.calmetra.wmc.contacts.list.entities.ContactListData
     */
    public static class Builder {

        /**
         * Entry point of the contact list access.
         */
        private ContactListConstants.PickerMode source;

        /**
         * Represents the current feature being performed.
         */
        private ServiceFeature capability;

        /**
         * Title to be used in the contact list header part
         */
        private String title;

        /**
         * Subtitle of the contact list
         */
        private String subtitle;

        /**
         * Section position in the contact list
         */
        private int sectionPosition = -1;

        /**
         * Item position in the contact list
         */
        private int itemPosition = ContactListData.defaultPosition;

        /**
         * Indicates if the contact items of the contact list can be selectable
         */
        private boolean selectable = false;

        /**
         * Indicates if the contact items of the contact list can be checked
         */
        private boolean checkable = false;

        /**
         * List of contacts to be rendered in the contact list's adapter
         */
        private List<Contact> contacts = new ArrayList<>();

        /**
         * List of contacts that are selected by default
         */
        private List<Contact> selectedContacts = new ArrayList<>();

        /**
         * List containing phone numbers passed to the contact list
         */
        private List<PhoneNumber> phoneNumbers = new ArrayList<>();

        /**
         * List containing phone numbers that were chosen previously
         */
        private List<PhoneNumber> selectedPhoneNumbers = new ArrayList<>();

        /**
         * List of phone numbers that are blocked
         */
        private List<PhoneNumber> blockedPhoneNumbers = new ArrayList<>();

        /**
         * Creates a builder with the default values.
         */
        public Builder() {
        }

        /**
         * Initializes the ContactList's entry point with a {@link com.calmetra.wmc.contacts.list.entities.ContactListData#source}.
         *
         * @param source The entry point of the contact list access
         * @see com.calmetra.wmc.contacts.ContactListConstants.PickerMode
         */
        public Builder(ContactListConstants.PickerMode source) {
            // A null source is allowed here; build() replaces it with ADDRESS_BOOK.
            this.source = source;

        }

        /**
         * Builds the {@link com.calmetra.wmc.contacts.list.entities.ContactListData} with the values set in this builder.
         *
         * @return A fully data loaded {@link com.calmetra.wmc.contacts.list.entities.ContactListData} object.
         * @see com.calmetra.wmc.contacts.list.entities.ContactListData
         */
        public ContactListData build() {
            // Parcelling needs a non-null source, so one is always set.
            ContactListData data = new ContactListData();
            // set the source of the adapter
            data.source = this.source != null ? this.source : ContactListConstants.PickerMode.ADDRESS_BOOK;
            data.capability = this.capability;

            // Sets the title and the subtitle
            data.title = this.title;
            data.subtitle = this.subtitle;

            // Unless set, both positions stay at -1, because the builder's item default is read
            // from defaultPosition when the builder is created.
            data.sectionPosition = this.sectionPosition;
            data.itemPosition = this.itemPosition;

            data.selectable = this.selectable;
            data.checkable = this.checkable;

            // List references are handed over without copying. Later changes to a list given to a
            // setter show up in the built data.
            data.contacts = this.contacts;
            data.selectedContacts = this.selectedContacts;
            data.phoneNumbers = this.phoneNumbers;
            data.selectedPhoneNumbers = this.selectedPhoneNumbers;
            data.blockedPhoneNumbers = this.blockedPhoneNumbers;

            return data;
        }

        /**
         * Sets the {@link com.calmetra.wmc.capabilities.ServiceFeature} to be checked for selections.
         *
         * @param capability The capability to be checked for selections.
         * @return The data type to be built
         */
        public Builder setCapability(ServiceFeature capability) {
            this.capability = capability;
            return this;
        }

        /**
         * Sets the title of contact list
         *
         * @param title The contact list's title
         * @return The data type to be built
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the subtitle of contact list
         *
         * @param subtitle The contact list's subtitle
         * @return The data type to be built
         */
        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Sets the section position {@link ContactListData#sectionPosition}
         *
         * @param sectionPosition The section position to be set
         * @return The data type to be built
         */
        public Builder setSectionPosition(int sectionPosition) {
            this.sectionPosition = sectionPosition;
            return this;
        }

        /**
         * Sets the item position {@link ContactListData#itemPosition}
         *
         * @param itemPosition The item position to be set
         * @return The data type to be built
         */
        public Builder setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
            return this;
        }

        /**
         * Sets the selectable behaviour of the list
         *
         * @param selectable If is selectable, i.e., contacts can be selected or not
         * @return The data type to be built
         */
        public Builder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        /**
         * Sets the checkable behaviour of the list
         *
         * @param checkable If is checkable, i.e., contacts can be marked with a check box or not
         * @return The data type to be built
         */
        public Builder setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        /**
         * Sets the list of contacts of the contacts list
         *
         * @param contacts The list of contacts to be set
         * @return The data type to be built
         */
        public Builder setContacts(List<Contact> contacts) {
            // Null is stored as is, so getContacts() returns null until the data goes through a
            // parcel.
            this.contacts = contacts;
            return this;
        }

        /**
         * Sets the selected contacts list
         *
         * @param selectedContacts The list of selected contacts to be set
         * @return The data type to be built
         */
        public Builder setSelectedContacts(List<Contact> selectedContacts) {
            this.selectedContacts = selectedContacts;
            return this;
        }

        /**
         * Sets the list of phone numbers
         *
         * @param phoneNumbers The list of contacts phone numbers to be set
         * @return The data type to be built
         */
        public Builder setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
            return this;
        }

        /**
         * Sets the list of blocked phone numbers
         *
         * @param blockedPhoneNumbers The list of blocked phone numbers to be set
         * @return The data type to be built
         */
        public Builder setBlockedPhoneNumbers(List<PhoneNumber> blockedPhoneNumbers) {
            this.blockedPhoneNumbers = blockedPhoneNumbers;
            return this;
        }
    }
}
