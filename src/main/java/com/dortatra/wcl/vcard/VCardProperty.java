package com.dortatra.wcl.vcard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import com.dortatra.wcl.vcard.VCardGlobals.VCardVersion;
import com.dortatra.wcl.vcard.VCardParam.VCardParamGroup;

/**
 * The Class VCardProperty.
 */
public class VCardProperty {
	
	public static String VCARD_VERSION = "VERSION"; 
	
	public static String VCARD_ADDRESS = "ADR"; 
	
	public static String VCARD_AGENT = "AGENT"; 
	
	public static String VCARD_BIRTHDAY = "BDAY"; 
	
	public static String VCARD_CATEGORIES = "CATEGORIES"; 
	
	public static String VCARD_CLASS = "CLASS"; 
	
	public static String VCARD_DELIVERY_LABEL = "LABEL"; 
	
	public static String VCARD_EMAIL = "EMAIL"; 

	public static String VCARD_FORMATTED_NAME = "FN"; 

	public static String VCARD_GEOGRAPHIC_POSITION = "GEO"; 

	public static String VCARD_KEY = "KEY"; 

	public static String VCARD_LOGO = "LOGO"; 

	public static String VCARD_MAILER = "MAILER";

	public static String VCARD_NAME = "N"; 
	
	public static String VCARD_NICKNAME = "NICKNAME";

	public static String VCARD_NOTE = "NOTE";

	public static String VCARD_ORGANIZATION = "ORG";

	public static String VCARD_PHOTO = "PHOTO";

	public static String VCARD_PRODUCT_IDENTIFIER = "PRODID";

	public static String VCARD_REVISION = "REV";

	public static String VCARD_ROLE = "ROLE";

	public static String VCARD_SORT_STRING = "SORT-STRING";

	public static String VCARD_SOUND = "SOUND";

	public static String VCARD_TELEPHONE = "TEL";

	public static String VCARD_TIME_ZONE = "TZ";

	public static String VCARD_TITLE = "TITLE";

	public static String VCARD_URL = "URL";
	
	/**
	 * The Enum AddressFields.
	 */
	public static enum AddressFields {
	    /** The Post Office Box */
		PostOfficeBox,
		
	    /** The Extended Address */
		ExtendedAddress,
		
	    /** The Street */
		Street,
		
	    /** The Locality */
		Locality,
	
	    /** The Region */
		Region,
		
	    /** The Postal Code */
		PostalCode,
		
	    /** The Country */
		Country
	};

	/** The Enum GeographicPositionFields. */
	public enum GeographicPositionFields {
	    /** The latitude */
		Latitude,
		
	    /** The longitude */
		Longitude,
	}	

	/** The Enum NameFields. */
	public enum NameFields {
	    /** The Lastname */ 
		Lastname,
	    
	    /** The Firstname */
		Firstname,
	    
	    /** The Additional names */
		Additional,
	    
	    /** The Prefix */
		Prefix,
	    
	    /** The Suffix */
		Suffix,
	}
	
	/** The Enum GenericFields */
	public enum GenericFields {
	    /** The Default Value. */
		DefaultValue,
	};
	
	/** The m_name. */
	private String m_name;
	
	/** The m_values. */
	private List<String> m_values = new ArrayList<String>();
	
	/** The m_params. */
	private List<VCardParam> m_params = new ArrayList<VCardParam>();
	
	/**
	 * Instantiates a new VCard property.
	 */
	public VCardProperty() {
		m_values = new ArrayList<String>();
		m_params = new ArrayList<VCardParam>();
	}
	
	/**
	 * Instantiates a new VCard property.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public VCardProperty(String name, String value) {
		m_name = name;
		m_params = new ArrayList<VCardParam>();
		if (value != null) {
			// Arrays.asList gives a fixed-size list, so set works but add and remove throw. This
			// split ignores backslash escapes. With a null value, m_values keeps the empty list
			// from its field initializer.
			m_values = Arrays.asList(value.split(VCardGlobals.VCARD_SEPARATOR_TOKEN));
		}
	}
	
	/**
	 * Instantiates a new VCard property.
	 *
	 * @param name the name
	 * @param value the value
	 * @param params the params
	 */
	public VCardProperty(String name, String value, String params) {
		m_name = name;
		if (value != null) {
			m_values = Arrays.asList(value.split(VCardGlobals.VCARD_SEPARATOR_TOKEN));
		}

		// A null params string gives an empty list.
		m_params = VCardParam.fromByteArray(params);
	}
	
	/**
	 * Instantiates a new VCard property.
	 *
	 * @param name the name
	 * @param value the value
	 * @param params the params
	 */
	public VCardProperty(String name, String value, List<VCardParam> params) {
		m_name = name;
		// The list is kept by reference, so later changes made by the caller show up here.
		m_params = (params != null) ? params : new ArrayList<VCardParam>();
		if (value != null) {
			m_values = Arrays.asList(value.split(VCardGlobals.VCARD_SEPARATOR_TOKEN));
		}
	}
	
	/**
	 * Instantiates a new VCard property.
	 *
	 * @param name the name
	 * @param values the values
	 * @param params the params
	 */
	public VCardProperty(String name, List<String> values, String params) {
		m_name = name;
		// Kept by reference; a null list makes isValid return false.
		m_values = values;
		m_params = VCardParam.fromByteArray(params);
	}
	
	/**
	 * Instantiates a new VCard property.
	 *
	 * @param name the name
	 * @param values the values
	 * @param params the params
	 */
	public VCardProperty(String name, List<String> values, List<VCardParam> params) {
		m_name = name;
		m_values = values;
		// A null list is replaced with an empty one, so isValid's loop and the copy in toByteArray
		// have a list to work on.
		if (params != null) {
			m_params = params;
		} else {
			m_params = new ArrayList<VCardParam>();
		}
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return m_name;
	}
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		m_name = name;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public String getValue() {
		// The values are joined without escaping, unlike toByteArray.
		return VCardGlobals.join(m_values, VCardGlobals.VCARD_SEPARATOR_TOKEN);
	}
	
	/**
	 * Gets the values.
	 *
	 * @return the values
	 */
	public List<String> getValues() {
		return m_values;
	}
	
	/**
	 * Sets the values.
	 *
	 * @param values the new values
	 */
	public void setValues(List<String> values) {
		m_values = values;
	}
	
	/**
	 * Gets the params.
	 *
	 * @return the params
	 */
	public List<VCardParam> getParams() {
		return m_params;
	}
	
	/**
	 * Sets the params.
	 *
	 * @param params the new params
	 */
	public void setParams(List<VCardParam> params) {
		m_params = params;
	}

	/**
	 * Checks if is valid.
	 *
	 * @return true, if is valid
	 */
	public boolean isValid () {
		if (VCardGlobals.isNullOrEmpty(m_name)) {
			return false;
		}
		
		// A list holding only null entries still counts as having values.
		if ((m_values == null) || m_values.isEmpty()) {
			return false;
		}
		
		for (VCardParam param: m_params) {
			if (!param.isValid()) {
				return false;
			}
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj) {
		if (obj instanceof VCardProperty) {
			VCardProperty r = (VCardProperty)obj;
			// Params are not compared, so two properties that differ only in params are equal;
			// hashCode uses the same two fields.
			return VCardGlobals.isEqual(m_name, r.m_name)
					&& Arrays.equals(m_values.toArray(), r.m_values.toArray());
		} else {
			return super.equals(obj);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode () {
		return ((m_name != null ? m_name.hashCode() : 0) + 427) * 61
				+ (m_values != null ? m_values.hashCode() : 0);
	}

	/**
	 * To byte array.
	 *
	 * @param version the version
	 * @return the byte array
	 */
	public String toByteArray(VCardVersion version) {
		StringBuilder buffer = new StringBuilder();
		
		boolean isBase64 = false;
		boolean isQuotedPrintable = false;
		// This is a copy, so adding QUOTED-PRINTABLE or renaming BASE64 to B never changes
		// m_params.
		List<VCardParam> finalParams = new ArrayList<VCardParam>(m_params);
		
		switch (version) {
		case VCARD_2_1:
			isBase64 = finalParams.indexOf(new VCardParam("BASE64", VCardParamGroup.Encoding)) != -1;
			if (!isBase64) {
				for (String value : m_values) {
					if (value == null) {
						continue;
					}
					for (char ch : value.toCharArray()) {
						// A single char at or above 127 in any value makes every value
						// quoted-printable; the outer check then leaves both loops.
						if (ch >= 127) {
							isQuotedPrintable = true;
							break;
						}
					}
					if (isQuotedPrintable) {
						break;
					}
				}
				
				if (isQuotedPrintable) {
					finalParams.add(new VCardParam("QUOTED-PRINTABLE", VCardParamGroup.Encoding));
				}
			}
			break;
			
		case VCARD_3_0:
			// replaceAll returns true when anything was replaced, which sets the Base64 flag.
			// Quoted-printable is never applied for 3.0.
			isBase64 = Collections.replaceAll(finalParams, new VCardParam("BASE64", VCardParamGroup.Encoding), new VCardParam("B", VCardParamGroup.Encoding));
			break;
		}
		
		// m_name must be set; the name is always upper-cased.
		buffer.append(m_name.toUpperCase());
		String paramValues = VCardParam.toByteArray(finalParams, version);
		// The separator is written only when there are params, so a property without params gives
		// NAME:value.
		if (!VCardGlobals.isNullOrEmpty(paramValues)) {
			buffer.append(VCardGlobals.VCARD_SEPARATOR_TOKEN);
			buffer.append(paramValues);
		}
		
		int valuesCount = m_values.size();

		buffer.append(VCardGlobals.VCARD_ASSIGNMENT_TOKEN);
		for (int i = 0; i < valuesCount; i++) {
			String value = m_values.get(i);
			
			// A null value writes nothing but keeps its separators, so [null, null, "Main St"]
			// gives ":" + sep + sep + "Main St". This preserves the positional fields.
			if (value != null) {
				if (isQuotedPrintable) {
					buffer.append(VCardGlobals.quotedPrintableEncode(value));
				} else if (isBase64) {
					// Base64 data is written verbatim, without escaping.
					buffer.append(value);
				} else {
					// value has to be escaped
					buffer.append(escapeValue(value));
				}
			}
			
			if (i + 1 != valuesCount) {
				buffer.append(VCardGlobals.VCARD_SEPARATOR_TOKEN);
			}
		}
		
		String ret = buffer.toString();
		if (ret.length() > VCardGlobals.VCARD_MAX_COLUMN_SIZE) {
			int cursor = 0;
			// Folding: with maximum M, the first line holds M characters, each middle line holds
			// M-1 characters after the end-line and continuation tokens, and the tail is written
			// once no more than M characters remain.
			int chunk = VCardGlobals.VCARD_MAX_COLUMN_SIZE;
			buffer = new StringBuilder();
			
			while (true) {
				buffer.append(ret.substring(cursor, cursor + chunk));
				cursor += chunk;
				buffer.append(VCardGlobals.VCARD_END_LINE_TOKEN);
				buffer.append(VCardGlobals.VCARD_CONTINUATION_TOKEN);

				if (ret.length() - (cursor + 1) < VCardGlobals.VCARD_MAX_COLUMN_SIZE) {
					buffer.append(ret.substring(cursor));
					break;
				} else {
					chunk = VCardGlobals.VCARD_MAX_COLUMN_SIZE - 1;
				}
			}
			ret = buffer.toString();
		}
		
		return ret;
	}
	
	/**
	 * From byte array.
	 *
	 * @param byteArray the byte array
	 * @return the list
	 */
	public static List<VCardProperty> fromByteArray(String byteArray) {
		List<VCardProperty> result = new ArrayList<VCardProperty>();
		
		// Parsing stops at the first line equal to the BEGIN or END token, so the text passed in
		// must start after the BEGIN line.
		String[] lines = byteArray.split(VCardGlobals.VCARD_END_LINE_TOKEN);
		for (String line : lines) {
			if (line.equals(VCardGlobals.VCARD_BEGIN_TOKEN) || line.equals(VCardGlobals.VCARD_END_TOKEN)) {
				break;
			}
			
			String[] parts = line.split(VCardGlobals.VCARD_ASSIGNMENT_TOKEN, 2);
			
			// Lines without an assignment token are skipped.
			if (parts.length >= 2) {
				String[] fieldList = parts[0].split(VCardGlobals.VCARD_SEPARATOR_TOKEN);
				if (fieldList.length == 0) {
					// This ends the whole parse, not just this line.
					break;
				}
				
				String fieldName = fieldList[0];
				if (fieldName.equals(VCARD_VERSION)) {
					// The VERSION line never becomes a property.
					continue;
				}
				
	    		List<String> values;
				// A LinkedList copy is needed because the Arrays.asList view is fixed-size and
				// remove(0) on it would throw.
				List<String> fieldParams = new LinkedList<String>(Arrays.asList(fieldList));
				fieldParams.remove(0);
				List<VCardParam> params = VCardParam.fromByteArray(
						VCardGlobals.join(fieldParams, VCardGlobals.VCARD_SEPARATOR_TOKEN));
				// "B" from 3.0 is stored as "BASE64", so both versions share one internal form;
				// toByteArray maps it back for 3.0.
				Collections.replaceAll(params, new VCardParam("B", VCardParamGroup.Encoding), new VCardParam("BASE64", VCardParamGroup.Encoding));
				
				// Backslash escapes are resolved here, before any quoted-printable decoding.
				values = SplitWithUnescaped(parts[1]);
				
				int quotedPrintableIdx = params.indexOf(new VCardParam("QUOTED-PRINTABLE", VCardParamGroup.Encoding));
				if (quotedPrintableIdx != -1) {
					// The param is dropped because the values are decoded here, and toByteArray
					// adds it again for 2.1 when a value needs it.
					params.remove(quotedPrintableIdx);
					int valuesCount = values.size();
					for (int i = 0; i < valuesCount; i++) {
						String value = values.get(i);
						value = VCardGlobals.quotedPrintableDecode(value);
						values.set(i, value);
					}
				}

				result.add(new VCardProperty(fieldName, values, params));
			}
		}
		
		return result;
	}

	/**
	 * Split the given value with delimiter and ignore escaped delimiters.
	 * 
	 * @param value the value
	 * @return the list
	 */
	private static List<String> SplitWithUnescaped (String value) {
		// A backslash keeps the next char literally, separator included, except that \n or \N gives
		// a line break. Unescaped CR and LF are dropped, a trailing backslash is lost, and two
		// adjacent separators yield an empty entry, though a trailing empty entry is dropped.
		List<String> result = new ArrayList<String>();
	
		char delim = VCardGlobals.VCARD_SEPARATOR_TOKEN.charAt(0);
		StringBuilder sb = new StringBuilder();
		boolean isEscaped = false;
		for (char ch: value.toCharArray()) {
			if (isEscaped) {
				sb.append((ch == 'n' || ch == 'N') ? '\n' : ch);
				isEscaped = false;
				continue;
			}
			
			if (ch == delim || ch == '\r' || ch == '\n') {
				if (ch == delim) {
					result.add(sb.toString());
					sb = new StringBuilder();
				}
				continue;
			}
			
			if (ch == '\\') {
				isEscaped = true;
			} else {
				sb.append(ch);
			}
		}
		
		if (sb.length() != 0) {
			result.add(sb.toString());
		}
		return result;
	}

	/**
	 * Creates a vcard address property.
	 *  
	 * @param street Street of the address
	 * @param locality City, Town of the address
	 * @param region State or Region of the address
	 * @param postalCode Postal Code of the address
	 * @param country Country of the address
	 * @param postOfficeBox Post office box of the address
	 * @param extendedAddress Apartment's number and others
	 * @param params Parameters of the vcard address property
	 * @return The vcard that represents this address
	 */
	static public VCardProperty createAddress(String street, String locality, String region, String postalCode, 
			String country, String postOfficeBox, String extendedAddress, List<VCardParam> params) {

		List<String> values = new ArrayList<String>();

		// Adding at index ordinal() into an empty list works only because the fields are added in
		// ascending order, so each index equals the current size.
		values.add(AddressFields.PostOfficeBox.ordinal(), postOfficeBox);
		values.add(AddressFields.ExtendedAddress.ordinal(), extendedAddress);
		values.add(AddressFields.Street.ordinal(), street);
		values.add(AddressFields.Locality.ordinal(), locality);
		values.add(AddressFields.Region.ordinal(), region);
		values.add(AddressFields.PostalCode.ordinal(), postalCode);
		values.add(AddressFields.Country.ordinal(), country);

		return new VCardProperty(VCARD_ADDRESS, values, params);  
	}

	/**
	 * Creates a vcard birthday property.
	 *  
	 * @param date The birthday date
	 * @param params Parameters of the vcard birthday property
	 * @return The vcard property that represents this birthday
	 */
	static public VCardProperty createBirthday(Date date, List<VCardParam> params) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
		return new VCardProperty(VCARD_BIRTHDAY, dateFormat.format(date), params);
	}
	
	static public VCardProperty createBirthday(long timeInMillis, List<VCardParam> params) {
		Date sendDate = new Date(timeInMillis);
		// The date is formatted in the default time zone with a numeric offset, e.g.
		// "1990-05-17T00:00:00+0100".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return new VCardProperty(VCARD_BIRTHDAY, dateFormat.format(sendDate), params);
	}

	/**
	 * Creates a vcard geographic position property.
	 *  
	 * @param latitude The Latitude of the contact location
	 * @param longitude The Longitude of the contact location
	 * @param params Parameters of the vcard geographic position representation 
	 * @return The vcard geographic that represents this contact location
	 */
	public static VCardProperty createGeographicPosition(String latitude, String longitude, List<VCardParam> params) {
		List<String> values = new ArrayList<String>();

		values.add(latitude);
		values.add(longitude);

		return new VCardProperty(VCARD_GEOGRAPHIC_POSITION, values, params); 
	}

	/**
	 * Creates a vcard name property.
	 *  
	 * @param firstname Firstname of the person
	 * @param lastname Lastname of the person
	 * @param additional Additional of the person
	 * @param prefix Prefix of the person
	 * @param suffix Suffix of the person
	 * @param params Parameters of the vcard name representation 
	 * @return The vcard name that represents this person
	 */
	public static VCardProperty createName(String firstname, String lastname, String additional, String prefix, String suffix, List<VCardParam> params) {
		List<String> values = new ArrayList<String>();

		// The values follow NameFields order, last name first, although the arguments take the
		// first name first.
		values.add(lastname);
		values.add(firstname);
		values.add(additional);
		values.add(prefix);
		values.add(suffix);

		return new VCardProperty(VCARD_NAME, values, params); 
	}

	/**
	 * Creates a vcard organization property.
	 *  
	 * @param organization The organization name of the person
	 * @param orgUnits The organizational units of the organization
	 * @param params Parameters of the vcard organization representation 
	 * @return The vcard organization that represents this organization
	 */
	public static VCardProperty createOrganization (String organization, List<String> orgUnits, List<VCardParam> params) {
		List<String> values = new ArrayList<String>();

		//Organization
		if (organization != null) {
			// A null organization is left out, so the first unit then takes the first position.
			values.add(organization);
		}
		//Units
		if (orgUnits != null) {
			values.addAll(orgUnits);
		}

		return new VCardProperty(VCARD_ORGANIZATION, values, params); 
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "\n  VCardProperty{m_name=" + m_name + ", m_values=" + m_values + ", m_params=" + m_params + "}";
	}
	
	/**
	 * Escape value.
	 * 
	 * @param value Value to escape
	 * 
	 * @return Escaped value without comma, semi-colon or backslash
	 */
	static String escapeValue(String value) {
		// Comma, semicolon, backslash and line feed are escaped; for example, a,b;c\ becomes a\,b\;c\\.
		StringBuilder buffer = new StringBuilder();
		for (char ch : value.toCharArray()) {
			switch (ch) {
			case ',':
				buffer.append("\\,"); break;
			case '\\':
				buffer.append("\\\\"); break;
			case ';':
				buffer.append("\\;"); break;
			case '\n':
				buffer.append("\\n"); break;
			default:
				buffer.append(ch);
			}
		}
		
		return buffer.toString();
	}
}
