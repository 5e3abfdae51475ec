package com.dortatra.wcl;

import com.dortatra.wcl.jni.Native;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.Date;
import java.util.List;

/**
 * Wraps a native object: every field accessor is native, and no contact data is kept in Java
 * fields.
 */
public class NABContact extends Native {
	/**
	 * Retrieves the ID of the contact
	 * @return The ID of this NABContact
	 */
	public native int getId();

    /**
     * Retrieves the display name of the contact
     * @return Display name
     */
    public native String getDisplayName();

    /**
     * Retrieves the first name of the contact
     * @return First name
     */
    public native String getFirstName();

    /**
     * Retrieves the surname of the contact
     * @return Surname
     */
    public native String getSurname();

    /**
     * Whether or not this contact is the authenticated user
     * @return True or False
     */
    public native boolean getIsMyProfile();

    /**
     * Whether or not this contact is starred by the user
     * @return True or False
     */
    public native boolean getStarred();

    /**
     * Retrieves the path to this contacts picture
     * @return File path
     */
    public native FileStorePath getPicturePath();

    /**
     * Retrieves a list of email addresses associated with this contact
     * @return Email list
     * @see NABContactAddr
     */
    public native List<NABContactAddr> getEmails();

    /**
     * Retrieves a list of phone numbers associated with this contact
     * @return Phone list
     * @see NABContactAddr
     */
    public native List<NABContactAddr> getNumbers();

    /**
     * Retrieves a list of organizations associated with this contact
     * @return Org list
     */
    public native List<String> getOrganizations();

    /**
     * Retrieves the timestamp for the last update of this contact
     * @return Timestamp
     */
    public native Date getTimestamp();

    /**
     * Sets the ID of the contact
     * @param id The ID of this NABContact
     */
	public native void setId(int id);

    /**
     * Sets display name
     * @param displayName Display name to be set
     * @see NABContact#getDisplayName
     */
    public native void setDisplayName(String displayName);

    /**
     * Sets first name
     * @param firstName First name to be set
     * @see NABContact#getFirstName
     */
    public native void setFirstName(String firstName);

    /**
     * Sets the surname
     * @param surname Surname to be set
     * @see NABContact#getSurname
     */
    public native void setSurname(String surname);

    /**
     * Sets whether this contact is the authenticated user
     * @param myProfile Me contact or not
     * @see NABContact#getIsMyProfile
     */
    public native void setIsMyProfile(boolean myProfile);

    /**
     * Sets if starred by user or not
     * @param starred Star the contact or not
     * @see NABContact#getStarred
     */
    public native void setStarred(boolean starred);

    /**
     * Sets the picture path for this contact
     * @param picturePath File path to save picture
     * @see NABContact#getPicturePath
     */
    public native void setPicturePath(FileStorePath picturePath);

    /**
     * Sets the email list
     * @param emails Email list to set
     * @see NABContact#getEmails
     */
    public native void setEmails(List<NABContactAddr> emails);

    /**
     * Sets the number list
     * @param numbers Number list to set
     * @see NABContact#getNumbers
     */
    public native void setNumbers(List<NABContactAddr> numbers);

    /**
     * Sets the organization list
     * @param organizations Organization list to set
     * @see NABContact#getOrganizations
     */
    public native void setOrganizations(List<String> organizations);

    /**
     * Sets the timestamp
     * @param timestamp Timestamp to set
     * @see NABContact#getTimestamp
     */
    public native void setTimestamp(Date timestamp);

	/**
	 * The public constructor is for callers building a new contact to pass to addContact,
	 * addContacts, updateContact or replaceContactList.
	 */
	public NABContact()
	{
	}

	/**
	 * Private, so it is reachable only from inside this class or through JNI. It wraps an existing
	 * native object given by its handle.
	 */
	private NABContact(long handle)
	{
		super(handle);
	}

	/**
	 * Returns the handle of a newly created native contact.
	 */
	@Override
	protected native long jniCtor();

	/**
	 * Releases the native contact behind the given handle.
	 */
	@Override
	protected native void jniDtor(long handle);
}
