package com.dortatra.wcl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helper methods for the PhoneNumber object.
 */
public final class PhoneNumberUtils {
	/**
	 * Up to seven digits, plus, star or hash characters, including none.
	 */
	private static final String SHORTCODE_REGEX_DEFAULT = "^[\\+\\d\\*\\#]{0,7}$";
	/**
	 * A star/hash opener, a two or three digit code, up to four star-separated fields and a
	 * closing hash; anything after that hash is accepted.
	 */
	private final static Pattern ussdRegex = Pattern.compile("^((\\*|#|\\*#|\\*\\*|##)(\\d{2,3})(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*))?)?)?)?#)(.*)$");
	private static Pattern shortCodeRegex = Pattern.compile(SHORTCODE_REGEX_DEFAULT);
	private static String defaultCountryCode = "";
	/**
	 * Requires at least one digit; allows spaces, non-breaking spaces and parentheses, at most one
	 * plus, hyphens only from the plus position on, and trailing star or hash characters.
	 */
	private final static Pattern validationRegex = Pattern.compile("^[\\#\\d\\*\\s\\xA0\\(\\)]*\\+?\\d*?[\\d\\-\\s\\xA0\\(\\)]*\\d[\\d\\-\\s\\xA0\\(\\)]*[\\#\\*]*$");
	/**
	 * These settings are static and shared by every caller; the setters below replace them for the
	 * whole process.
	 */
	private static List<String> internationalDialingPrefixes = new ArrayList<String>() {{
		this.add("00");
	}};
	private static List<String> internationalReplaceByCountryCode = new ArrayList<String>() {{
		this.add("0");
	}};
	private static String ValidNonDigits = "*#"; 
	private static boolean allowCountryCodeDup = true;
	
	/**
	 * Set the pattern that will be used to determine if a phone number is a short code.
	 * @param regex The regular expression that will be used to determine if a phone number is a short code. When set to null or empty then the default regex of "^[\\+\\d\\*\\#]{0,7}$" is used.
	 */
	public static void setShortCodeRegex(String regex)
	{ 
		if(TextUtils.isEmpty(regex))
			shortCodeRegex = Pattern.compile(SHORTCODE_REGEX_DEFAULT);
		else
			shortCodeRegex = Pattern.compile(regex);
	}

	/**
	 * Set the list of dialing prefixes used to identify how international phone numbers dial out to another country.
	 * @param internationalDialingPrefixes List of dialing prefixes. Examples include: 00, 0120, etc. If an empty list is supplied, then "00" is used.
	 */
	public static void setInternationalDialingPrefixes(List<String> internationalDialingPrefixes)
	{
		// The caller's list is kept, not copied; an empty list gets "00" added in place, and a
		// null list throws at isEmpty.
		PhoneNumberUtils.internationalDialingPrefixes = internationalDialingPrefixes;
		if(PhoneNumberUtils.internationalDialingPrefixes.isEmpty())
			PhoneNumberUtils.internationalDialingPrefixes.add("00");
	}

	/**
	 * Set the list of strings used to identify numbers that should be replaced by the country code.
	 * @param internationalReplaceByCountryCode List of strings. Examples include: 0, 9011
	 */
	public static void setInternationalReplaceByCountryCode(List<String> internationalReplaceByCountryCode)
	{
		// Kept as given; with an empty list no prefix is ever replaced by a country code.
		PhoneNumberUtils.internationalReplaceByCountryCode = internationalReplaceByCountryCode;
	}
	
	/**
	 * Set whether the default country code is prepended even when the number already starts with it.
	 * @param allowCountryCodeDup true to always prepend the country code.
	 */
	public static void setAllowCountryCodeDup(boolean allowCountryCodeDup)
	{
		PhoneNumberUtils.allowCountryCodeDup = allowCountryCodeDup;
	}
	
	public static String getDefaultCountryCode()
	{
		return defaultCountryCode;
	}
	
	public static boolean isInternationalNumber(String number)
	{
		// Only validation trims, so a number with leading spaces fails the plus check.
		return isValidNumber(number) && number.charAt(0) == '+';
	}
	
	/**
	 * Determine if the number is a USSD dial string.
	 * @param number number to evaluate.
	 * @return true if the specified number is a USSD dial string.
	 */
	public static boolean isUSSD(String number)
	{
		number = number != null ? number.trim() : null;
		return number != null && !number.isEmpty() ? ussdRegex.matcher(number).matches() : false; 
	}

	/**
	 * Determine if a number contains numeric digits, non-digits, hyphen and plus signs only.
	 * @param number The number to evaluate.
	 * @return True if the number contains only valid characters such as numeric digits, some non-digits, hyphen and plus signs only.
	 */
	public static boolean isValidNumber(String number)
	{
		number = number != null ? number.trim() : null;
		return number != null && !number.isEmpty() ? validationRegex.matcher(number).matches() : false; 
	}
	
	/**
	 * Remove all valid characters and return only those characters that can be used to dial a phone number.
	 * That would be 0-9, #, * and +. If a plus sign is defined it will only be retained at the front of the number.
	 * @param number Phone number to format.
	 * @return Phone number that contains only characters that can be used to dial a phone number.
	 */
	public static String normalizeNumber(String number)
	{
		// Invalid or null input is returned unchanged.
		if(isValidNumber(number))
		{
			StringBuilder formatted = new StringBuilder(number.length());
			
			// Example with prefix "00": "00 351 912-345" becomes "00351912345", then "+351912345".
			for(char c : number.toCharArray())
				if((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#')
					formatted.append(c);

			number = formatted.toString();
			
			// Numbers containing star or hash keep their dialing prefix; otherwise the first
			// matching prefix in list order wins.
			if(!containsNonDigit(number))
			{
				String international;
				for(String prefix : internationalDialingPrefixes)
				{
					if(number.startsWith(prefix))
					{
						international = number.substring(prefix.length());
						number = "+" + international;
						break;
					}
				}
			}
		}
		
		return number;
	}
	
	/**
	 * Determine if two phone numbers are the same.
	 * @param n1 Phone number object.
	 * @param n2 Phone number object.
	 * @return true if the specified numbers are the same.
	 */
	public static boolean sameAs(PhoneNumber n1, PhoneNumber n2)
	{
		return n1.getInternational().equals(n2.getInternational());
	}
	
	/**
	 * Determine if two phone numbers are the same.
	 * @param n1 Phone number string.
	 * @param n2 Phone number string.
	 * @return true if the specified numbers are the same.
	 * @see PhoneNumberUtils#sameAs(String, String, String, String)
	 */
	public static boolean sameAs(String n1, String n2)
	{
		// An empty country code fails validation, so the default country code is used for both
		// sides.
		return sameAs(n1, n2, "", "");
	}
	
	/**
	 * Determine if two phone numbers are the same.
	 * @param n1 Phone number string.
	 * @param n2 Phone number string.
	 * @return true if the specified numbers are the same.
	 * @see PhoneNumberUtils#sameAs(String, String, String, String)
	 */
	public static boolean sameAs(String n1, String n2, String countryCode)
	{
		return sameAs(n1, n2, countryCode, "");
	}
	
	/**
	 * Determine if two phone numbers are the same.
	 * @param n1 Phone number string.
	 * @param n2 Phone number string.
	 * @return true if the specified numbers are the same.
	 */
	public static boolean sameAs(String n1, String n2, String n1Cc, String n2Cc)
	{
		// Both sides are reduced to comparison format and must match exactly.
		return toComparisonFormat(n1, n1Cc).compareTo(toComparisonFormat(n2, n2Cc)) == 0;
	}
	
	public static void setDefaultCountryCode(String defaultCountryCode)
	{
		PhoneNumberUtils.defaultCountryCode = defaultCountryCode;
	}
	
	public static String toInternationalFormat(String number)
	{
		return toInternationalFormat(number, "");
	}

	public static String toCleanFormat(String number)
	{
		if(isValidNumber(number))
		{
			number = normalizeNumber(number);
			
			// removes everything from the end that is not a number (includes contigious * and # characters and plus signs)
			while(!number.isEmpty() && !Character.isDigit(number.charAt(number.length() - 1)))
				number = number.substring(0, number.length() - 1);
			
			int firstNonDigit;
			for(firstNonDigit = number.length() - 1; firstNonDigit >= 0; firstNonDigit--)
				if(!Character.isDigit(number.charAt(firstNonDigit)) && number.charAt(firstNonDigit) != '+')
					break;
			
			// When no star or hash is found the index stays at -1 and nothing is cut.
			if(firstNonDigit + 1 > 0)
				number = number.substring(firstNonDigit + 1);
		}
		
		return number;
	}
	
	public static String toComparisonFormat(String number)
	{
		// A null country code makes the default country code apply.
		return toComparisonFormat(number, null);
	}
	
	/**
	 * Format any phone number into an international format.
	 * @param number Phone number to format.
	 * @return Phone number in an international format.
	 */
	public static String toComparisonFormat(String number, String countryCode)
	{
		return toInternationalFormat(toCleanFormat(number), countryCode);
	}
	
	/**
	 * Technically this should be toE164String()
	 */
	public static String toInternationalFormat(String number, String countryCode)
	{
		if(isValidNumber(number))
		{
			number = normalizeNumber(number);
			
			// if already international format then do not process
			// do not process phone numbers that are short codes
			// do not process phone numbers that contain non-digit characters
			if(number != null && number.charAt(0) != '+' && !shortCodeRegex.matcher(number).matches() && !containsNonDigit(number))
			{
				for(String prefix : internationalReplaceByCountryCode)
				{
					// Example: "0912345678" with country code "351" becomes "+351912345678";
					// returning here skips the duplicate-code rule.
					if(number.startsWith(prefix))
					{
						if(defaultCountryCode.isEmpty() && !isValidNumber(countryCode))
							return number;
						number = "+" + (!isValidNumber(countryCode) ? defaultCountryCode : countryCode) + number.substring(prefix.length());
						return number;
					}
				}
				
				// Example with default "351" and duplicates disallowed: "351912345678" only gains
				// a plus.
				if(!allowCountryCodeDup && !defaultCountryCode.isEmpty() && number.startsWith(defaultCountryCode))
				{
					number = "+" + number;
				}
				else if(defaultCountryCode.isEmpty() && !isValidNumber(countryCode))
				{
					return number;
				}
				else
				{
					// A valid given code wins over the default: "912345678" with "351" becomes
					// "+351912345678".
					number = "+" + (!isValidNumber(countryCode) ? defaultCountryCode : countryCode) + number;
				}
			}
		}
		
		return number;
	}
	
	public static boolean isForeignNumber(String number)
	{
		boolean result = false;
		
		// Numbers that stay without a plus (short codes, star or hash, no codes set) are never
		// foreign.
		number = toInternationalFormat(number);
		
		if(number == null || !number.startsWith("+"))
			return result;

		result = !number.substring(1).startsWith(defaultCountryCode);
		return result;
	}

	private static boolean containsNonDigit(String number)
	{
		boolean containsNonDigit = false;
		// Only star and hash count here; a plus sign does not.
		char[] chars = ValidNonDigits.toCharArray();
		for(char c : chars)
		{
			if(number.indexOf(c) > -1)
			{
				containsNonDigit = true;
				break;
			}
		}
		
		return containsNonDigit;
	}
}
