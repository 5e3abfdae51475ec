/*
 * Compares and rewrites communication URIs across the sip, sips, tel, sms and mms schemes, and
 * percent-decodes URI strings. A static initializer fills two lookup tables keyed by scheme pairs.
 * compare picks a comparator from the pair of schemes and falls back to comparing the full
 * strings. convertURI picks a converter from (current scheme, target schema), mutates the URI in
 * place, then normalises it with validateURI. Mutable static settings (default host, international
 * enforcement, national and international schemas) are shared by every comparator and converter,
 * so changing them alters the outcome of every later call.
 */
package com.dortatra.wcl;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * URI related utilities
 *
 */
public class URIUtils {
    
    /**
     * The first six constants must stay in the same order as SchemaStrings, because validateURI
     * turns a Schema into its scheme text by indexing that array with ordinal().
     */
    public enum Schema {
        SCHEMA_SIP,
        SCHEMA_SIPS,
        SCHEMA_TEL,
        SCHEMA_SMS,
        SCHEMA_MMS,
        SCHEMA_NAMEK,
        SCHEMA_OTHER;
        
        /**
         * Keys are lower-case scheme names and HashMap lookup is case-sensitive, so "SIP" is not
         * found here and maps to SCHEMA_OTHER.
         */
        private static HashMap<String, Schema> sSchemeMap = new HashMap<String, Schema>();
            
        static {
            sSchemeMap.put("sip", SCHEMA_SIP);
            sSchemeMap.put("sips", SCHEMA_SIPS);
            sSchemeMap.put("tel", SCHEMA_TEL);
            sSchemeMap.put("sms", SCHEMA_SMS);
            sSchemeMap.put("mms", SCHEMA_MMS);
            sSchemeMap.put("namek", SCHEMA_NAMEK);
        }

        /**
         * The cases follow declaration order, so for 0 to 6 this returns the constant whose
         * ordinal() is i; any other value yields null.
         */
        private static Schema fromInt(int i) {
            Schema s;
            switch(i) {
                case 0:
                    s = SCHEMA_SIP;
                    break;
                case 1:
                    s = SCHEMA_SIPS;
                    break;
                case 2:
                    s = SCHEMA_TEL;
                    break;
                case 3:
                    s = SCHEMA_SMS;
                    break;
                case 4:
                    s = SCHEMA_MMS;
                    break;
                case 5:
                    s = SCHEMA_NAMEK;
                    break;
                case 6:
                    s = SCHEMA_OTHER;
                    break;
                default:
                    s = null;
            }
            return s;
        }

        /**
         * Return the URI scheme from a string
         * @param s
         * @return 
         */
        public static Schema fromString(String s) {
            // Any scheme missing from the map, including null, yields SCHEMA_OTHER rather than
            // null; for example "https" gives SCHEMA_OTHER.
            return sSchemeMap.containsKey(s) ? sSchemeMap.get(s) : SCHEMA_OTHER;
        }
    }
    
    /**
     * Comparators are stored in comparatorTable and receive their URIs in the same order as the
     * scheme pair used as the key.
     */
    interface URIComparator {
        boolean compare(URI uri1, URI uri2);
    }

    /**
     * Converters mutate the URI passed in rather than returning a new one; convertURI runs
     * validateURI on it afterwards.
     */
    interface URIConverter {
        void convert(URI uri);
    }
    
    /**
     * Indexed by Schema.ordinal() in validateURI, so entry n must be the scheme text of the Schema
     * constant with ordinal n.
     */
    private static final String[] SchemaStrings = {"sip", "sips", "tel", "sms",
        "mms", "namek" };
    /**
     * Keyed by (scheme of first URI, scheme of second URI); lookups depend on Pair's value-based
     * equals and hashCode.
     */
    private static final HashMap<Pair<String, String>, URIComparator> comparatorTable =
        new HashMap<Pair<String, String>, URIComparator>();
    /**
     * Keyed by (current scheme text, target Schema); a pair that is absent means convertURI leaves
     * the URI unchanged.
     */
    private static HashMap<Pair<String, Schema>, URIConverter> conversionTable =
      new HashMap<Pair<String, Schema>, URIConverter>();
    /**
     * Used as the SIP host when none is set, as the phone-context added to non-international
     * numbers, and as the expected host or context when a phone context is missing or numeric.
     */
    static String defaultHost = "com.dortatra.wcl";
    /**
     * When true, SIP-to-TEL and TEL-to-SIP conversions rewrite the username into international
     * format.
     */
    static boolean enforceTelURIInternational = false;
    /**
     * Accepts only one or more ASCII letters, so "sip" passes while "h323" or "x-foo" fail.
     */
    final private static Pattern schemeValidationRegex = Pattern
            .compile("^[A-Za-z]+$");
    /**
     * Scheme given to international numbers when validateURI finds no scheme and when convertURI
     * has no explicit target; nationalSchema plays the same role for other numbers.
     */
    private static Schema internationalSchema = Schema.SCHEMA_TEL;
    private static Schema nationalSchema = Schema.SCHEMA_TEL;
    
    /**
     * Usernames must first match as phone numbers, taking both phone-contexts into account. If
     * both sides carry user=phone, their contexts decide the result. If only one side does, the
     * other side's host must equal that side's domain context, or defaultHost when that context is
     * empty or numeric. If neither does, the hosts must match exactly and case-sensitively. Ports
     * and all parameters other than user are ignored.
     */
    private static URIComparator CompareSIP2SIP = new URIComparator() {
        @Override
        public boolean compare(URI sip1, URI sip2) {
            boolean retVal = false;
            // A missing parameter map or a missing key becomes "", which the isEmpty checks and
            // comparePhoneContext treat as having no context.
            String phoneContext1 = sip1.getUsernameParams() != null && sip1.getUsernameParams().containsKey("phone-context") ?
                    sip1.getUsernameParams().get("phone-context") : "";
            String phoneContext2 = sip2.getUsernameParams() != null && sip2.getUsernameParams().containsKey("phone-context") ?
                    sip2.getUsernameParams().get("phone-context") : "";
            if (PhoneNumberUtils.sameAs(sip1.getUsername(false),
                    sip2.getUsername(false), phoneContext1, phoneContext2)) {
                // Only an exact, case-sensitive "phone" value counts, so "Phone" is treated like
                // an absent user parameter.
                boolean isPhoneUser1 = sip1.getParameters() != null && sip1.getParameters().containsKey("user") ?
                        sip1.getParameters().get("user").compareTo("phone") == 0 : false;
                boolean isPhoneUser2 = sip2.getParameters() != null && sip2.getParameters().containsKey("user") ?
                        sip2.getParameters().get("user").compareTo("phone") == 0 : false;
                        
                if (isPhoneUser1 && isPhoneUser2) {
                    retVal = comparePhoneContext(phoneContext1, phoneContext2);
                }  else if (isPhoneUser1) {
                    // For example, if sip1 is user=phone with phone-context "a.example", sip2
                    // matches only when its host is exactly "a.example".
                    retVal = TextUtils.isEmpty(phoneContext1) || PhoneNumberUtils.isValidNumber(phoneContext1) ? 
                            sip2.getHost().compareTo(defaultHost) == 0 :
                                sip2.getHost().compareTo(phoneContext1) == 0;
                } else if (isPhoneUser2) {
                    retVal = TextUtils.isEmpty(phoneContext2) || PhoneNumberUtils.isValidNumber(phoneContext2) ?
                            sip1.getHost().compareTo(defaultHost) == 0 :
                                sip1.getHost().compareTo(phoneContext2) == 0;
                } else {
                    // Neither URI is marked as a phone user, so only the hosts are compared.
                    retVal = sip1.getHost().compareTo(sip2.getHost()) == 0;
                }
                
            }
            return retVal;
        }       
    };

    /**
     * The first argument must be the SIP URI and the second the TEL URI. After the usernames
     * match, a SIP URI marked user=phone is judged by its phone context. Otherwise the SIP host
     * must equal the TEL URI's domain phone-context, or equal defaultHost when that context is
     * empty or numeric.
     */
    static URIComparator CompareSIP2TEL = new URIComparator() {
        @Override
        public boolean compare(URI sip, URI tel) {
            boolean retVal = false;
            String phoneContext1 = sip.getUsernameParams() != null && sip.getUsernameParams().containsKey("phone-context") ?
                    sip.getUsernameParams().get("phone-context") : "";
            String phoneContext2 = tel.getUsernameParams() != null && tel.getUsernameParams().containsKey("phone-context") ?
                    tel.getUsernameParams().get("phone-context") : "";
            
            if (PhoneNumberUtils.sameAs(sip.getUsername(false),
                    tel.getUsername(false), phoneContext1, phoneContext2)) {
                boolean isPhoneUser = sip.getParameters() != null && sip.getParameters().containsKey("user") ?
                        sip.getParameters().get("user").compareTo("phone") == 0 : false;
                if (isPhoneUser) {
                    retVal = comparePhoneContext(phoneContext1, phoneContext2);
                } else {
                    
                    // Match phone context in tel with host in sip
                    if (!TextUtils.isEmpty(phoneContext2) && !PhoneNumberUtils.isValidNumber(phoneContext2)) {
                        if (sip.getHost().compareTo(phoneContext2) == 0) {
                            retVal = true;
                        } else {
                            return false;
                        }
                    } else {
                        if (sip.getHost().compareTo(defaultHost) == 0) {
                            retVal = true;
                        } else {
                            return false;
                        }
                    }
                }
            }
            return retVal;
        }        
    };

    /**
     * Swaps the arguments so that SIP2TEL always receives the SIP URI first, making the (tel, sip)
     * order give the same answer as (sip, tel).
     */
    private static URIComparator CompareTEL2SIP = new URIComparator() {
        @Override
        public boolean compare(URI tel, URI sip) {
            return CompareSIP2TEL.compare(sip, tel);
        }        
    };

    /**
     * The numbers must match with their contexts taken into account, and the contexts must then
     * agree under comparePhoneContext.
     */
    private static URIComparator CompareTEL2TEL = new URIComparator() {
        @Override
        public boolean compare(URI tel1, URI tel2) {
            String phoneContext1 = tel1.getUsernameParams() != null && tel1.getUsernameParams().containsKey("phone-context") ?
                    tel1.getUsernameParams().get("phone-context") : "";
            String phoneContext2 = tel2.getUsernameParams() != null && tel2.getUsernameParams().containsKey("phone-context") ?
                    tel2.getUsernameParams().get("phone-context") : "";
            if (!PhoneNumberUtils.sameAs(tel1.getUsername(false),
                    tel2.getUsername(false), phoneContext1, phoneContext2)) {
                return false;
            }
            return comparePhoneContext(phoneContext1, phoneContext2);
        }        
    };

    /**
     * Used for every pair involving sms or mms. Only the usernames are compared, with the
     * two-argument sameAs, so host, parameters and phone-context play no part.
     */
    private static URIComparator CompareXMS = new URIComparator() {
        @Override
        public boolean compare(URI uri1, URI uri2) {
            return PhoneNumberUtils.sameAs(uri1.getUsername(false),
                    uri2.getUsername(false));
        }        
    };
    
    /**
     * Only the scheme text changes; user, host, port and parameters are kept.
     */
    private static URIConverter ConvertSIP2SIPS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            uri.setScheme("sips");
        }
    };

    /**
     * Runs only when the username is a valid number; otherwise the URI keeps its scheme. The host
     * is cleared and the user=phone marker removed, because neither belongs in a tel URI.
     */
    private static URIConverter ConvertSIP2TEL = new URIConverter() {
        @Override
        public void convert(URI uri) {
            if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                uri.setScheme("tel");
                uri.setHost("");
                if (enforceTelURIInternational)  {
                    uri.setUsername(PhoneNumberUtils.toInternationalFormat(uri
                            .getUsername(false)));
                }
                uri.getParameters().remove("user");
            }
        }
    };
    
    private static URIConverter ConvertSIPS2SIP = new URIConverter() {
        @Override
        public void convert(URI uri) {
            uri.setScheme("sip");
        }
    };

    /**
     * Keeps only the username and sets scheme mms. Every other part is reset to an empty string,
     * empty map or port 0. A username that is not a valid number leaves the URI untouched,
     * although convertURI still runs validateURI on it.
     */
    private static URIConverter ConvertSIPTEL2MMS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                uri.setScheme("mms");
                uri.setAlias("");
                uri.setHeaders(new HashMap<String,String>());
                uri.setHost("");
                uri.setParameters(new HashMap<String,String>());
                uri.setPassword("");
                uri.setPort(0);
                uri.setUsernameParams(new HashMap<String,String>());
            }
        }
    };

    /**
     * Same reduction as the MMS converter, but sets scheme sms.
     */
    private static URIConverter ConvertSIPTEL2SMS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                uri.setScheme("sms");
                uri.setAlias("");
                uri.setHeaders(new HashMap<String,String>());
                uri.setHost("");
                uri.setParameters(new HashMap<String,String>());
                uri.setPassword("");
                uri.setPort(0);
                uri.setUsernameParams(new HashMap<String,String>());
            }
        }
    };

    /**
     * Marks the URI as a phone user, creating the parameter map if it is missing, and switches it
     * to sip. A numeric phone-context can feed international formatting, while a domain context
     * becomes the host. Any host still empty afterwards becomes defaultHost. Example with
     * enforcement off: tel 5551234 with phone-context "a.example" becomes sip with host
     * "a.example" and user=phone. Without a context, the host becomes defaultHost.
     */
    static URIConverter ConvertTEL2SIP = new URIConverter() {
        @Override
        public void convert(URI uri) {
            
            if (uri.getParameters() == null) {
                uri.setParameters(new HashMap<String, String>());
            }
            uri.getParameters().put("user", "phone");
                    
            uri.setScheme("sip");
            
            if (uri.getUsernameParams() != null && uri.getUsernameParams().containsKey("phone-context")) {
                String phoneContext = uri.getUsernameParams().get("phone-context");
                // With enforcement on, the numeric context is passed along so the formatter can
                // build the international number from it.
                if (enforceTelURIInternational && 
                        PhoneNumberUtils.isValidNumber(phoneContext)) {
                    uri.setUsername(PhoneNumberUtils.toInternationalFormat(uri.getUsername(false), phoneContext));
                } else {
                    if (enforceTelURIInternational) {
                        uri.setUsername(PhoneNumberUtils.toInternationalFormat(uri.getUsername(false)));
                    }
                    // A domain context names the SIP host; a numeric one cannot serve as a host
                    // and leaves the host unchanged.
                    if (!PhoneNumberUtils.isValidNumber(phoneContext)) {
                        uri.setHost(phoneContext);
                    }
                }
            }
            
            if (TextUtils.isEmpty(uri.getHost())) {
                uri.setHost(defaultHost);
            }
        }
    };

    /**
     * Order matters: ConvertTEL2SIP ends with scheme "sip", so the scheme has to be overwritten
     * afterwards.
     */
    private static URIConverter ConvertTEL2SIPS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            ConvertTEL2SIP.convert(uri);
            uri.setScheme("sips");
        }
    };
    

    /**
     * Builds a fresh URI from the username alone and converts it to SIP through convertURI, which
     * also validates it. Every field of that result is then written back into uri, so callers
     * holding this object see the SIP form. A username that is not a valid number leaves uri
     * unchanged.
     */
    private static URIConverter ConvertXMS2SIP = new URIConverter() {
        @Override
        public void convert(URI uri) {
            if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                URI sip = new URI(uri.getUsername(false));
                convertURI(sip, Schema.SCHEMA_SIP);
                uri.setAlias(sip.getAlias());
                uri.setHeaders(sip.getHeaders());
                uri.setHost(sip.getHost());
                uri.setOriginalString(sip.getOriginalString());
                uri.setParameters(sip.getParameters());
                uri.setPassword(sip.getPassword());
                uri.setPort(sip.getPort());
                uri.setScheme(sip.getScheme());
                uri.setUsername(sip.getUsername(false));
                uri.setUsernameParams(sip.getUsernameParams());
            } 
        }
    };

    /**
     * Same rebuild-and-copy approach as ConvertXMS2SIP, targeting SIPS.
     */
    private static URIConverter ConvertXMS2SIPS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                URI sips = new URI(uri.getUsername(false));
                convertURI(sips, Schema.SCHEMA_SIPS);
                uri.setAlias(sips.getAlias());
                uri.setHeaders(sips.getHeaders());
                uri.setHost(sips.getHost());
                uri.setOriginalString(sips.getOriginalString());
                uri.setParameters(sips.getParameters());
                uri.setPassword(sips.getPassword());
                uri.setPort(sips.getPort());
                uri.setScheme(sips.getScheme());
                uri.setUsername(sips.getUsername(false));
                uri.setUsernameParams(sips.getUsernameParams());
            } 
        }
    };

    /**
     * Same rebuild-and-copy approach as ConvertXMS2SIP, targeting TEL.
     */
    private static URIConverter ConvertXMS2TEL = new URIConverter() {
        @Override
        public void convert(URI uri) {
            if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                URI tel = new URI(uri.getUsername(false));
                convertURI(tel, Schema.SCHEMA_TEL);
                uri.setAlias(tel.getAlias());
                uri.setHeaders(tel.getHeaders());
                uri.setHost(tel.getHost());
                uri.setOriginalString(tel.getOriginalString());
                uri.setParameters(tel.getParameters());
                uri.setPassword(tel.getPassword());
                uri.setPort(tel.getPort());
                uri.setScheme(tel.getScheme());
                uri.setUsername(tel.getUsername(false));
                uri.setUsernameParams(tel.getUsernameParams());
            } 
        }
    };

    /**
     * sms and mms share the same shape here, so only the scheme text is swapped.
     */
    private static URIConverter ConvertSMS2MMS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            uri.setScheme("mms");
        }        
    };

    private static URIConverter ConvertMMS2SMS = new URIConverter() {
        @Override
        public void convert(URI uri) {
            uri.setScheme("sms");
        }        
    };

    // Comparators keyed by (scheme, scheme) and converters keyed by (scheme, target schema)
    static {
        // sips reuses the sip comparators, and any pair with sms or mms on either side uses
        // CompareXMS. Pairs not listed, such as those with namek or an unknown scheme, fall back
        // to exact string equality in compare.
        comparatorTable.put(new Pair<String, String>("sip", "sip"), CompareSIP2SIP);
        comparatorTable.put(new Pair<String, String>("sips", "sip"), CompareSIP2SIP);
        comparatorTable.put(new Pair<String, String>("sip", "sips"), CompareSIP2SIP);
        comparatorTable.put(new Pair<String, String>("sips", "sips"), CompareSIP2SIP);
        comparatorTable.put(new Pair<String, String>("sip", "tel"), CompareSIP2TEL);
        comparatorTable.put(new Pair<String, String>("sips", "tel"), CompareSIP2TEL);
        comparatorTable.put(new Pair<String, String>("tel", "sip"), CompareTEL2SIP);
        comparatorTable.put(new Pair<String, String>("tel", "sips"), CompareTEL2SIP);
        comparatorTable.put(new Pair<String, String>("tel", "tel"), CompareTEL2TEL);
        comparatorTable.put(new Pair<String, String>("sms", "tel"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sms", "sip"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sms", "sips"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sms", "mms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sms", "sms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("tel", "sms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sip", "sms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sips", "sms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("mms", "sms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("mms", "tel"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("mms", "sip"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("mms", "sips"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("mms", "mms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("tel", "mms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sip", "mms"), CompareXMS);
        comparatorTable.put(new Pair<String, String>("sips", "mms"), CompareXMS);
        // Pairs not listed, such as sip to SIP or tel to TEL, make convertURI do nothing, and
        // validateURI is then not run either.
        conversionTable.put(new Pair<String, Schema>("sip", Schema.SCHEMA_TEL), ConvertSIP2TEL);
        conversionTable.put(new Pair<String, Schema>("sips", Schema.SCHEMA_TEL), ConvertSIP2TEL);
        conversionTable.put(new Pair<String, Schema>("tel", Schema.SCHEMA_SIP), ConvertTEL2SIP);
        conversionTable.put(new Pair<String, Schema>("tel", Schema.SCHEMA_SIPS), ConvertTEL2SIPS);
        conversionTable.put(new Pair<String, Schema>("sip", Schema.SCHEMA_TEL), ConvertSIP2TEL);
        conversionTable.put(new Pair<String, Schema>("sip", Schema.SCHEMA_SIPS), ConvertSIP2SIPS);
        conversionTable.put(new Pair<String, Schema>("sips", Schema.SCHEMA_SIP), ConvertSIPS2SIP);
        conversionTable.put(new Pair<String, Schema>("tel", Schema.SCHEMA_SMS), ConvertSIPTEL2SMS);
        conversionTable.put(new Pair<String, Schema>("sip", Schema.SCHEMA_SMS), ConvertSIPTEL2SMS);
        conversionTable.put(new Pair<String, Schema>("sips", Schema.SCHEMA_SMS), ConvertSIPTEL2SMS);
        conversionTable.put(new Pair<String, Schema>("sms", Schema.SCHEMA_TEL), ConvertXMS2TEL);
        conversionTable.put(new Pair<String, Schema>("sms", Schema.SCHEMA_SIP), ConvertXMS2SIP);
        conversionTable.put(new Pair<String, Schema>("sms", Schema.SCHEMA_SIPS), ConvertXMS2SIPS);
        conversionTable.put(new Pair<String, Schema>("tel", Schema.SCHEMA_MMS), ConvertSIPTEL2MMS);
        conversionTable.put(new Pair<String, Schema>("sip", Schema.SCHEMA_MMS), ConvertSIPTEL2MMS);
        conversionTable.put(new Pair<String, Schema>("sips", Schema.SCHEMA_MMS), ConvertSIPTEL2MMS);
        conversionTable.put(new Pair<String, Schema>("mms", Schema.SCHEMA_TEL), ConvertXMS2TEL);
        conversionTable.put(new Pair<String, Schema>("mms", Schema.SCHEMA_SIP), ConvertXMS2SIP);
        conversionTable.put(new Pair<String, Schema>("mms", Schema.SCHEMA_SIPS), ConvertXMS2SIPS);
        conversionTable.put(new Pair<String, Schema>("mms", Schema.SCHEMA_SMS), ConvertMMS2SMS);
        conversionTable.put(new Pair<String, Schema>("sms", Schema.SCHEMA_MMS), ConvertSMS2MMS);
    }

    /**
     * Convert hex char to int
     * 
     * @param c
     * @return
     */
    private static char hexToInt(char c) {
        // Digits give 0 to 9 and letters count from 10, so 'a' or 'A' gives 10 and 'f' or 'F'
        // gives 15. A character that is neither a digit nor an ASCII letter gives 0.
        return (c >= '0' && c <= '9') ? (char) (c - '0')
                : (c >= 'a' && c <= 'z') ? (char) (c - 'a' + 10)
                        : (c >= 'A' && c <= 'Z') ? (char) (c - 'A' + 10) : 0;
    }

    /**
     * Compare two URIs, depending on their scheme.
     * 
     * @param uri1
     *            First URI
     * @param uri2
     *            Second URI
     * @return true if equal, false otherwise
     */
    public static boolean compare(URI uri1, URI uri2) {
        // The key is order-sensitive and case-sensitive. For example, ("tel", "sip") selects
        // CompareTEL2SIP, while ("namek", "sip") is absent and falls back to comparing toString()
        // output.
        boolean retVal = false;
        Pair<String, String> semeSchemePair = new Pair<String, String>(
                uri1.getScheme(), uri2.getScheme());
        if (comparatorTable.containsKey(semeSchemePair)) {
            retVal = comparatorTable.get(semeSchemePair).compare(uri1, uri2);
        } else {
            retVal = uri1.toString().equals(uri2.toString());
        }

        return retVal;
    }

    /**
     * Return default host
     * 
     * @return Default Host
     */
    public static String getDefaultHost() {
        return defaultHost;
    }

    /**
     * Return default international enum
     * 
     * @return The default international enum
     */
    public static Schema getInternationalSchema() {
        return internationalSchema;
    }

    /**
     * Return default national schema
     * 
     * @return The default national schema
     */
    public static Schema getNationalSchema() {
        return nationalSchema;
    }

    /**
     * Return true if the schema string is a valid URI schema
     * @param schema
     * @return 
     */
    public static boolean isValidScheme(String schema) {
        // null and "" are rejected before the regex is applied.
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        
        return schemeValidationRegex.matcher(schema).matches();
    }
    
    /**
     * Return true if TEL URIs should be international
     * 
     * @return True when enforcing international TEL URIs
     */
    public static boolean isEnforceTelURIInternational() {
        return enforceTelURIInternational;
    }
    
    /**
     * Set default host to be used by SIP URIs
     * 
     * @param defaultHost
     */
    public static void setDefaultHost(String defaultHost) {
        URIUtils.defaultHost = defaultHost;
    }
    
    /**
     * Set to enforce the use of international format when working with TEL URIs
     * 
     * @param enforceTelURIInternational
     */
    public static void setEnforceTelURIInternational(
            boolean enforceTelURIInternational) {
        URIUtils.enforceTelURIInternational = enforceTelURIInternational;
    }

    /**
     * Set the default international schema
     * 
     * @param schema
     *            One of the Schem enums
     */
    public static void setInternationalSchema(Schema schema) {
        // The assert is checked only when Java assertions are enabled; with them off, SCHEMA_NAMEK
        // is stored like any other value.
        assert schema != Schema.SCHEMA_NAMEK;
        URIUtils.internationalSchema = schema;
    }

    /**
     * Set the default national schema
     * 
     * @param schema
     *            One of the Schem enums
     */
    public static void setNationalSchema(Schema schema) {
        assert schema != Schema.SCHEMA_NAMEK;
        URIUtils.nationalSchema = schema;
    }
    
    /**
     * Validate URI and correct scheme, host and username where possible.
     *
     * @param uri
     */
    public static void validateURI(URI uri) {
        // Takes one of two paths, depending on whether the username is a valid phone number.
        // Number path: a blank scheme is filled from the international or national schema. A
        // non-international number without a phone-context gets defaultHost as its context. A tel
        // username holding anything other than digits or '+' switches the URI to sip. Finally, sip
        // and sips get user=phone and a host. For example, "5551234" with no scheme and
        // nationalSchema TEL becomes tel with phone-context defaultHost.
        if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
            if (TextUtils.isEmpty(uri.getScheme()) == true) {
                if (PhoneNumberUtils.isInternationalNumber(uri.getUsername(false))) {
                    // Uses the ordinal as an index, relying on SchemaStrings following the enum's
                    // declaration order.
                    uri.setScheme(SchemaStrings[internationalSchema.ordinal()]);
                } else {
                    uri.setScheme(SchemaStrings[nationalSchema.ordinal()]);
                }
            }

            if (uri.getUsernameParams().containsKey("phone-context") == false && 
                    PhoneNumberUtils.isInternationalNumber(uri
                    .getUsername(false)) == false) {
                uri.getUsernameParams().put("phone-context", defaultHost);
            } 
            
            // This check must come before the sip/sips step, so that a URI switched here also
            // receives user=phone and a default host.
            if (uri.getScheme().equals("tel")) {
                String username = uri.getUsername(false);
                for(int i=0; i < username.length(); i++) {
                    if (!Character.isDigit(username.charAt(i))) {
                        // '+' is allowed only as the international prefix character; any other
                        // non-digit, such as '-', makes the URI sip.
                        if (username.charAt(i) != '+') {
                            uri.setScheme("sip");
                            break;
                        }
                    }
                }
            }
            
            if (uri.getScheme().equals("sip") || uri.getScheme().equals("sips")) {   
                uri.getParameters().put("user", "phone");
                if (TextUtils.isEmpty(uri.getHost())) {
                    uri.setHost(defaultHost);
                }
            }
        } else {
            // Non-number path: only a missing scheme (set to sip) and a missing SIP or SIPS host
            // (set to defaultHost) are corrected. Other schemes are left untouched.
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                scheme = "sip";
                uri.setScheme(scheme);
            }
            
            if ((scheme.equals("sip") || scheme.equals("sips")) && TextUtils.isEmpty(host)) {
                uri.setHost(defaultHost);
            }   
        }
    }
    
    /**
     * Convert a URI in place, choosing the target schema from its username
     * @param uri
     */
    public static void convertURI(URI uri) {
        // SCHEMA_OTHER here stands for having no target, which lets convertURI choose one.
        convertURI(uri, Schema.SCHEMA_OTHER);
    }

    /**
     * @param uri
     * @param targetSchema
     */
    public static void convertURI(URI uri, Schema targetSchema) {
        
        // Without a target schema, SIP, SIPS, TEL and NAMEK URIs are left as they are
        
        if (targetSchema == Schema.SCHEMA_OTHER) {
            // sip, sips, tel and namek are left alone. Any other scheme gets a target from its
            // username: a valid number picks the international or national schema, and anything
            // else picks SIP. For example, an sms URI with an international number and
            // internationalSchema TEL is sent to ConvertXMS2TEL. An "https" URI gets the key
            // (https, SIP), which is not in the table, so nothing happens.
            switch (Schema.fromString(uri.getScheme())) {
            case SCHEMA_SIP:
            case SCHEMA_SIPS:
            case SCHEMA_TEL:
            case SCHEMA_NAMEK:
                return;
            default:
                if (PhoneNumberUtils.isValidNumber(uri.getUsername(false))) {
                    targetSchema = PhoneNumberUtils.isInternationalNumber(uri
                            .getUsername(false)) ? internationalSchema
                            : nationalSchema;
                } else {
                    targetSchema = Schema.SCHEMA_SIP;
                }
                break;
            }
        }

        // The key uses the raw scheme text, so a scheme that differs only in case finds no
        // converter.
        Pair<String, Schema> source = new Pair<String, Schema>(
                uri.getScheme(), targetSchema);
        
        if (conversionTable.containsKey(source)) {
            conversionTable.get(source).convert(uri);
            // Normalisation runs only after a conversion actually took place.
            validateURI(uri);
        }
    }

    /**
     * Convert escaped URI string (eg %20%20) to non-escaped
     * @param uri
     * @return
     */
    public static String UnescapeUri(String uri) {
        // Bytes from consecutive %XX escapes are buffered and decoded together as UTF-8 when a
        // literal character or the end is reached, so "%C3%A9" decodes as one character. '+' is
        // kept as is and not turned into a space. If fewer than two characters follow a '%', each
        // missing digit counts as 0.
        StringBuilder bldr = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringCharacterIterator it = new StringCharacterIterator(uri);
        while (it.current() != CharacterIterator.DONE) {
            char C = it.current();
            if (C == '%') {
                // The first hex digit is the high nibble: "%20" gives (2 << 4) + 0 = 32, a space.
                // write(int) keeps only the low 8 bits.
                bytes.write((hexToInt(it.next()) << 4) + hexToInt(it
                        .next()));
            } else {
                // Pending bytes must be flushed before the literal is appended, so that decoded
                // text keeps its position in the output.
                flushBytes(bldr, bytes);
                bldr.append(C);
            }
            it.next();
        }
        // Flushes escapes that end the string, such as a trailing "%21".
        flushBytes(bldr, bytes);
        return bldr.toString();
    }

    /**
     * Decodes all buffered bytes as UTF-8 in a single step so multi-byte sequences stay intact,
     * then resets the buffer for the next run. Does nothing when the buffer is empty.
     */
    private static void flushBytes(StringBuilder bldr, ByteArrayOutputStream bytes) {
        if (bytes.size() > 0) {
            bldr.append(new String(bytes.toByteArray(), Charset.forName("UTF-8")));
            bytes.reset();
        }
    }

    /**
     * Compare the phone contexts of two URIs
     * 
     * @param phoneContext1
     * @param phoneContext2
     * @return 
     */
    static boolean comparePhoneContext(String phoneContext1,
            String phoneContext2) {
        
	    // Two domain contexts must match; otherwise a domain context must be the default host
	    
	    if (TextUtils.isEmpty(phoneContext1) || TextUtils.isEmpty(phoneContext2) ||
		        PhoneNumberUtils.isValidNumber(phoneContext1) || PhoneNumberUtils.isValidNumber(phoneContext2)) {
    	
    	    // This branch runs when at least one context is empty or a number. A context that is a
    	    // domain must then equal defaultHost. For example, ("", "com.dortatra.wcl") is true while
    	    // the default host is unchanged.
    	    if (!TextUtils.isEmpty(phoneContext1) && !PhoneNumberUtils.isValidNumber(phoneContext1)) {
    	        // When the first context is a domain, the result depends only on it, and the
    	        // second context is not examined.
    	        return phoneContext1.compareTo(defaultHost) == 0;
    	    }
    	    
            if (!TextUtils.isEmpty(phoneContext2) && !PhoneNumberUtils.isValidNumber(phoneContext2)) {
                return phoneContext2.compareTo(defaultHost) == 0;
            }
            
            // Both contexts are empty or numeric, so they count as equal whatever their values,
            // for example "+1" and "+44"; the numbers themselves were already matched by the
            // callers through sameAs.
            return true;
	    }
	    
        // Both contexts are non-empty domains here and must match exactly and case-sensitively, so
        // "a.example" and "A.example" differ.
        return phoneContext1.compareTo(phoneContext2) == 0;
    }
    
    /**
     * A pair of Objects
     */
    
    private static class Pair<F,S> {
        /**
         * The fields are public and mutable; changing a pair already used as a table key would
         * make later lookups miss it.
         */
        public F first;
        public S second;
        public Pair(F car, S cdr) {
            this.first = car;
            this.second = cdr;
        }
        
        @Override
        public int hashCode() {
            // A null component contributes 0, so pairs holding null can be hashed and compared.
            int car = first == null ? 0 : first.hashCode();
            int cdr = second == null ? 0 : second.hashCode();
            // Combines the two hashes as 31 * (31 + h1) + h2. Pairs that are equal under equals
            // always get the same hash.
            return 31 * (31 + car) + cdr;
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // The check ignores type arguments, so equality depends only on the component values.
            if (!(o instanceof Pair<?, ?>)) {
                return false;
            }
            Pair<?, ?> other = (Pair<?, ?>) o;
            // Nulls compare equal only to nulls; non-null components use their own equals, which
            // for String is case-sensitive.
            if (first == null) {
                    if (other.first != null) {
                        return false;
                } 
            } else if (!first.equals(other.first)) {
                return false;
            }

            if (second == null) {
                if (other.second != null) {
                    return false;
                } 
            } else if (!second.equals(other.second)) {
                return false;
            }

            return true;
        }
    }
    
}
