package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.HashMap;
import java.util.Locale;

/**
 * Class that holds localized strings per language.
 */
public class LocalizedStringSet extends HashMap<String, String> {

	/**
	 * Add a string for the default language.
	 * 
	 * @param str the string to add.
	 */
	public void putDefault(String str) {
		putLocalized(Locale.getDefault(), str);
	}
	
	/**
	 * Add a string for the given locale.
	 * 
	 * @param locale locale for the string to add.
	 * @param str the string to add.
	 */
	public void putLocalized(Locale locale, String str) {
		// Keyed by language code only, so en_US and en_GB share "en" and the later put replaces
		// the earlier one.
		put(locale.getLanguage(), str);
	}
	
	/**
	 * Gets the string for the given locale. If the language code is not supported return the one of the
	 * default locale.
	 * 
	 * @param locale the locale for the string to get.
	 * @param defaultLocale the locale to use if locale is not supported.
	 * @return the localized string for the given locale.
	 */
	public String getLocalized(Locale locale, Locale defaultLocale) {
		String str = locale.getLanguage();
		if(containsKey(str)) {
			return get(str);
		}
		// Falls back only one level: the default locale is looked up with no further default, so a
		// miss returns the first stored value in HashMap order, or "" when the set is empty.
		if(defaultLocale != null) {
			ReportManagerAPI.warn("LocalizedStringSet", "get. Unknown language: " + str + ". Using the default one.");
			return getLocalized(defaultLocale, null);
		} else { //Default locale was not provided, use the first one.
			ReportManagerAPI.warn("LocalizedStringSet", "get. Unknown language: " + str + ". Using the first value available.");
			return !isEmpty() ? values().iterator().next() : "";
		}
	}
}
