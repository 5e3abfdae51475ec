/*
 * Holds the id and the three name fields shared by contacts, and declares two hooks a subclass
 * supplies: applyName derives the parts from a full name, and updateDisplayName rebuilds the full
 * name from the parts. setName routes to applyName, while setFirstName and setSurname change one
 * part and then call updateDisplayName. The variants ending in Only change a part and leave
 * displayName as it was until another setter runs.
 */
package com.calmetra.wmc.contacts.entities;

public abstract class ContactBase {
    protected long contactId = -1;
    protected String displayName;
    protected String firstName;
    protected String surname;

    protected abstract void applyName(CharSequence name);

    protected abstract void updateDisplayName();

    protected ContactBase() {
    }

    protected ContactBase(long contactId) {
        this.contactId = contactId;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setName(String name) {
        applyName(name);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        updateDisplayName();
    }

    /**
     * Used to set the first name without updating the display name
     *
     * @param firstName
     */
    public void setFirstNameOnly(String firstName) {
        this.firstName = firstName;
    }

    public void setSurname(String surname) {
        this.surname = surname;
        updateDisplayName();
    }

    /**
     * Used to set the surname without updating the display name
     *
     * @param surname
     */
    public void setSurnameOnly(String surname) {
        this.surname = surname;
    }

}
