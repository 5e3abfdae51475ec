package com.dortatra.wcl.vcard;

import java.util.ArrayList;
import java.util.List;

import com.dortatra.wcl.vcard.VCardGlobals.VCardVersion;

/**
 * The Class VCardParam.
 */
public class VCardParam {

	/** The Constant VCARD_GROUP_TOKEN. */
	private static String VCARD_GROUP_TOKEN = "%s=%s";
	
	/** The Constant VCARD_TYPE_TOKEN. */
	private static String VCARD_TYPE_TOKEN = "TYPE";
	
	/** The Constant VCARD_TYPE_SEP_TOKEN. */
	private static String VCARD_TYPE_SEP_TOKEN = ",";
	
	/** The Constant VCARD_ENCODING_TOKEN. */
	private static String VCARD_ENCODING_TOKEN = "ENCODING";
	
	/** The Constant VCARD_CHARSET_TOKEN. */
	private static String VCARD_CHARSET_TOKEN = "CHARSET";
	
	
	/** The m_group. */
	private VCardParamGroup m_group;
	
	/** The m_value. */
	private String m_value;
	
	/**
	 * Instantiates a new v card param.
	 */
	public VCardParam() {
		// The value stays null until set; only the group gets a default.
		m_group = VCardParamGroup.Undefined;
	}
	
	/**
	 * Instantiates a new v card param.
	 *
	 * @param value the value
	 * @param group the group
	 */
	public VCardParam(String value, VCardParamGroup group) {
		m_value = value;
		// A null group becomes Undefined so that toByteArray never switches on null.
		if (group != null) {
			m_group = group;
		} else {
			m_group = VCardParamGroup.Undefined;
		}
	}

	/**
	 * Gets the group.
	 *
	 * @return the group
	 */
	public VCardParamGroup getGroup() {
		return m_group;
	}

	/**
	 * Sets the group.
	 *
	 * @param group the new group
	 */
	public void setGroup(VCardParamGroup group) {
		// Stored as given, null included; toByteArray switches on this field, and switching on a
		// null enum throws NullPointerException.
		m_group = group;
	}

	
	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public String getValue() {
		return m_value;
	}
	
	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 */
	public void setValue(String value) {
		m_value = value;
	}

	/**
	 * Checks if is valid.
	 *
	 * @return true, if is valid
	 */
	public boolean isValid () {
		// Always true; VCardProperty.isValid still calls it for every param.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj) {
		if (obj instanceof VCardParam) {
			VCardParam r = (VCardParam)obj;
			// VCardProperty finds encoding params by group and value through indexOf and
			// Collections.replaceAll, and those calls rely on this equality.
			return m_group == r.m_group && VCardGlobals.isEqual(m_value, r.m_value);
		} else {
			// obj is not a VCardParam here, so it cannot be this, and the result is always false.
			return super.equals(obj);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode () {
		// Uses the same two fields as equals, so equal params hash alike; a null field counts as
		// 0.
		return ((m_group != null ? m_group.hashCode() : 0) + 183) * 61
				+ (m_value != null ? m_value.hashCode() : 0);
	}

	/**
	 * To byte array.
	 *
	 * @param version the version
	 * @return the string
	 */
	public String toByteArray (VCardVersion version) {
		StringBuilder sb = new StringBuilder();
	
		switch (version) {
		case VCARD_2_1:
			// In 2.1, Type params are written as bare values, so a Type value "home" gives "HOME",
			// while an Encoding value "base64" gives "ENCODING=BASE64".
			switch (m_group) {
				case Encoding: sb.append(String.format(VCARD_GROUP_TOKEN, VCARD_ENCODING_TOKEN, m_value)); break;
				case Charset: sb.append(String.format(VCARD_GROUP_TOKEN, VCARD_CHARSET_TOKEN, m_value)); break;
				default:
				sb.append(m_value);
				break;
			}
			break;
			
		case VCARD_3_0:
			switch (m_group) {
				case Type: sb.append(String.format(VCARD_GROUP_TOKEN, VCARD_TYPE_TOKEN, m_value)); break;
				case Encoding: sb.append(String.format(VCARD_GROUP_TOKEN, VCARD_ENCODING_TOKEN, m_value)); break;
				case Charset: sb.append(String.format(VCARD_GROUP_TOKEN, VCARD_CHARSET_TOKEN, m_value)); break;
				default:
				sb.append(m_value);
				break;
			}
			break;
		}
		// The whole output is upper-cased, values included, not just the keys.
		return sb.toString().toUpperCase();
	}

	/**
	 * To byte array.
	 *
	 * @param list the list
	 * @param version the version
	 * @return the string
	 */
	public static String toByteArray (List<VCardParam> list, VCardVersion version) {
		StringBuilder sb = new StringBuilder();
	
		switch (version) {
		case VCARD_2_1:
			{
				List<String> strList = new ArrayList<String>();
				for (VCardParam value : list) {
					strList.add(value.toByteArray(VCardVersion.VCARD_2_1));
				}
				sb.append(VCardGlobals.join(strList, VCardGlobals.VCARD_SEPARATOR_TOKEN));
			}
			break;
			
		case VCARD_3_0:
			{
				// In 3.0, all Type values are merged under one TYPE= key, e.g. Type home and Type
				// work give "TYPE=HOME,WORK".
				List<String> listType = new ArrayList<String>();
				List<String> listEncoding = new ArrayList<String>();
				List<String> listCharset = new ArrayList<String>();
				List<String> listOthers = new ArrayList<String>();
				for (VCardParam value : list) {
					// The 2.1 form is used on purpose: it leaves Type values bare so they can be
					// comma-joined below, while Encoding and Charset already carry their KEY=
					// prefix.
					String strValue = value.toByteArray(VCardVersion.VCARD_2_1);
					
					switch (value.getGroup()) {
					case Type:
					listType.add(strValue);
						break;
					case Encoding:
					listEncoding.add(strValue);
						break;
					case Charset:
					listCharset.add(strValue);
						break;
					default:
					listOthers.add(strValue);
						break;
					}
				}
				
				// The output order is the merged TYPE entry first, then the other params, then
				// Charset, then Encoding.
				listOthers.addAll(listCharset);
				listOthers.addAll(listEncoding);
				if (!listType.isEmpty()) {
					String typeValidValues = VCardGlobals.join(listType, VCARD_TYPE_SEP_TOKEN);
					listOthers.add(0, String.format(VCARD_GROUP_TOKEN, VCARD_TYPE_TOKEN, typeValidValues));
				}
				
				// An empty list gives an empty string.
				if (!listOthers.isEmpty()) {
					sb.append(VCardGlobals.join(listOthers, VCardGlobals.VCARD_SEPARATOR_TOKEN));
				}
			}
			break;
			
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * From byte array.
	 *
	 * @param text the text
	 * @return the list
	 */
	public static List<VCardParam> fromByteArray (String text) {
		// Null text gives an empty list. An empty string still gives one Undefined param with an
		// empty value, because splitting "" yields one empty element.
		List<VCardParam> result = new ArrayList<VCardParam>();
		
		if (text != null) {
			text = text.trim();
			String[] paramMembers = text.split(VCardGlobals.VCARD_SEPARATOR_TOKEN);
			for (String member : paramMembers) {
				// The keys are matched case-sensitively by prefix, so "type=home" becomes an
				// Undefined param. The +1 skips the character after the key, which is taken to be
				// '='.
				if(member.startsWith(VCARD_TYPE_TOKEN)) {
					// "TYPE=home,work" becomes two Type params, "home" and "work"; the values are
					// kept in their original case.
					String[] valueMembers = member.substring(VCARD_TYPE_TOKEN.length() + 1).split(VCARD_TYPE_SEP_TOKEN);
					for (String valueMember : valueMembers) {
						result.add(new VCardParam(valueMember, VCardParamGroup.Type));					
					}
				} else if(member.startsWith(VCARD_ENCODING_TOKEN)) {
					result.add(new VCardParam(member.substring(VCARD_ENCODING_TOKEN.length() + 1), 
													VCardParamGroup.Encoding));					
				} else if (member.startsWith(VCARD_CHARSET_TOKEN)) {
					result.add(new VCardParam(member.substring(VCARD_CHARSET_TOKEN.length() + 1), 
							VCardParamGroup.Charset));										
				} else {
					result.add(new VCardParam(member, VCardParamGroup.Undefined));					
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VCardParam{m_group=" + m_group + ", m_value=" + m_value + "}";
	}
	
	/**
	 * The Enum VCardParamGroup.
	 */
	public enum VCardParamGroup {
		
		/** The Type. */
		Type,
		
		/** The Encoding. */
		Encoding,
		
		/** The Charset. */
		Charset,
		
		/** The Undefined. */
		Undefined;
		
		/**
		 * From int.
		 *
		 * @param value the value
		 * @return the v card param group
		 */
		@SuppressWarnings("unused")
		private static VCardParamGroup fromInt(int value) {
			// Maps 0 to 3 in declaration order, matching ordinal(); any other number gives null.
			switch (value) {
			case 0:
				return VCardParamGroup.Type;
			case 1:
				return VCardParamGroup.Encoding;
			case 2:
				return VCardParamGroup.Charset;
			case 3:
				return VCardParamGroup.Undefined;
			}
			
			return null;
		}
	}
}
