/*
 * Wraps a phone number string. It keeps the trimmed input, its dialable normalized form and its
 * international form, the last two computed once by PhoneNumberUtils at construction; equality and
 * hashing use only the international form.
 */
package com.dortatra.wcl;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Phone number object.
 */
public final class PhoneNumber implements Serializable {
	private static final long serialVersionUID = 4452098781566714297L;
	
	private String number;
	private String international;
	private String normalized;
	
	public PhoneNumber(String number)
	{
		// A null argument throws NullPointerException here, and input that is blank after trimming
		// fails the check below.
		this.number = number.trim();
		
		if(TextUtils.isEmpty(this.number))
			throw new IllegalArgumentException();
		
		this.normalized = PhoneNumberUtils.normalizeNumber(this.number);
		this.international = PhoneNumberUtils.toInternationalFormat(this.number);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (this == o)
		{
			isEqual = true;
		}
		else if (o == null)
		{
			isEqual = false;
		}
		else if (o instanceof PhoneNumber)
		{
			PhoneNumber that = (PhoneNumber)o;
			// With the default "00" dialing prefix, "0044 20" and "+44-20" both become "+4420", so
			// they compare equal.
			isEqual = this.international.equals(that.international);
		}
		return isEqual;
	}
	
	public boolean equals(PhoneNumber phone)
	{
		return this.international.equals(phone.international);
	}
	
	public boolean equals(String number)
	{
		// Both sides are cleaned and reformatted on every call with an empty country code, so the
		// default country code set in PhoneNumberUtils applies.
		return PhoneNumberUtils.sameAs(this.international, number);
	}
	
	public String getInternational() {
		return this.international;
	}
	
	public String getNormalized() {
		return this.normalized;
	}
	
	public String getNumber() {
		return this.number;
	}
	
	@Override
	public int hashCode() {
		return this.international.hashCode();
	}
	
	@Override
	public String toString() {
		return this.number;
	}
}
