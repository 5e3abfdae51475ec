package com.dortatra.wcl;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dortatra.wcl.jni.Native;

public class NABContactAddr extends Native {

	/**
	 * Creates a NABContactAddr with the specified parameters
     * @param androidType Search Android Contacts API for more
     * @param value Value to be set
     * @param label User definable label
	 */
	public static NABContactAddr makeNumberContactAddr(int androidType, String value, String label)
	{
		// m_contactType is a plain Java field, not stored natively. It decides which mapping
		// getAndroidType() uses later.
		NABContactAddr addr = new NABContactAddr();
		addr.m_contactType = ContactType.CONTACT_PHONE;
		addr.setLabel(label);
		addr.setType(androidToNABPhoneType(androidType));
		addr.setValue(value);
		return addr;
	}

	/**
	 * Creates a NABContactAddr with the specified parameters
     * @param androidType Search Android Contacts API for more 
     * @param value Value to be set
     * @param label User definable label
	 */
	public static NABContactAddr makeEmailContactAddr(int androidType, String value, String label)
	{
		NABContactAddr addr = new NABContactAddr();
		addr.m_contactType = ContactType.CONTACT_EMAIL;
		addr.setLabel(label);
		addr.setType(androidToNABEmailType(androidType));
		addr.setValue(value);
		return addr;
	}

	/**
	 * Unknown numbers fall back to OTHER. ADDR_TYPE_FIXED is never produced here. For example, 2
	 * gives MOBILE.
	 */
	private static AddrType androidToNABPhoneType(int phoneType)
	{
		AddrType addrType = AddrType.ADDR_TYPE_OTHER;
		switch (phoneType) {
		case Phone.TYPE_HOME:
			addrType = AddrType.ADDR_TYPE_HOME;
			break;
		case Phone.TYPE_MOBILE:
			addrType = AddrType.ADDR_TYPE_MOBILE;
			break;
		case Phone.TYPE_WORK:
			addrType = AddrType.ADDR_TYPE_WORK;
			break;
		case Phone.TYPE_FAX_WORK:
			addrType = AddrType.ADDR_TYPE_FAX;
			break;
		// Spelled out, but it gives the same result as the default.
		case Phone.TYPE_OTHER:
			addrType = AddrType.ADDR_TYPE_OTHER;
			break;
		default:
			addrType = AddrType.ADDR_TYPE_OTHER;
			break;
		}
		return addrType;
	}

	/**
	 * The email numbering differs from the phone one: 2 is WORK here but MOBILE for phones. FAX
	 * and FIXED are never produced.
	 */
	private static AddrType androidToNABEmailType(int emailType)
	{
		AddrType addrType = AddrType.ADDR_TYPE_OTHER;
		switch (emailType) {
		case Email.TYPE_HOME:
			addrType = AddrType.ADDR_TYPE_HOME;
			break;
		case Email.TYPE_WORK:
			addrType = AddrType.ADDR_TYPE_WORK;
			break;
		case Email.TYPE_OTHER:
			addrType = AddrType.ADDR_TYPE_OTHER;
			break;
		case Email.TYPE_MOBILE:
			addrType = AddrType.ADDR_TYPE_MOBILE;
			break;
		default:
			addrType = AddrType.ADDR_TYPE_OTHER;
			break;
		}
		return addrType;
	}

	/**
	 * The round trip is not exact: FIXED and OTHER both become 7. A phone added with type 5
	 * therefore reports 7.
	 */
	private static int nabToAndroidPhoneType(AddrType addrType)
	{
		int addrInt = Phone.TYPE_OTHER;
		switch (addrType) {
		case ADDR_TYPE_HOME:
			addrInt = Phone.TYPE_HOME;
			break;
		case ADDR_TYPE_MOBILE:
			addrInt = Phone.TYPE_MOBILE;
			break;
		case ADDR_TYPE_WORK:
			addrInt = Phone.TYPE_WORK;
			break;
		case ADDR_TYPE_FAX:
			addrInt = Phone.TYPE_FAX_WORK;
			break;
		default:
			addrInt = Phone.TYPE_OTHER;
			break;
		}
		return addrInt;
	}

	/**
	 * FAX and FIXED fall into the default and come back as 3.
	 */
	private static int nabToAndroidEmailType(AddrType addrType)
	{
		int addrInt = Email.TYPE_OTHER;
		switch (addrType) {
		case ADDR_TYPE_HOME:
			addrInt = Email.TYPE_HOME;
			break;
		case ADDR_TYPE_WORK:
			addrInt = Email.TYPE_WORK;
			break;
		case ADDR_TYPE_MOBILE:
			addrInt = Email.TYPE_MOBILE;
			break;
		default:
			addrInt = Email.TYPE_OTHER;
			break;
		}
		return addrInt;
	}

	/**
	 * When m_contactType is null (not set by the handle constructor), the phone mapping is used,
	 * the same as for CONTACT_PHONE.
	 */
	public int getAndroidType()
	{
		int androidType = Phone.TYPE_OTHER;
		if (m_contactType == ContactType.CONTACT_PHONE)
		{
			androidType = nabToAndroidPhoneType(this.getType());
		}
		else if (m_contactType == ContactType.CONTACT_EMAIL)
		{
			androidType = nabToAndroidEmailType(this.getType());
		}
		else
		{
			androidType = nabToAndroidPhoneType(this.getType());
		}
		return androidType;
	}

	/**
	 * The ordinal follows declaration order, which matches AddrType.fromInt's numbering.
	 * Reordering the constants changes this value.
	 */
	public int getTypeOrdinal()
	{
		return getType().ordinal();
	}

    /**
     * Retrieves the user definable label
     * @return Contact label
     */
    public native String getLabel();

    /**
     * Retrieves the type of the entry
     * @return Contact Type
     */
    public native AddrType getType();

    /**
     * Retrieves the actual value of the entry
     * @return Contact Value
     */
    public native String getValue();

    /**
     * Sets the user definable label
     * @param label Label to be set
     * @see NABContactAddr#getLabel
     */
    public native void setLabel(String label);

    /**
     * Sets the type of the entry
     * @param type Type to be set
     * @see NABContactAddr#getType
     * @see NABContactAddr.AddrType
     */
    public native void setType(AddrType type);

    /**
     * Sets the value of the entry
     * @param value Value to be set
     * @see NABContactAddr#getValue
     */
    public native void setValue(String value);

    public enum ContactType
	{
		CONTACT_PHONE, CONTACT_EMAIL;

		/**
		 * Numbers follow declaration order; any other value gives null rather than an exception.
		 */
		private static ContactType fromInt(int value) {
			switch (value) {
			case 0:
				return CONTACT_PHONE;
			case 1:
				return CONTACT_EMAIL;
			default:
				return null;
			}
		}
	}

    /**
     * @see #getType()
     */
    public enum AddrType {
        /**
         * Declaration order is the numbering used by fromInt and getTypeOrdinal(). Insert new
         * constants only at the end.
         */
        ADDR_TYPE_WORK, ADDR_TYPE_HOME, ADDR_TYPE_FAX, ADDR_TYPE_MOBILE, ADDR_TYPE_FIXED, ADDR_TYPE_OTHER;

        private static AddrType fromInt(int value) {
            switch (value) {
                case 0:
                    return ADDR_TYPE_WORK;
                case 1:
                    return ADDR_TYPE_HOME;
                case 2:
                    return ADDR_TYPE_FAX;
                case 3:
                    return ADDR_TYPE_MOBILE;
                case 4:
                    return ADDR_TYPE_FIXED;
                case 5:
                    return ADDR_TYPE_OTHER;
                default:
                    return null;
            }
        }
    }

    /**
     * Set only by the two factory methods; stays null on an address wrapped from a native handle.
     */
    private ContactType m_contactType;

	/**
	 * Private, so Java callers must use the factory methods, which always set the contact type.
	 */
	private NABContactAddr()
	{
	}

	private NABContactAddr(long handle)
	{
		super(handle);
	}

	@Override
	protected native long jniCtor();

	@Override
	protected native void jniDtor(long handle);
}
